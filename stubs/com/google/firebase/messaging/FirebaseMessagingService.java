// Stand-in for Firebase Messaging's FirebaseMessagingService: a service with the default handling
// (no messages arrive here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Has no onMessageReceived, unlike the real service.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
