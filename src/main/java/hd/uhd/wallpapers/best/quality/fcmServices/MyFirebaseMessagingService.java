/*
 * A Firebase messaging service that overrides no callbacks, so incoming messages get only the base
 * class's default handling.
 */
package hd.uhd.wallpapers.best.quality.fcmServices;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG ="MyFirebaseMessagingService";
}
