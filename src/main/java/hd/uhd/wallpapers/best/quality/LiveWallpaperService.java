/*
 * Runs a live wallpaper that shows image files one at a time from LiveWallpaperInstances and
 * switches to the next file on a schedule, on double tap, or while the screen is off.
 * updateWallpaper, run through runnableService on lwpHandler, decodes the current file at a
 * reduced sample size, advances the index and calls drawWallpaper. drawWallpaper crops and scales
 * the image to fill the screen, optionally tints and blurs it, draws it, and stores the next
 * change time in shared preferences. runnableUi redraws the last decoded file on uiHandler without
 * advancing. When no files are available, instruction text is drawn and the check repeats every 15
 * seconds.
 */
package hd.uhd.wallpapers.best.quality;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.singleton.LiveWallpaperInstances;
import hd.uhd.wallpapers.best.quality.utils.BlurBuilder;
import hd.uhd.wallpapers.best.quality.utils.TintBuilder;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LiveWallpaperService extends WallpaperService {

    /**
     * These are static, so every engine shares them; each ChangeThemeEngine keeps its own uiHandler
     * and both runnables.
     */
    private static SharedPreferences sp;
    /**
     * Every post of runnableService is preceded by removeCallbacks, so at most one pending update
     * per engine sits on this handler.
     */
    private static Handler lwpHandler;
    /**
     * Filled by a decode and consumed by drawWallpaper, which recycles it and sets it back to null
     * after drawing.
     */
    private static Bitmap wallpaperBitmap;
    /**
     * Path of the file last decoded by updateWallpaper, which runnableUi decodes again to redraw
     * the same image at the current screen size.
     */
    private static String imageFileName;
    /**
     * Fallback size until a runnable measures the display; these are instance fields of the
     * service, so engines created by the same service share them.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;

    @Override
    public Engine onCreateEngine() {
        // Mode 0 opens the private preferences file; sp is reassigned each time an engine is
        // created.
        sp = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.pref_label), 0);
        SharedPreferences.Editor spe = sp.edit();
        // A date in the past, so the wallpaper is due for a change right away
        spe.putString("TOBECHANGEWALLDATENTIME", "1994-12-31T18:20:55.445Z");
        // apply updates the in-memory preferences at once, so isTimeToChange sees the past date
        // even before the disk write finishes.
        spe.apply();

        lwpHandler = LiveWallpaperInstances.getHandlerInstance();
        return new ChangeThemeEngine();
    }


    /**
     * One engine per wallpaper instance, the preview included; isPreview keeps a preview from
     * advancing the index or recording change times.
     */
    private class ChangeThemeEngine extends Engine {
        private SurfaceHolder surfaceHolder;

        private GestureDetector gDetector;

        private Handler uiHandler;
        private Runnable runnableService;
        private Runnable runnableUi;


        /**
         * The constructor only builds callbacks; nothing is drawn until onCreate, a visibility
         * change or a surface change posts one of the runnables.
         */
        private ChangeThemeEngine() {
            runnableService = new Runnable() {
                @Override
                public void run() {
                    updateWallpaper();
                }
            };

            // A Handler made with no arguments is bound to the looper of the thread that
            // constructs the engine.
            uiHandler = new Handler();
            // Redraws with drawWallpaper(false), so surface and visibility changes never advance
            // the index or move the next change time.
            runnableUi = new Runnable() {

                @Override
                public void run() {

                    WindowManager wm = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
                    if(wm!=null){
                        Display d = wm.getDefaultDisplay();
                        Point point = new Point();
                        // getRealSize includes areas such as the navigation bar, which getSize
                        // leaves out.
                        if(Build.VERSION.SDK_INT >= 19)
                        {
                            d.getRealSize(point);
                        }
                        else
                        {
                            d.getSize(point);
                        }
                        screenWidth = point.x;
                        screenHeight = point.y;
                    }
                    else{
                        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    }

                    int inImageWidth;
                    int inImageHeight;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                    // if the file cannot be read they are -1, so no sample size is set below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFileName, options);
                    inImageWidth = options.outWidth;
                    inImageHeight = options.outHeight;
                    options.inJustDecodeBounds = false;


                    if(inImageWidth>screenWidth && inImageHeight>screenHeight) {
                        // Integer ratios; the smaller is taken so neither side drops under the
                        // screen, e.g. a 4000x6000 image on 1080x1920 gives min(3, 3) = 3.
                        options.inSampleSize = (int) Math.min(inImageWidth / screenWidth, inImageHeight / screenHeight);
                    }

                    // A failed decode draws nothing, leaving the previous frame on the surface.
                    wallpaperBitmap =  BitmapFactory.decodeFile(imageFileName, options);
                    if (wallpaperBitmap!=null)
                        drawWallpaper(false);
                }
            };

            gDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // Defaults to true, so double tap changes the wallpaper unless the setting is
                    // turned off.
                    if (sp.getBoolean("LIVEWALLPAPERDOUBLETAP", true)) {
                        // Removing first collapses rapid taps into a single pending update.
                        lwpHandler.removeCallbacks(runnableService);
                        lwpHandler.post(runnableService);
                    }
                    return true;
                }

            });

        }


        private void updateWallpaper() {
            // With files present, the next image is decoded and drawn; otherwise the else branch
            // draws help text.
            if (LiveWallpaperInstances.filesAvailable(getApplicationContext())) {
                try {
                    //auto adjust size
                    WindowManager wm = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
                    if(wm!=null){
                        Display d = wm.getDefaultDisplay();
                        Point point = new Point();
                        if(Build.VERSION.SDK_INT >= 19)
                        {
                            d.getRealSize(point);
                        }
                        else
                        {
                            d.getSize(point);
                        }
                        // Both branches copy the point unchanged, so the stored size follows the
                        // display's current rotation.
                        if(point.y>point.x){
                            screenHeight = point.y;
                            screenWidth = point.x;
                        }
                        else{
                            screenWidth = point.x;
                            screenHeight = point.y;
                        }
                    }
                    else{
                        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    }

                    int inImageWidth;
                    int inImageHeight;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);
                    inImageWidth = options.outWidth;
                    inImageHeight = options.outHeight;
                    options.inJustDecodeBounds = false;

                    if(inImageWidth>screenWidth && inImageHeight>screenHeight) {
                        options.inSampleSize = (int) Math.min(inImageWidth / screenWidth, inImageHeight / screenHeight);
                    }

                    wallpaperBitmap = BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);
                    // Recorded only after a decode attempt that did not throw, so runnableUi
                    // redraws this same file.
                    imageFileName = LiveWallpaperInstances.getFileName(getApplicationContext());


                } catch (Exception e) {
                    // Any exception leaves no bitmap, which leads to the 100 ms retry below.
                    wallpaperBitmap = null;
                }

                // The index is advanced whether or not the decode succeeded; a preview never
                // advances it.
                if (!isPreview())
                    LiveWallpaperInstances.incrementIndex(getApplicationContext(), sp);

                // A successful draw posts nothing further here; the next timed change comes from
                // onVisibilityChanged once isTimeToChange returns true.
                if (wallpaperBitmap != null)
                    drawWallpaper(true);
                else {
                    lwpHandler.removeCallbacks(runnableService);
                    lwpHandler.postDelayed(runnableService, 100);
                }
            }

            else {
                try {
                    // If anything here throws, a log entry is written; the 15-second recheck
                    // below is posted either way.
                    canvas = surfaceHolder.lockCanvas();
                    // lockCanvas can return null while the surface is not ready; the resulting
                    // exception is caught and only logged.
                    canvas.save();
                    Paint textPaint = new Paint();
                    // Near-white text at alpha 200, 35 px, centred horizontally, with lines
                    // stacked 50 px apart downward from the vertical middle.
                    textPaint.setARGB(200, 254, 254, 254);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(35);

                    if (Build.VERSION.SDK_INT >= 23) {
                        // From API 23 storage permission is granted at run time, so a missing
                        // grant gets its own message instead of the empty-folders text.
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            canvas.drawText("Open Settings below.", canvas.getWidth()/2, canvas.getHeight()/2, textPaint);
                            canvas.drawText("&", canvas.getWidth()/2, (canvas.getHeight()/2) + 50, textPaint);
                            canvas.drawText("Give External Storage Read Permission.", canvas.getWidth()/2, (canvas.getHeight()/2) +100, textPaint);
                        }
                        else {
                            canvas.drawText("Nothing Available in", canvas.getWidth()/2, canvas.getHeight()/2, textPaint);
                            canvas.drawText("Selected Folders", canvas.getWidth()/2, (canvas.getHeight()/2) + 50, textPaint);
                            canvas.drawText("Open Auto Wallpaper Changer Settings", canvas.getWidth()/2, (canvas.getHeight()/2) + 100, textPaint);
                            canvas.drawText("Or Start Downloading Wallpapers of your desire,", canvas.getWidth()/2, (canvas.getHeight()/2) + 150, textPaint);
                            canvas.drawText("We'll show them automatically on Homescreen :)", canvas.getWidth()/2, (canvas.getHeight()/2) + 200, textPaint);
                        }
                    }
                    else {
                        canvas.drawText("Nothing Available in", canvas.getWidth()/2, canvas.getHeight()/2, textPaint);
                        canvas.drawText("Selected Folders", canvas.getWidth()/2, (canvas.getHeight()/2) + 50, textPaint);
                        canvas.drawText("Open Auto Wallpaper Changer Settings", canvas.getWidth()/2, (canvas.getHeight()/2) + 100, textPaint);
                        canvas.drawText("Or Start Downloading Wallpapers of your desire,", canvas.getWidth()/2, (canvas.getHeight()/2) + 150, textPaint);
                        canvas.drawText("We'll show them automatically on Homescreen :)", canvas.getWidth()/2, (canvas.getHeight()/2) + 200, textPaint);
                    }
                    canvas.restore();
                    surfaceHolder.unlockCanvasAndPost(canvas);

                } catch (Exception e) {
                    Log.e("UHDLOG",""+e.getMessage());
                }
                lwpHandler.removeCallbacks(runnableService);
                lwpHandler.postDelayed(runnableService, 15 * 1000);

            }

        }

        /**
         * Shared by both drawing paths; it stays null until a lockCanvas call returns a canvas,
         * which onVisibilityChanged uses to spot an engine that has never drawn.
         */
        Canvas canvas;

        /**
         * changeInPrefs is true for a newly chosen image from updateWallpaper, which reschedules
         * the next change, and false for redraws from runnableUi.
         */
        private void drawWallpaper(Boolean changeInPrefs) {
            boolean locked = false;
            try {
                canvas = surfaceHolder.lockCanvas();
                // Tracks whether unlockCanvasAndPost is still owed, so the catch block posts only
                // a canvas that is actually held.
                locked = canvas != null;
                canvas.save();
                if (wallpaperBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    wallpaperBitmap = wallpaperBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

                int wd, ht;
                if (wallpaperBitmap.getWidth() > wallpaperBitmap.getHeight()) {
                    // Landscape image: crop the centre square first
                    wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, wallpaperBitmap.getWidth() / 2 - wallpaperBitmap.getHeight() / 2, 0, wallpaperBitmap.getHeight(), wallpaperBitmap.getHeight());

                    float scale = ((float) wallpaperBitmap.getHeight()) / (float) screenHeight;
                    ht = screenHeight;
                    wd = (int) ((float) wallpaperBitmap.getWidth() / scale);

                } else if (wallpaperBitmap.getHeight() > wallpaperBitmap.getWidth()) {
                    // Portrait images are fitted to screen width first, then enlarged to screen
                    // height if still short: 1000x1500 on 1080x1920 gives about 1080x1620, then
                    // about 1280x1920, later cropped 100 px from each side.
                    wd = screenWidth;
                    float scale = ((float) wallpaperBitmap.getWidth()) / (float) wd;
                    ht = (int) ((float) wallpaperBitmap.getHeight() / scale);
                    if(ht<screenHeight){
                        scale = ((float) ht) / (float) screenHeight;
                        ht = screenHeight;
                        wd = (int) ((float) wd / scale);
                    }
                } else {
                    // A square image is stretched to the exact screen size without keeping its
                    // aspect ratio.
                    wd = screenWidth;
                    ht = screenHeight;
                }
                canvas.scale(1f, 1f);

                // filter false means no bilinear filtering while resizing.
                wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, wd, ht, false);

                // Only width is centre-cropped; the crop takes screenHeight rows from the top, and
                // if it throws the uncropped bitmap is drawn.
                if (wd > screenWidth) {
                    if(wd-screenWidth>0) {
                        try {
                            wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, (int) (wd - screenWidth) / 2, 0, (int) screenWidth, (int) screenHeight);
                        }
                        catch (Exception e){
                            Log.e("UHDLOG",""+e.getMessage());
                        }
                    }
                }


                // Tint is applied before blur when both are on; the intensity default of -1 is
                // passed to setColor as is.
                if (sp.getBoolean("DARKENSETTINGONOFFLIVEWALLPAPER", false)) {

                    wallpaperBitmap =
                            TintBuilder.create(getApplicationContext())
                                    .setSource(wallpaperBitmap)
                                    .setColor(sp.getInt("DARKENINTENSITYINLIVEWALLPAPER", -1)
                                            )
                                    .build();
                }


                // Blur runs only for a positive radius, at scale 1 so the size is unchanged.
                if (sp.getInt("BLURINTENSITYINLIVEWALLPAPER", 0) > 0) {

                    wallpaperBitmap = BlurBuilder.create(getApplicationContext())
                            .setSource(wallpaperBitmap)
                            .setRadius(sp.getInt("BLURINTENSITYINLIVEWALLPAPER", 0))
                            .setScale(1f)
                            .build();
                }

                SharedPreferences.Editor sp_edit = sp.edit();
                // Cleared on every draw, redraws included.
                sp_edit.putBoolean("BLURSETTINGCHANGEDLIVEWALLPAPER", false);
                sp_edit.apply();


                // Drawn at the origin with no paint; the bitmap is recycled right after, so a
                // redraw must decode the file again.
                canvas.drawBitmap(wallpaperBitmap, 0, 0, null);
                wallpaperBitmap.recycle();
                wallpaperBitmap = null;
                canvas.restore();
                // Cleared before unlocking so an exception in the scheduling code below cannot
                // unlock the same canvas twice.
                locked = false;
                surfaceHolder.unlockCanvasAndPost(canvas);


                // The next change is now plus TIMETOCHANGEBACHGROUND seconds, default 3600, i.e.
                // one hour; pending updates are cancelled even in preview, though a preview
                // records no times.
                if (changeInPrefs) {
                    lwpHandler.removeCallbacks(runnableService);
                    if (!isPreview()) {
                        sp_edit.putString("TOBECHANGEWALLDATENTIME", DateTime
                                .now()
                                .plusMillis(sp.getInt("TIMETOCHANGEBACHGROUND",3600)*1000)
                                .toString()
                        );
                        sp_edit.apply();
                        // Records when this change happened, alongside the scheduled next time.
                        sp_edit.putString("LASTTOBECHANGEWALLDATENTIME",  DateTime
                                .now()
                                .toString());
                        sp_edit.apply();
                    }

                }

            } catch (Exception e) {
                // Any failure while drawing gives the canvas back and is retried one second later.
                if (locked)
                    surfaceHolder.unlockCanvasAndPost(canvas);
                // Guards the retry in case the failure happens before the handler or runnable
                // exists.
                if (lwpHandler != null && runnableService != null)
                    lwpHandler.postDelayed(runnableService, 1000);
                Log.e("UHDLOG",""+e.getMessage());
            }


        }

        private boolean isTimeToChange() {
            // DateTime.toString writes the ISO form this parser reads; a malformed stored value
            // makes parseDateTime throw.
            DateTimeFormatter parser = ISODateTimeFormat.dateTime();
            // A missing key falls back to the past date, so the answer is then true.
            DateTime timeToBeChangedInUTC = parser.parseDateTime(sp.getString("TOBECHANGEWALLDATENTIME", "1994-12-31T18:20:55.445Z"));
            return (DateTime.now().isAfter(timeToBeChangedInUTC));

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
            // The window takes no touches until asked; onTouchEvent feeds the double tap
            setTouchEventsEnabled(true);
            // In unlock mode a new engine changes the wallpaper at once instead of waiting for a
            // visibility change.
            if (sp.getBoolean("LIVECHANGEONPHONEUNLOCK", false) && lwpHandler != null) {
                lwpHandler.removeCallbacks(runnableService);
                lwpHandler.post(runnableService);
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removes only this engine's runnable, leaving other engines' updates on the shared
            // handler untouched.
            lwpHandler.removeCallbacks(runnableService);
            uiHandler.removeCallbacks(runnableUi);
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Redraws after 150 ms, e.g. after rotation, so runnableUi measures the new size
            // before decoding.
            if (isVisible()) {
                uiHandler.postDelayed(runnableUi, 150);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            gDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Unlock mode replaces the time-based check: the two branches below are only tried
            // when it is off.
            if (sp.getBoolean("LIVECHANGEONPHONEUNLOCK", false)) {
                PowerManager pm = (PowerManager)  getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn=false;
                if (Build.VERSION.SDK_INT >= 20) {
                    isScreenOn = pm.isInteractive();
                } else {
                    isScreenOn = pm.isScreenOn();
                }
                // Change the wallpaper while the screen is off, ready for the next unlock
                if(!visible && !isScreenOn)
                {
                    lwpHandler.removeCallbacks(runnableService);
                    lwpHandler.post(runnableService);
                }

            } else if (visible && isTimeToChange()) {
                lwpHandler.removeCallbacks(runnableService);
                lwpHandler.postDelayed(runnableService, 500);

            }
            else if(canvas==null){

                lwpHandler.removeCallbacks(runnableService);
                lwpHandler.postDelayed(runnableService, 500);
            }

            // Each time the wallpaper becomes visible the last image is redrawn after 250 ms; a
            // 500 ms update posted above draws after it.
            if (visible)
                uiHandler.postDelayed(runnableUi, 250);

        }


    }


}
