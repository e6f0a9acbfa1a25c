/*
 * Robolectric tests of LiveWallpaperInstances, whose static calls share one list of picture paths.
 * filesAvailable scans when that list is empty, getFileName returns the path at the current index,
 * and incrementIndex moves on. Pictures come from Pictures/HDWallpapers on external storage, or
 * from the folders saved under LIVEWALLPAPERSELECTEDPATHNAMES.
 */
package hd.uhd.wallpapers.best.quality.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import hd.uhd.wallpapers.best.quality.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperInstancesTest extends TestSupport {

    /**
     * Creates an empty file, plus any missing folders above it, and returns it.
     */
    static File file(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void theIndexWrapsWithARescanAndAStaleListIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/HDWallpapers");
        file(folder, "a.jpg");
        file(folder, "b.png");
        file(folder, "c.jpeg");
        file(folder, "notes.txt");
        // Three pictures and a text file: the three steps must show three different pictures, and
        // the seen set must not hold notes.txt, so only jpg, png and jpeg names are listed.
        assertTrue(LiveWallpaperInstances.filesAvailable(context));
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            String shown = LiveWallpaperInstances.getFileName(context);
            seen.add(new File(shown).getName());
            LiveWallpaperInstances.incrementIndex(context, prefs());
            assertNotEquals(shown, LiveWallpaperInstances.getFileName(context));
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.png", "c.jpeg")), seen);

        // a non-empty list is kept even when its files are gone; an empty one is scanned again
        for (File picture : folder.listFiles()) {
            picture.delete();
        }
        // The files are gone but the list still holds three paths, so no rescan happens and the
        // call still answers true.
        assertTrue(LiveWallpaperInstances.filesAvailable(context));
        LiveWallpaperInstances.clearList();
        assertFalse(LiveWallpaperInstances.filesAvailable(context));
    }

    @Test
    public void selectedFoldersAreReadWithSubfoldersOnlyWhenAsked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File selected = new File(context.getFilesDir(), "selected");
        file(new File(selected, "inner"), "deep.png");
        prefs().edit().putStringSet("LIVEWALLPAPERSELECTEDPATHNAMES", Collections.singleton(selected.getPath())).commit();
        // The only picture lies in a subfolder, so without LIVEWWALLPAPERSUBDIRECTORYTOGGLE the
        // scan finds nothing; that empty list lets the next call scan again with the toggle on.
        assertFalse(LiveWallpaperInstances.filesAvailable(context));
        prefs().edit().putBoolean("LIVEWWALLPAPERSUBDIRECTORYTOGGLE", true).commit();
        assertTrue(LiveWallpaperInstances.filesAvailable(context));
        assertEquals(new File(selected, "inner/deep.png").getPath(), LiveWallpaperInstances.getFileName(context));
    }

    @Test
    public void inRandomOrderTheLastPictureGoneLeavesAnEmptyList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // LIVEWALLPAPERRANDOMISE selects the random order, where an increment after the only file
        // is deleted leaves the list empty.
        prefs().edit().putBoolean("LIVEWALLPAPERRANDOMISE", true).commit();
        File only = file(new File(Environment.getExternalStorageDirectory(), "Pictures/HDWallpapers"), "only.png");
        assertTrue(LiveWallpaperInstances.filesAvailable(context));
        only.delete();
        LiveWallpaperInstances.incrementIndex(context, prefs());
        assertFalse(LiveWallpaperInstances.filesAvailable(context));
    }
}
