package com.GarsaTro.eWards.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Firebase calls this when it issues a new instance ID token.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Log.e("Refreshed Token", "token refreshed");

        registerTokenAndUpdateUserDetails();
    }

    public static void registerTokenAndUpdateUserDetails() {

        // getToken can return null while the token is still being generated.
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();

    }
}
