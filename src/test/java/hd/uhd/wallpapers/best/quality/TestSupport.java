package hd.uhd.wallpapers.best.quality;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.michaelzhao.acumenwallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

/**
 * Starts the server stand-in on its shipped data before each test, and after it resets the statics
 * that would carry one test's Application into the next.
 */
public abstract class TestSupport {

    @Before
    public void startServer() throws Exception {
        WallpaperServer.start();
    }

    @After
    public void resetStatics() throws Exception {
        WallpaperServer.stop();
        setStatic("hd.uhd.wallpapers.best.quality.room.GalleryDatabase", "galleryDatabase", null);
        setStatic("hd.uhd.wallpapers.best.quality.singleton.MySingleton", "mInstance", null);
        setStatic("android.arch.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance", null);
        Method tearDown = Class.forName("com.bumptech.glide.Glide").getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper and waits (10 s at most) for Volley's, Room's and Glide's threads. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.pref_label), 0);
    }

    /** A copy of the shipped data folder, for a test that changes what the server answers. */
    public static File copyOfData() throws Exception {
        File copy = Files.createTempDirectory("server-data").toFile();
        new File(copy, "images").mkdirs();
        File data = new File(System.getProperty("stub.data"));
        for (String name : new String[]{"version.json", "categories.json", "wallpapers.json"}) {
            Files.copy(new File(data, name).toPath(), new File(copy, name).toPath());
        }
        for (File image : new File(data, "images").listFiles()) {
            Files.copy(image.toPath(), new File(copy, "images/" + image.getName()).toPath());
        }
        return copy;
    }
}
