/*
 * Wraps every Robolectric test in the server's lifetime and a reset of process-wide singletons.
 * Before each test, the request log is emptied and WallpaperServer started. After it, pending
 * network, image and database work is stopped or drained, and the statics that hold the previous
 * Application are cleared. The helpers read and write private fields by reflection, poll the main
 * looper until a condition holds, and count logged requests.
 */
package hd.uhd.wallpapers.best.quality;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.arch.lifecycle.ViewModelProvider;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.activities.MainActivity;
import hd.uhd.wallpapers.best.quality.room.GalleryDatabase;
import hd.uhd.wallpapers.best.quality.singleton.LiveWallpaperInstances;
import hd.uhd.wallpapers.best.quality.singleton.MySingleton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

/**
 * Starts the server stand-in on its shipped data before each test, and after it resets the statics
 * that would carry one test's Application into the next.
 */
public abstract class TestSupport {

    @Before
    public void startServer() throws Exception {
        // Cleared before start so served() counts only this test's requests.
        WallpaperServer.served.clear();
        WallpaperServer.start();
    }

    @After
    public void resetStatics() throws Exception {
        WallpaperServer.stop();
        // no request of this test may answer into the next one
        RequestQueue queue = (RequestQueue) get(getStatic(MySingleton.class, "mInstance"), "requestQueue");
        if (queue != null) {
            // Cancels every queued request before stopping the dispatchers, so no response is
            // delivered later.
            queue.cancelAll(request -> true);
            queue.stop();
        }
        Object jobs = get(get(getStatic(Glide.class, "glide"), "engine"), "engineJobFactory");
        if (jobs != null) {
            for (String service : new String[]{"diskCacheService", "sourceService"}) {
                ExecutorService executor = (ExecutorService) get(jobs, service);
                // shutdownNow interrupts running loads, and waiting up to 5 seconds for each
                // executor keeps a finishing load from touching the next test's state.
                executor.shutdownNow();
                executor.awaitTermination(5, TimeUnit.SECONDS);
            }
        }
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        setStatic(DiskLruCacheWrapper.class, "wrapper", null);
        // the database closes only after this test's writes have run
        waitForAsyncTasks();
        LiveWallpaperInstances.clearList();
        setStatic(LiveWallpaperInstances.class, "handler", null);
        GalleryDatabase database = (GalleryDatabase) getStatic(GalleryDatabase.class, "galleryDatabase");
        if (database != null) {
            database.close();
        }
        setStatic(GalleryDatabase.class, "galleryDatabase", null);
        setStatic(MySingleton.class, "mInstance", null);
        setStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    static Object getStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, and throws
     * NoSuchFieldException if the field is declared elsewhere.
     */
    static Object get(Object owner, String field) throws Exception {
        if (owner == null) {
            return null;
        }
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper and waits (10 s at most) for Volley's, Room's and Glide's threads. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; each pass first runs the due main-looper tasks, then
        // sleeps 10 ms so background threads can progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the deadline, so a timeout fails with a message naming what was
        // awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits (10 s at most) until every AsyncTask started so far has run: they run one at a time, in order. */
    public static void waitForAsyncTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        // The marker joins the serial queue behind every task already queued, so its completion
        // means all of them finished; get throws TimeoutException after 10 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
    }

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(context.getString(R.string.pref_label), 0);
    }

    /** A copy of the shipped data folder, for a test that changes what the server answers. */
    public static File copyOfData() throws Exception {
        File copy = Files.createTempDirectory("server-data").toFile();
        new File(copy, "images").mkdirs();
        // Needs the stub.data system property; copies the three JSON files and the files directly
        // inside images.
        File data = new File(System.getProperty("stub.data"));
        for (String name : new String[]{"version.json", "categories.json", "wallpapers.json"}) {
            Files.copy(new File(data, name).toPath(), new File(copy, name).toPath());
        }
        for (File image : new File(data, "images").listFiles()) {
            Files.copy(image.toPath(), new File(copy, "images/" + image.getName()).toPath());
        }
        return copy;
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** How often the server stand-in answered this request, e.g. "GET primary.example/scripts/...". */
    public static long served(String request) {
        // Counts exact matches while holding the list's lock, so the method, host and path must
        // all match.
        synchronized (WallpaperServer.served) {
            return WallpaperServer.served.stream().filter(request::equals).count();
        }
    }
}
