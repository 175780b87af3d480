// Stand-in for the push SDK's token service (com.google.firebase.iid). The push provider's server,
// which would trigger onTokenRefresh, is not rebuilt.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
