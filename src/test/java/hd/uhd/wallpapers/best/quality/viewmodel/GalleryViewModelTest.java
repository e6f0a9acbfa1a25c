/*
 * Robolectric tests of GalleryViewModel against its database: setup inserts four wallpapers and
 * one category, then each test reads them back through LiveData or the synchronous counters.
 * Inserts and deletes finish only after waitForAsyncTasks(), so that call must come before any
 * read.
 */
package hd.uhd.wallpapers.best.quality.viewmodel;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;

import hd.uhd.wallpapers.best.quality.TestSupport;
import hd.uhd.wallpapers.best.quality.activities.MainActivity;
import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewModelTest extends TestSupport {

    GalleryViewModel viewModel;

    /** The Gallery tab's own view model, with the server down so that only the test writes. */
    @Before
    public void galleryViewModel() throws Exception {
        WallpaperServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ViewModelProviders scopes the view model to the first fragment of MainActivity, so the
        // test gets the same instance as that fragment.
        viewModel = ViewModelProviders.of(main.getSupportFragmentManager().getFragments().get(0)).get(GalleryViewModel.class);
        // The arguments are id, category, uhd, view count, favourite count, download count and
        // editors' choice, as the getters in the first test show; d has a null editors' choice.
        viewModel.insertWallpaper(new WallpaperItem("a", "Nature", "yes", 5, 1, 30, "yes"));
        viewModel.insertWallpaper(new WallpaperItem("b", "nature", "no", 9, 7, 10, "no"));
        viewModel.insertWallpaper(new WallpaperItem("c", "Cities", "no", 1, 9, 20, "yes"));
        viewModel.insertWallpaper(new WallpaperItem("d", "Nature Night", "no", 3, 3, 40, null));
        viewModel.insertCategory(new ImageInfo("7", "Nature", "nature.pack"));
        waitForAsyncTasks();
    }

    /**
     * Observes forever and returns the first non-null value; the observer is never removed, and an
     * empty list already counts as a value.
     */
    static <T> T value(LiveData<T> live) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        live.observeForever(value::set);
        waitFor("a value", () -> value.get() != null);
        return value.get();
    }

    static List<String> ids(LiveData<List<WallpaperItem>> live) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        for (WallpaperItem item : value(live)) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void insertedRowsComeBackCountedSortedFilteredAndDeleted() throws Exception {
        assertEquals(4, value(viewModel.getAll()).size());
        ImageInfo category = value(viewModel.getCategories()).get(0);
        assertEquals(Arrays.asList("7", "Nature", "nature.pack"), Arrays.asList(category.getId(), category.getTitle(), category.getPackageName()));
        WallpaperItem a = value(viewModel.getByCategory("Cities")).get(0);
        assertEquals(Arrays.asList("c", "Cities", "no", 1, 9, 20, "yes"), Arrays.asList(a.getId(), a.getCatname(), a.getUhd(),
                a.getViewCount(), a.getFavCount(), a.getDownloadCount(), a.getEditorsChoice()));
        // deleteAll also clears the categories, as the empty category list afterwards shows.
        viewModel.deleteAll();
        viewModel.refresh();
        waitForAsyncTasks();
        assertEquals(0, viewModel.getTotalCount());
        assertEquals(0, value(viewModel.getCategories()).size());
    }

    @Test
    public void sortsFollowTheirNames() throws Exception {
        // The orders match the numbers: latest follows view count descending (b 9, a 5, d 3, c 1),
        // favorites follows favourite count (c 9, b 7, d 3, a 1), and downloads follows download
        // count (d 40, a 30, c 20, b 10).
        assertEquals(Arrays.asList("b", "a", "d", "c"), ids(viewModel.getLatest()));
        assertEquals(Arrays.asList("c", "b", "d", "a"), ids(viewModel.getFavorites()));
        assertEquals(Arrays.asList("d", "a", "c", "b"), ids(viewModel.getDownloads()));
        // Tag and filter match the whole category and ignore case, so Nature Night is left out.
        assertEquals(Arrays.asList("b", "a"), ids(viewModel.getByTag("nature")));
        assertEquals(Arrays.asList("b", "a"), ids(viewModel.getByFilter("NATURE")));
        assertEquals(Arrays.asList("a", "b"), ids(viewModel.searchByName("Nature")));
    }

    @Test
    public void categoriesMatchWithLikeAndEditorsChoiceMeansYes() throws Exception {
        // count takes a LIKE pattern: case is ignored, % widens nature to Nature Night, and Natur
        // without % matches no category.
        assertEquals(2, viewModel.count("nature"));
        assertEquals(3, viewModel.count("Nat%"));
        assertEquals(0, viewModel.count("Natur"));
        assertEquals(2, value(viewModel.getByCategory("NATURE")).size());
        assertEquals(2, viewModel.getFavoriteCount());
        // Only rows whose editors' choice is yes come back, so d with null is excluded; the order
        // is not fixed, hence the sort.
        List<String> editorsChoice = ids(viewModel.getRecent());
        editorsChoice.sort(null);
        assertEquals(Arrays.asList("a", "c"), editorsChoice);
    }
}
