/*
 * Drives the categories tab of MainActivity through its drawer and checks where it gets its data
 * from: the stub server's category list, or the stored `categories` table when the database is
 * current and the server is gone. It also covers toolbar search, reload, opening a category's
 * wallpaper grid, how the parser treats incomplete JSON entries, and loads that end with nothing
 * usable. The static helpers are shared with GalleryTest, which supplies `tab` and `ids` in
 * return. Because the network work finishes asynchronously, each step waits on a condition instead
 * of asserting right away.
 */
package hd.uhd.wallpapers.best.quality.gallery;

import static hd.uhd.wallpapers.best.quality.gallery.GalleryTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.TestSupport;
import hd.uhd.wallpapers.best.quality.activities.CategoryDisplayActivity;
import hd.uhd.wallpapers.best.quality.activities.ImageDisplayActivity;
import hd.uhd.wallpapers.best.quality.activities.MainActivity;
import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.room.GalleryDatabase;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends TestSupport {

    /**
     * Fires the drawer's categories item, then idles the main looper so the fragment transaction
     * commits before the fragment is read from the content frame.
     */
    static CategoryFragment openCategories(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_categories, 0);
        shadowOf(main.getMainLooper()).idle();
        return tab(main);
    }

    /**
     * Reads only the child views currently attached, so it sees the rows that are laid out, not
     * the adapter's full list. Each child must be a TextView, or the cast throws.
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Counts stored rows with a raw query on the database instance, and try-with-resources closes
     * the cursor even when `getCount` fails.
     */
    static int storedCategories(MainActivity main) {
        try (Cursor cursor = GalleryDatabase.getInstance(main).query("SELECT * FROM categories", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void theTabListsTheServersCategoriesSearchesAndReloads() throws Exception {
        MainActivity main = startMain();
        CategoryFragment categories = openCategories(main);
        // The wait ends only when all three rows are laid out, and the assertion then fixes their
        // order to the server's order.
        waitFor("the categories", () -> rows(categories.recyclerView).size() == 3);
        assertEquals(Arrays.asList("Nature", "Cities", "Abstract"), rows(categories.recyclerView));
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.options_search).getActionView();
        // Padded, mixed-case input must still match only "Cities", so the query is trimmed and
        // compared without regard to case.
        search.setQuery(" ciT ", false);
        waitFor("the search", () -> rows(categories.recyclerView).equals(Arrays.asList("Cities")));
        // "a" occurs in "Nature" and "Abstract" but not in "Cities", which checks substring
        // matching, not prefix matching.
        search.setQuery("a", false);
        waitFor("the search", () -> rows(categories.recyclerView).equals(Arrays.asList("Nature", "Abstract")));
        shadowOf(main).clickMenuItem(R.id.options_reload);
        // A count of 2 on the first endpoint means reload issued exactly one new request on top of
        // the initial load.
        waitFor("a reload", () -> served("GET mirror-one.example/scripts/get_categories.php") == 2
                && rows(categories.recyclerView).size() == 3);
    }

    @Test
    public void aCurrentDatabaseListsTheStoredCategoriesAndATapShowsThatCategorysWallpapers() throws Exception {
        // With the current version preset to 3, the first start stores the gallery and its
        // categories, and the wait below confirms all three stores.
        prefs().edit().putInt("CURRENTDATABASEVERSION", 3).commit();
        MainActivity main = startMain();
        waitFor("the stored gallery", () -> prefs().getInt("DATABASEVERSION", 0) == 3
                && GalleryDatabase.getInstance(main).getGalleryDao().getAlbumCount() == 12 && storedCategories(main) == 3);
        // Marking the last reload as one minute old, together with the stopped server, leaves the
        // stored table as the only source the tab can list.
        prefs().edit().putString("DATABASERELOADEDDATETIME", DateTime.now().minusMinutes(1).toString()).commit();
        WallpaperServer.stop();
        CategoryFragment categories = openCategories(main);
        waitFor("the stored categories", () -> rows(categories.recyclerView).size() == 3);
        assertEquals(Arrays.asList("Nature", "Cities", "Abstract"), rows(categories.recyclerView));

        // Index 1 is "Cities" in the order asserted above, and the captured intent is then used to
        // build the category screen by hand.
        categories.recyclerView.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CategoryDisplayActivity cities = Robolectric.buildActivity(CategoryDisplayActivity.class, open).setup().get();
        assertEquals("Cities", ((Toolbar) cities.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = cities.findViewById(R.id.recycler_view);
        waitFor("the category's wallpapers", () -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() > 0);
        List<String> ids = GalleryTest.ids(grid.getAdapter());
        // The grid's order is not under test, so the ids are sorted before they are compared with
        // the four wallpapers of that category.
        ids.sort(null);
        assertEquals(Arrays.asList("w05.png", "w06.png", "w07.png", "w08.png"), ids);
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(cities).getNextStartedActivityForResult();
        assertEquals(ImageDisplayActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // Request code 1 is what the category screen uses when it opens the viewer for a result.
        assertEquals(1, viewer.requestCode);
    }

    @Test
    public void theParserSkipsEntriesWithoutIdAndFillsMissingFields() throws Exception {
        File data = copyOfData();
        // Four entries: one without a package name, one without a name, one without an id, and one
        // complete.
        Files.write(new File(data, "categories.json").toPath(), ("[{\"id\":\"1\",\"name\":\"Nature\"},"
                + "{\"id\":\"2\",\"package_name\":\"p2\"},{\"name\":\"Lost\"},{\"id\":\"4\",\"name\":\"Sky\",\"package_name\":\"p4\"}]").getBytes());
        WallpaperServer.start(data);
        CategoryFragment categories = openCategories(startMain());
        waitFor("the categories", () -> rows(categories.recyclerView).size() == 3);
        List<String> parsed = new ArrayList<>();
        for (ImageInfo category : categories.categories) {
            parsed.add(category.getId() + "|" + category.getTitle() + "|" + category.getPackageName());
        }
        // The entry without an id is dropped. A missing name falls back to the id ("2|2|p2"), and
        // a missing package name becomes an empty string ("1|Nature|").
        assertEquals(Arrays.asList("1|Nature|", "2|2|p2", "4|Sky|p4"), parsed);
    }

    @Test
    public void answersWithNoUsableCategoryEndTheLoadSoReloadStillFetches() throws Exception {
        File data = copyOfData();
        File answer = new File(data, "categories.json");
        // An empty array gives no usable category, so every mirror is tried in turn.
        Files.write(answer.toPath(), "[]".getBytes());
        WallpaperServer.start(data);
        MainActivity main = startMain();
        CategoryFragment categories = openCategories(main);
        String first = "GET mirror-one.example/scripts/get_categories.php";
        // The load is over when the last mirror in the list has been asked twice and the loading
        // flag is clear. The refresh spinner must then be off too.
        waitFor("the five mirrors", () -> served("GET www.mirror-two.example/scripts/get_categories.php") == 2 && !categories.loading);
        assertFalse(((SwipeRefreshLayout) categories.rootView.findViewById(R.id.view_refresh)).isRefreshing());

        // The only entry lacks an id, so this answer also parses to nothing usable.
        Files.write(answer.toPath(), "[{\"name\":\"Lost\"}]".getBytes());
        shadowOf(main).clickMenuItem(R.id.options_reload);
        // The first mirror counted 1 from the initial load, so 2 means the reload really went out
        // even though the previous load produced nothing.
        waitFor("a reload", () -> served(first) == 2 && !categories.loading);
        shadowOf(main).clickMenuItem(R.id.options_reload);
        // A third request proves the loading flag was cleared after the unusable reload as well,
        // not just after the first failure.
        waitFor("another reload", () -> served(first) == 3);
    }

    @Test
    public void aViewMadeAgainListsEachCategoryOnce() throws Exception {
        MainActivity main = startMain();
        CategoryFragment categories = openCategories(main);
        waitFor("the categories", () -> rows(categories.recyclerView).size() == 3 && !categories.loading);
        // Detaching and then attaching destroys and re-creates the fragment's view. `commitNow`
        // applies both right away, so the fetch they trigger starts without idling the looper.
        main.getSupportFragmentManager().beginTransaction().detach(categories).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(categories).commitNow();
        waitFor("the categories again", () -> served("GET mirror-one.example/scripts/get_categories.php") == 2 && !categories.loading);
        assertEquals(Arrays.asList("Nature", "Cities", "Abstract"), rows(categories.recyclerView));
        // The adapter count is checked as well as the rows on screen, so rows from the first load
        // cannot stay in the adapter next to the re-fetched ones.
        assertEquals(3, categories.adapter.getItemCount());
    }
}
