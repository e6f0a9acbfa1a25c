/*
 * Tests the full-screen viewer opened from the gallery: viewerFromTheGrid starts MainActivity,
 * taps the third cell and builds ImageDisplayActivity from the intent that tap started. Which
 * image the viewer loads is read from the server's request log. Setting and downloading are
 * checked through the shadow WallpaperManager and the files in the pictures folder, and browsing
 * through the ARRAYPOSITION result.
 */
package hd.uhd.wallpapers.best.quality.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.TestSupport;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.singleton.LiveWallpaperInstances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest extends TestSupport {

    static File pictures(String name) {
        // The folder LiveWallpaperServiceTest fills for the live wallpaper engine.
        return new File(Environment.getExternalStorageDirectory(), "Pictures/HDWallpapers/" + name);
    }

    /** Taps the third cell of the gallery and opens the viewer with the intent the tap started. */
    static ActivityController<ImageDisplayActivity> viewerFromTheGrid() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Position 2 is the third cell, and it must be bound before it can be clicked.
        waitFor("the cell", () -> grid.getAdapter().getItemCount() == 12 && grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Emptied after the tap so later served() counts hold only the viewer's requests.
        WallpaperServer.served.clear();
        return Robolectric.buildActivity(ImageDisplayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void theTappedWallpaperShowsAndBrowsingReturnsThePositionShown() throws Exception {
        ActivityController<ImageDisplayActivity> viewer = viewerFromTheGrid();
        waitFor("the tapped image", () -> served("GET wallpaper-server.example/images/large/w03.png") > 0);
        viewer.get().findViewById(R.id.next_button).performClick();
        waitFor("the next image", () -> served("GET wallpaper-server.example/images/large/w04.png") > 0);
        viewer.get().findViewById(R.id.next_button).performClick();
        viewer.get().findViewById(R.id.previous_button).performClick();
        shadowOf(viewer.get()).clickMenuItem(android.R.id.home);
        assertTrue(viewer.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer.get()).getResultCode());
        // The tapped cell 2 shows w03; Next shows 3 (w04), Next shows 4, and Previous returns to
        // 3, so the result reports 3.
        assertEquals(3, shadowOf(viewer.get()).getResultIntent().getIntExtra("ARRAYPOSITION", -1));
    }

    @Test
    public void lowPreviewQualityLoadsTheSmallImage() throws Exception {
        prefs().edit().putString("PREVIEWQUALITY", "low").commit();
        viewerFromTheGrid();
        waitFor("the small image", () -> served("GET wallpaper-server.example/images/small/w03.png") > 0);
        // No request goes out for the large file: low quality loads only the small one.
        assertEquals(0, served("GET wallpaper-server.example/images/large/w03.png"));
    }

    @Test
    public void setWallpaperSetsTheLargeImageAndSavesItWhenAutoSaveIsOn() throws Exception {
        ImageDisplayActivity viewer = viewerFromTheGrid().get();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(viewer);
        viewer.findViewById(R.id.set_wallpaper_button).performClick();
        // Waits on the shadow's system wallpaper bitmap, which is null until the activity sets
        // one.
        waitFor("the wallpaper", () -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(60, wallpaper.getWidth());
        assertEquals(100, wallpaper.getHeight());
        waitFor("the saved copy", () -> pictures("w03.png").isFile());

        prefs().edit().putBoolean("AUTOSAVEIMAGE", false).commit();
        viewer.findViewById(R.id.next_button).performClick();
        viewer.findViewById(R.id.set_wallpaper_button).performClick();
        // Compared by identity, so any new bitmap object counts as the next wallpaper.
        waitFor("the next wallpaper", () -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != wallpaper);
        // With auto-save off, setting w04 leaves no copy in the folder.
        assertFalse(pictures("w04.png").exists());
    }

    @Test
    public void downloadSavesIntoTheFolderTheLiveWallpaperReads() throws Exception {
        ImageDisplayActivity viewer = viewerFromTheGrid().get();
        // Before the download, no file is available to the live wallpaper.
        assertFalse(LiveWallpaperInstances.filesAvailable(viewer));
        viewer.findViewById(R.id.download_button).performClick();
        waitFor("the download", () -> pictures("w03.png").length() > 0);
        // Cleared so the second check starts without the list the first one left.
        LiveWallpaperInstances.clearList();
        assertTrue(LiveWallpaperInstances.filesAvailable(viewer));
        // The downloaded file is the one named for the live wallpaper.
        assertEquals(pictures("w03.png").getPath(), LiveWallpaperInstances.getFileName(viewer));
    }

    @Test
    public void withoutTheFullListTheWindowSetsTheIndex() throws Exception {
        ArrayList<WallpaperItem> window = new ArrayList<>();
        for (int i = 20; i < 100; i++) {
            // Eighty items named m20 to m99; the other constructor arguments are the same for
            // each.
            window.add(new WallpaperItem("m" + i, "Nature", "", 0, 0, 0, ""));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity.class)
                .putExtra("IMAGENUM", 60).putExtra("ARRAY", window);
        ImageDisplayActivity viewer = Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
        // IMAGENUM 60 is expected to show m60, which sits at index 40 of this window; after one
        // Next, the result reports 61.
        waitFor("the image", () -> served("GET wallpaper-server.example/images/large/m60") > 0);
        viewer.findViewById(R.id.next_button).performClick();
        viewer.finish();
        assertEquals(61, shadowOf(viewer).getResultIntent().getIntExtra("ARRAYPOSITION", -1));

        ArrayList<WallpaperItem> start = new ArrayList<>(window.subList(0, 30));
        // The same intent is reused, and putExtra replaces both extras.
        intent.putExtra("IMAGENUM", 10).putExtra("ARRAY", start);
        Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup();
        // Here IMAGENUM 10 is expected to show m30, the item at index 10 of this 30-item list.
        waitFor("the image", () -> served("GET wallpaper-server.example/images/large/m30") > 0);
    }
}
