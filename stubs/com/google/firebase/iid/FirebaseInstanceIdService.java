// Stand-in for Firebase's FirebaseInstanceIdService: when started and no token has been made yet,
// the token is new, and onTokenRefresh() is called.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calls onTokenRefresh only while no token exists, where Firebase also calls it whenever
        // the token changes.
        if (!getSharedPreferences(FirebaseInstanceId.PREFERENCES, MODE_PRIVATE).contains("token")) {
            onTokenRefresh();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
