/*
 * Runs LiveWallpaperService's engine against a surface that paints into a bitmap, then reads
 * pixels to see what it drew. startEngine builds a fresh service and engine on a surface, gives it
 * the bare framework wrapper and the visibility it needs, and idles the main looper. picture
 * writes striped images into the folder the engine reads. idle advances Robolectric's paused clock
 * so posted draws and rechecks run. Tests then change preferences, pictures, touches or visibility
 * and compare centre pixels and frame counts.
 */
package hd.uhd.wallpapers.best.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest extends TestSupport {

    /** A surface whose canvas draws into a bitmap of the default display's size (320 x 470). */
    static class BitmapSurface implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        /**
         * Counts unlockCanvasAndPost calls; compared with locks, it shows whether every locked
         * canvas was posted back.
         */
        int frames;
        int locks;
        /** When set, the next canvas fails to draw a bitmap. */
        boolean failNextDraw;

        public Canvas lockCanvas() {
            locks++;
            // The flag is cleared before the failing canvas is returned, so only one draw fails
            // and the next lock gets a plain canvas.
            if (failNextDraw) {
                failNextDraw = false;
                return new Canvas(bitmap) {
                    @Override
                    public void drawBitmap(Bitmap picture, float left, float top, Paint paint) {
                        throw new IllegalStateException("draw failed");
                    }
                };
            }
            return new Canvas(bitmap);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            // Nothing is copied here: the canvas already drew straight into bitmap.
            frames++;
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 320, 470);
        }

        public Surface getSurface() {
            return null;
        }
    }

    /**
     * JUnit builds a new test object for each test method, so the counts and pixels start fresh in
     * each test.
     */
    final BitmapSurface surface = new BitmapSurface();

    static File folder() {
        // This is the same folder ImageDisplayActivityTest expects downloads in.
        return new File(Environment.getExternalStorageDirectory(), "Pictures/HDWallpapers");
    }

    /** A picture of the given size, split into vertical stripes of the given colours. */
    static File picture(File folder, String name, int width, int height, int... stripes) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < stripes.length; i++) {
            // A new canvas is made per stripe because clipRect only narrows a clip; reusing one
            // canvas would clip every later stripe away.
            Canvas canvas = new Canvas(bitmap);
            // Integer division sets the bounds: width 300 with three stripes gives 0 to 100, 100
            // to 200 and 200 to 300.
            canvas.clipRect(i * width / stripes.length, 0, (i + 1) * width / stripes.length, height);
            canvas.drawColor(stripes[i]);
        }
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Names ending in .png are written as PNG and all others as JPEG; tests that assert an
            // exact colour use .png files.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Creates the engine and attaches it as far as the host allows: the framework's wrapper can't
     * be built here, so a bare one (not a preview) is set; then the surface and visibility come as
     * the framework reports them.
     */
    WallpaperService.Engine startEngine() throws Exception {
        return startEngine(surface);
    }

    WallpaperService.Engine startEngine(SurfaceHolder surface) throws Exception {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // theUnsafe provides allocateInstance, which makes the wrapper without running its
        // constructor, so its fields hold default values.
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Field attached = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        attached.setAccessible(true);
        // The engine now holds a wrapper object in mIWallpaperEngine instead of null.
        attached.set(engine, ((Unsafe) unsafeField.get(null)).allocateInstance(wrapper));
        engine.onCreate(surface);
        Field visible = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
        visible.setAccessible(true);
        // mReportedVisible is set before the visibility callback so the engine's own visible state
        // agrees with the true it is told.
        visible.set(engine, true);
        engine.onVisibilityChanged(true);
        // 600 ms of clock time lets the draws posted so far run before the test reads pixels.
        idle(600);
        return engine;
    }

    static void idle(long millis) {
        // On Robolectric's paused looper this advances the clock and runs every task due by then,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    int center() {
        return surface.bitmap.getPixel(160, 235);
    }

    static void doubleTap(WallpaperService.Engine engine) {
        // Two taps 150 ms apart, each 50 ms long, at the same point, all timed from the current
        // uptime; the 100 ms of idling afterwards lets the reaction draw.
        long t = android.os.SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(100);
    }

    @Test
    public void aChangeDrawsAPictureScaledAndCroppedAndSchedulesTheNext() throws Exception {
        prefs().edit().putInt("TIMETOCHANGEBACHGROUND", 60).commit();
        // landscape: the centre square is the green middle stripe, which fills the screen
        picture(folder(), "a.png", 300, 100, Color.RED, Color.GREEN, Color.BLUE);
        startEngine();
        // If the picture is scaled to cover the 470-pixel height (factor 4.7, so 1410 wide) and
        // centre-cropped to 320, the visible span maps back to x 116 to 184 of the original. That
        // span lies inside the green 100 to 200, so both corners are green.
        assertEquals(Color.GREEN, surface.bitmap.getPixel(0, 0));
        assertEquals(Color.GREEN, surface.bitmap.getPixel(319, 469));
        DateTime due = DateTime.parse(prefs().getString("TOBECHANGEWALLDATENTIME", ""));
        // The stored interval of 60 is expected to put the next change about 60 seconds ahead; the
        // 50 to 70 second window allows for run time.
        assertTrue(due.isAfter(DateTime.now().plusSeconds(50)) && due.isBefore(DateTime.now().plusSeconds(70)));
    }

    @Test
    public void doubleTapMovesToTheOtherPictureUnlessSwitchedOff() throws Exception {
        picture(folder(), "red.png", 100, 200, Color.RED);
        picture(folder(), "blue.jpg", 100, 200, Color.BLUE);
        WallpaperService.Engine engine = startEngine();
        // the engine asked for touch events: its window takes them
        Field flags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
        flags.setAccessible(true);
        // A clear FLAG_NOT_TOUCHABLE means the engine's window receives the taps below.
        assertEquals(0, flags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int first = center();
        doubleTap(engine);
        assertNotEquals(first, center());
        doubleTap(engine);
        // With two pictures, a second double tap lands back on the first one.
        assertEquals(first, center());

        prefs().edit().putBoolean("LIVEWALLPAPERDOUBLETAP", false).commit();
        int frames = surface.frames;
        doubleTap(engine);
        // When switched off, a double tap posts no frame at all, not just the same picture.
        assertEquals(frames, surface.frames);
    }

    @Test
    public void aDueTimeOrAnUnlockChangesThePicture() throws Exception {
        picture(folder(), "red.png", 100, 200, Color.RED);
        picture(folder(), "blue.png", 100, 200, Color.BLUE);
        WallpaperService.Engine engine = startEngine();
        int first = center();
        prefs().edit().putString("TOBECHANGEWALLDATENTIME", DateTime.now().plusHours(1).toString()).commit();
        engine.onVisibilityChanged(true);
        idle(600);
        // With a due time an hour ahead, becoming visible again keeps the picture.
        assertEquals(first, center());
        prefs().edit().putString("TOBECHANGEWALLDATENTIME", DateTime.now().minusSeconds(1).toString()).commit();
        engine.onVisibilityChanged(true);
        idle(600);
        // With a due time a second in the past, becoming visible changes it.
        assertNotEquals(first, center());

        prefs().edit().putBoolean("LIVECHANGEONPHONEUNLOCK", true).commit();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).turnScreenOn(false);
        engine.onVisibilityChanged(false);
        idle(100);
        // With the unlock option on and the screen off, hiding the engine changes the picture
        // again; with two pictures, that is the first one.
        assertEquals(first, center());
    }

    @Test
    public void darkenAndBlurChangeTheDrawnPixels() throws Exception {
        picture(folder(), "edge.png", 100, 200, Color.rgb(200, 150, 100), Color.WHITE);
        startEngine();
        // If the 100 x 200 picture is scaled by 3.2 to cover the 320 width, the stripe edge at x
        // 50 lands at x 160. So x 100 is in the coloured stripe, x 158 sits beside the edge and x
        // 40 is far from it.
        int plain = surface.bitmap.getPixel(100, 235);
        assertEquals(Color.rgb(200, 150, 100), plain);

        prefs().edit().putBoolean("DARKENSETTINGONOFFLIVEWALLPAPER", true).putInt("DARKENINTENSITYINLIVEWALLPAPER", Color.BLACK).commit();
        // Cleared first so the darkened check can't pass on pixels left by the previous engine;
        // each startEngine makes a new service and engine on the same surface.
        surface.bitmap.eraseColor(0);
        startEngine();
        int dark = surface.bitmap.getPixel(100, 235);
        // Black as the darken intensity must bring the channel sum below the plain 200 + 150 + 100
        // = 450.
        assertTrue(Color.red(dark) + Color.green(dark) + Color.blue(dark) < 200 + 150 + 100);

        prefs().edit().putBoolean("DARKENSETTINGONOFFLIVEWALLPAPER", false).putInt("BLURINTENSITYINLIVEWALLPAPER", 10).commit();
        startEngine();
        // beside the edge between the stripes the colours now blend; far from it they stay
        int blended = surface.bitmap.getPixel(158, 235);
        // Red above 200 and blue between 100 and 255 come from mixing with the white stripe beside
        // it.
        assertTrue(Color.red(blended) > 200 && Color.blue(blended) > 100 && Color.blue(blended) < 255);
        assertEquals(plain, surface.bitmap.getPixel(40, 235));
    }

    @Test
    public void withNoPicturesAMessageIsDrawnAndARecheckFollowsIn15Seconds() throws Exception {
        startEngine();
        int lit = 0;
        for (int x = 0; x < 320; x++) {
            // Counts pixels with red above 100 across rows 235 to 399 of a surface that starts
            // blank; more than 100 such pixels shows the message was drawn.
            for (int y = 235; y < 400; y++) {
                lit += Color.red(surface.bitmap.getPixel(x, y)) > 100 ? 1 : 0;
            }
        }
        assertTrue(lit > 100);
        picture(folder(), "late.png", 100, 200, Color.MAGENTA);
        idle(14000);
        assertNotEquals(Color.MAGENTA, center());
        // startEngine already idled 600 ms, so the picture appears between 14.6 and 15.6 seconds
        // after the engine started, matching a 15 second recheck.
        idle(1000);
        assertEquals(Color.MAGENTA, center());
    }

    @Test
    public void aDestroyedEngineDrawsNoMoreAndTheOtherKeepsItsOwnDraws() throws Exception {
        picture(folder(), "red.png", 100, 200, Color.RED);
        picture(folder(), "blue.png", 100, 200, Color.BLUE);
        WallpaperService.Engine home = startEngine();
        BitmapSurface previewSurface = new BitmapSurface();
        WallpaperService.Engine preview = startEngine(previewSurface);
        // a redraw is pending when the preview closes
        preview.onVisibilityChanged(true);
        preview.onDestroy();
        int previewFrames = previewSurface.frames;
        idle(2000);
        // The preview's draw was still queued when onDestroy ran, yet two seconds later it has
        // posted no frame.
        assertEquals(previewFrames, previewSurface.frames);

        int homeFrames = surface.frames;
        doubleTap(home);
        // Exactly one new home frame and none on the preview: the destroyed engine did not pick up
        // the home engine's draws.
        assertEquals(homeFrames + 1, surface.frames);
        assertEquals(previewFrames, previewSurface.frames);
    }

    @Test
    public void aFailedDrawGivesTheCanvasBackAndIsRetried() throws Exception {
        picture(folder(), "red.png", 100, 200, Color.RED);
        surface.failNextDraw = true;
        startEngine();
        idle(1000);
        // Equal counts mean the canvas whose drawBitmap threw was still posted back; the red
        // centre means a later draw succeeded within the second.
        assertEquals(surface.locks, surface.frames);
        assertEquals(Color.RED, center());
    }
}
