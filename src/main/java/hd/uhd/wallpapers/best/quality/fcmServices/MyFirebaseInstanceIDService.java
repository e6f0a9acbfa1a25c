/*
 * Each time Firebase reports a token refresh, this reads the current instance ID token and writes
 * it to the debug log. The token is only logged, not kept in a field.
 */
package hd.uhd.wallpapers.best.quality.fcmServices;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static String TAG ="MyFirebaseInstanceID";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "New Token: " + refreshedToken);
    }
}
