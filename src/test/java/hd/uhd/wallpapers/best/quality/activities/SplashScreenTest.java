/*
 * Checks the app's start-up screens under Robolectric against the stub WallpaperServer: what
 * database version each launch leaves in preferences, and which messages and skip button the newer
 * splash shows over time. Every test ends the same way, in the shared helper that waits for a
 * MainActivity launch and checks its flags. `prefs()`, `copyOfData()` and `waitFor` come from
 * TestSupport, and each test reads the same preferences file the activity writes.
 */
package hd.uhd.wallpapers.best.quality.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends TestSupport {

    /**
     * Polls until the splash has queued a started intent, then removes it from the shadow's queue
     * so a later call sees only newer launches, and checks that it targets MainActivity with the
     * task cleared.
     */
    private Intent mainActivityStartedBy(ShadowActivity splash) throws InterruptedException {
        waitFor("MainActivity to be started", () -> splash.peekNextStartedActivity() != null);
        Intent next = splash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only the two clear flags are compared, so other flags on the intent do not matter:
        // NEW_TASK|CLEAR_TOP|CLEAR_TASK masks down to CLEAR_TOP|CLEAR_TASK and passes, while
        // CLEAR_TOP alone fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return next;
    }

    @Test
    public void launchStoresTheServersVersionAndOpensMain() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        mainActivityStartedBy(shadowOf(splash));
        // With no seeded value, the 3 can only come from what the splash fetched from the default
        // stub data during this launch.
        assertEquals(3, prefs().getInt("CURRENTDATABASEVERSION", 0));
    }

    @Test
    public void withoutAVersionOrWithTheServerDownTheStoredVersionStays() throws Exception {
        // Seeds 7 so that any overwrite by either launch shows up in the final assertion.
        prefs().edit().putInt("CURRENTDATABASEVERSION", 7).commit();
        File data = copyOfData();
        // The answer has no version field the splash would read, so the first launch must keep 7.
        Files.write(new File(data, "version.json").toPath(), "{\"other\": 4}".getBytes());
        WallpaperServer.start(data);
        mainActivityStartedBy(shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()));
        WallpaperServer.stop();
        // Second launch runs with the server stopped, so the splash still has to reach
        // MainActivity on a failed request.
        mainActivityStartedBy(shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()));
        assertEquals(7, prefs().getInt("CURRENTDATABASEVERSION", 0));
    }

    @Test
    public void splashScreenNewRotatesItsMessagesAndSkipOpensMain() throws Exception {
        WallpaperServer.stop();
        // a server that never answers: accepts the connection and stays silent
        try (java.net.ServerSocket silent = new java.net.ServerSocket(443, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            // `setup()` runs create, start and resume, so the splash's timed steps are already
            // posted on the main looper.
            ActivityController<SplashScreenNew> controller = Robolectric.buildActivity(SplashScreenNew.class).setup();
            SplashScreenNew splash = controller.get();
            TextView info = splash.findViewById(R.id.text_starting_info);
            View skip = splash.findViewById(R.id.skip_btn);
            // Robolectric's looper advances virtual time only when told, so each 2000 ms step
            // marks a fixed point on the splash's schedule: "Starting..." at 2 s with skip hidden,
            // "Checking Database..." at 4 s with skip shown, "Loading Database..." at 6 s.
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals("Starting...", info.getText().toString());
            assertEquals(View.INVISIBLE, skip.getVisibility());
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals("Checking Database...", info.getText().toString());
            assertEquals(View.VISIBLE, skip.getVisibility());
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals("Loading Database...", info.getText().toString());
            // Skip is pressed while the connection is still unanswered, so MainActivity can only
            // be reached through the button.
            skip.performClick();
            mainActivityStartedBy(shadowOf(splash));
        }
    }
}
