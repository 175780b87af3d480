/*
 * Gives fragments a single progress dialog at a time, plus short toasts shown with App.context.
 * showDialog first closes any earlier dialog, then opens a spinner that the user cannot cancel.
 * hideDialog can be called whether or not a dialog is showing.
 */
package com.GarsaTro.eWards.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;
import android.widget.Toast;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.utilities.App;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The fragments' progress dialog, toasts and themed button.
 */
public class BaseFragment extends Fragment {
    private Dialog progress;

    public void showDialog(Activity activity) {
        showDialog(activity, "Please wait..");
    }

    public void showDialog(Activity activity, String message) {
        // Prevents stacking. Without this call, the earlier dialog would stay on screen with no
        // reference left to dismiss it.
        hideDialog();
        progress = new MaterialDialog.Builder(activity)
                .content(message)
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    public void hideDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Cleared in every case, so the next call starts with no dialog held.
        progress = null;
    }

    public void showToast(String message) {
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMyError() {
        Toast.makeText(App.context, R.string.api_web_error, Toast.LENGTH_SHORT).show();
    }

    public void showApiFailure() {
        Toast.makeText(App.context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives the button the active background in the theme's button colour.
     */
    public void buttonColor(TextView button, Context context) {
        button.setBackgroundDrawable(App.getItTint(ContextCompat.getDrawable(context, R.drawable.reward_bg_active),
                App.getMyTheme().c_button));
    }
}
