/*
 * Lazily creates one shared RequestQueue on the first getMinstance call, and sends every later
 * request to that queue.
 */
package hd.uhd.wallpapers.best.quality.singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, built on the application context so that no activity is
 * kept alive by it.
 */
public class MySingleton {

    private static MySingleton mInstance;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot build two
     * queues. The context passed on later calls is ignored.
     */
    public static synchronized MySingleton getMinstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
