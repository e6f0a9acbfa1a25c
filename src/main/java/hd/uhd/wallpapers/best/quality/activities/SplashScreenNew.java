/*
 * Fetches and stores the database version while showing rotating status text, and after a delay
 * offers a skip button. onCreate finds the two text views and calls startLoading, which queues the
 * request and after 2 s calls animateMessages. animateMessages schedules the skip button and a
 * message loop that reposts itself and advances the shared messageIndex. Response, error and skip
 * all leave through openMainActivity, which cancels the request first so a late reply cannot
 * launch MainActivity a second time.
 */
package hd.uhd.wallpapers.best.quality.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.singleton.MySingleton;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenNew extends AppCompatActivity {
    ThemePreferences themeHelper;
    JsonArrayRequest databaseRequest;
    TextView startingInfo;
    TextView skipButton;
    /**
     * Shown in order, one per tick of the loop in animateMessages; its length bounds that loop.
     */
    String[] loadingMessages = {
            "Starting...",
            "Checking Database...",
            "Loading Database...",
            "Just a Moment...",
            "Wait for it...",
            "100% Nearly done...",
            "Maybe Check Internet Connection? No?",
            "You can skip anyways..."
    };
    /**
     * Index of the next message to show; only the message loop reads and advances it.
     */
    int messageIndex = 0;

    private void startLoading() {
        databaseRequest = new JsonArrayRequest(Request.Method.GET, "https://wallpaper-server.example/scripts/get_database_version.php", null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // Parsing json
                if (response.length()>0) {
                    // An empty array or a missing version key leaves the stored value unchanged;
                    // either way the screen moves on.
                    try {
                        JSONObject obj = response.getJSONObject(0);
                        if (obj.has("version")) {
                            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_label),0);
                            SharedPreferences.Editor editor = sharedPref.edit();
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
        };
        // Not cached, so every launch asks the server; the timeouts below are 2500 ms and then
        // 5000 ms on the single retry.
        databaseRequest.setShouldCache(false);
        MySingleton.getMinstance(getApplicationContext()).addToRequestQueue(databaseRequest);
        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        databaseRequest.setRetryPolicy(policy);
        // A Handler made on the main thread posts to its looper, so the delayed runnables here and
        // in animateMessages can touch views directly.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMessages();
            }
        },2000);
    }

    private void animateMessages(){
        Handler mHandler1 = new Handler();
        // The skip button appears 2 s after the messages begin, 4 s after loading starts, and
        // tapping it leaves without waiting for the server.
        mHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMainActivity();
                    }
                });
            }
        },2000);
        Handler mHandler = new Handler();
        // Posted with no delay, so the first message shows as soon as this method runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startingInfo.setText(loadingMessages[messageIndex]);
                messageIndex++;
                // Reposting stops after the eighth message, so the index read never passes 7.
                // Messages appear at 2, 4, and so on up to 16 s after loading starts, or until
                // the screen finishes.
                if (messageIndex < loadingMessages.length && !isFinishing())
                mHandler.postDelayed(this,2000);
            }
        });
    }

    private void openMainActivity() {
        // If skip wins the race, cancelling stops a later response or error from being delivered
        // and calling this method again.
        if (databaseRequest != null)
        databaseRequest.cancel();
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
            setTheme(getResources().getIdentifier(themeHelper.getTheme(), "style",
                    getPackageName()));
        } catch (Exception ex) {
            setTheme(R.style.BlackBlueTheme);
        }

        setContentView(R.layout.activity_splash_screen_new);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startingInfo = (TextView) findViewById(R.id.text_starting_info);
        skipButton = (TextView) findViewById(R.id.skip_btn);
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the answer drops the request, so it opens nothing later.
        databaseRequest.cancel();
        super.onDestroy();
    }
}
