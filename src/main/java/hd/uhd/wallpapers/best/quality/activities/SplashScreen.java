/*
 * Shows a themed, portrait-locked splash while it asks the wallpaper server for the current
 * database version, saves that number in shared preferences and then moves on to MainActivity.
 * onCreate builds and queues the request. Its success and error listeners both end in
 * openMainActivity, so the app continues whether or not the server answers.
 */
package hd.uhd.wallpapers.best.quality.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.singleton.MySingleton;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    ThemePreferences themeHelper;
    JsonArrayRequest databaseRequest;

    /**
     * Starts MainActivity and finishes the splash so Back cannot return to it; Volley delivers
     * either a response or an error, so this runs once per request.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeHelper = new ThemePreferences(this);
        try {
            // The theme must be set before setContentView so the layout inflates with it; if
            // reading or resolving the stored theme name throws, BlackBlueTheme is used.
            setTheme(getResources().getIdentifier(themeHelper.getTheme(), "style",
                    getPackageName()));
        } catch (Exception ex) {
            setTheme(R.style.BlackBlueTheme);
        }

        setContentView(R.layout.activity_splash_screen);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        databaseRequest = new JsonArrayRequest(Request.Method.GET, "https://wallpaper-server.example/scripts/get_database_version.php", null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // Parsing json
                if (response.length()>0) {
                    // Only the first array element is read; an empty array goes straight on and
                    // leaves any stored version as it was.
                    try {
                        JSONObject obj = response.getJSONObject(0);
                        if (obj.has("version")) {
                            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_label),0);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // A version that cannot be read as an int makes getInt throw, and the
                            // catch below leaves the earlier value in place.
                            editor.putInt("CURRENTDATABASEVERSION", obj.getInt("version"));
                            editor.apply();
                        }
                    } catch (Exception e) {
                        // malformed response: keep the stored version
                    }
                }
                openMainActivity();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                openMainActivity();
            }
        }) {
            /**
             * Passing some request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("sort", "");
                return params;
            }
        };
        // Caching is off so each launch asks the server again instead of reusing a stored reply.
        databaseRequest.setShouldCache(false);
        MySingleton.getMinstance(getApplicationContext()).addToRequestQueue(databaseRequest);
        int socketTimeout = 2500;
        // With one retry and multiplier 1.0, Volley adds the current timeout to itself on retry:
        // 2500 ms, then 5000 ms, so a silent server holds the splash about 7.5 s before the error
        // listener moves on.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        databaseRequest.setRetryPolicy(policy);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the answer drops the request, so it opens nothing later.
        databaseRequest.cancel();
        super.onDestroy();
    }
}
