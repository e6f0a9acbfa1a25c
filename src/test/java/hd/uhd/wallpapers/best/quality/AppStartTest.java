/*
 * Drives the app from its launcher activity to the gallery and captures the result. SplashScreen
 * is started, and the intent it fires opens MainActivity. The test waits first for twelve
 * wallpapers, then for every visible thumbnail, before drawing the window into a PNG.
 * WallpaperServer, started by TestSupport before each test, answers the app's requests throughout.
 */
package hd.uhd.wallpapers.best.quality;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.activities.MainActivity;
import hd.uhd.wallpapers.best.quality.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host here: launches the launcher activity with the server stand-in up,
 * follows it to the screen it opens, and writes a screenshot of that screen to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends TestSupport {

    @Test
    public void theLauncherOpensTheGallery() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // peek only looked at the intent; this call takes it off the queue, and passing it on
        // keeps any extras the splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Both parts are needed: the count shows the list arrived, and a child shows the grid has
        // laid out cells for the thumbnail check.
        waitFor("the wallpapers", () -> grid.getAdapter().getItemCount() == 12 && grid.getChildCount() > 0);
        waitFor("the thumbnails", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.grid_image_small)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        View decor = main.getWindow().getDecorView();
        // The 360 x 640 dp qualifier at xhdpi (2x) is 720 x 1280 pixels, so the window is measured
        // and laid out at full screen size before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap screenshot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(screenshot));
        // The target folder is not created here; it must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
