package com.GarsaTro.eWards.network;

import android.widget.Toast;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.utilities.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the body of a successful answer to myResponse, and null on an HTTP error or a failure.
 * With showError set, such a null also shows a toast.
 */
public class MyCallBack<T> implements Callback<T> {
    private final boolean showError;

    public MyCallBack(boolean showError) {
        this.showError = showError;
    }

    public void myResponse(T model) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful() && showError) {
            Toast.makeText(App.context, R.string.api_web_error, Toast.LENGTH_SHORT).show();
        }
        myResponse(response.isSuccessful() ? response.body() : null);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (showError) {
            Toast.makeText(App.context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        myResponse(null);
    }
}
