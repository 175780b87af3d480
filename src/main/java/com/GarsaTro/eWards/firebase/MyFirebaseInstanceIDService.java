/*
 * Reports a new Firebase registration token to the server together with the logged-in user's
 * mobile number and the platform "Android". The server's reply becomes the cached user details.
 * The static method runs this from token refresh and can also be called directly.
 */
package com.GarsaTro.eWards.firebase;

import android.util.Log;

import com.GarsaTro.eWards.models.BaseModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.ApiManager;
import com.GarsaTro.eWards.network.MyCallBack;
import com.GarsaTro.eWards.utilities.App;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.e("Refreshed Token", "token refreshed");

        registerTokenAndUpdateUserDetails();
    }

    public static void registerTokenAndUpdateUserDetails() {

        String firebaseToken = FirebaseInstanceId.getInstance().getToken();

        // With no user logged in, it returns before any request is made, and the token fetched
        // above is not sent.
        if (!App.isUserLoggedIn()) {
            return;
        }
        // The request is asynchronous. On a non-null, non-error reply, the user data is saved as
        // JSON under "user_data_ewards" and also placed in App.userDetailsMainMOdel so both copies
        // match. A null or error reply leaves both unchanged.
        new ApiManager().service.userDataRefresh("1381889", App.getUserDetails().users.mobile, "Android", firebaseToken).enqueue(new MyCallBack<BaseModel<UserDetailsMainMOdel>>(false) {
            @Override
            public void myResponse(BaseModel<UserDetailsMainMOdel> model) {
                super.myResponse(model);
                if (model != null && !model.error) {
                    App.putString("user_data_ewards", new Gson().toJson(model.data));
                    App.userDetailsMainMOdel = model.data;
                }
            }
        });
    }
}
