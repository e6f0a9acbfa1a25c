/*
 * Covers the main gallery and trending tabs against the stub WallpaperServer and the Room-backed
 * GalleryDatabase. The tests check list contents and order, image requests over the mirror hosts,
 * reload and pull-to-refresh, the snackbar shown when the network is gone, the results passed to
 * and from ImageDisplayActivity, and loads from the database when the server is down. `servedIds`
 * builds the expected order straight from the default stub file, and `ids` reads the adapter's
 * private list by reflection, so both sides are compared as plain id lists. The static helpers
 * `tab` and `ids` are also used by CategoryTest.
 */
package hd.uhd.wallpapers.best.quality.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.TestSupport;
import hd.uhd.wallpapers.best.quality.activities.ImageDisplayActivity;
import hd.uhd.wallpapers.best.quality.activities.MainActivity;
import hd.uhd.wallpapers.best.quality.activities.SettingsActivity;
import hd.uhd.wallpapers.best.quality.adapter.WallpaperGridAdapter;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.room.GalleryDatabase;
import hd.uhd.wallpapers.best.quality.viewmodel.GalleryViewModel;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends TestSupport {

    /**
     * The unchecked cast takes whatever type the caller assigns to, so a different fragment in the
     * frame throws ClassCastException at the caller, not here.
     */
    public static <T> T tab(MainActivity main) {
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Reads WallpaperGridAdapter's private `items` list through reflection, which gives the
     * adapter's full list and not only the cells laid out. Passing any other adapter type makes
     * `Field.get` throw.
     */
    public static List<String> ids(RecyclerView.Adapter adapter) throws Exception {
        Field items = WallpaperGridAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<String> ids = new ArrayList<>();
        for (WallpaperItem item : (List<WallpaperItem>) items.get(adapter)) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Always reads the default stub data named by the `stub.data` system property, never a test's
     * edited copy. A null field keeps file order; otherwise ids are sorted by that numeric field
     * in descending order.
     */
    static List<String> servedIds(String sortField) throws Exception {
        JSONArray wallpapers = new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("stub.data"), "wallpapers.json").toPath())));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < wallpapers.length(); i++) {
            list.add(wallpapers.getJSONObject(i));
        }
        if (sortField != null) {
            // Comparing b with a puts the larger count first: counts "9" and "5" give 9 - 5 = 4 >
            // 0, so "9" comes first. A missing field becomes "", which makes `parseInt` throw.
            list.sort((a, b) -> Integer.parseInt(b.optString(sortField)) - Integer.parseInt(a.optString(sortField)));
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject wallpaper : list) {
            ids.add(wallpaper.optString("id"));
        }
        return ids;
    }

    /**
     * Searches depth-first, the view itself before its children, and returns the first TextView
     * whose text matches exactly, or null when none does.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void galleryShowsTheServersWallpapersWithSmallImages() throws Exception {
        MainActivity main = startMain();
        GalleryFragment gallery = tab(main);
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 12);
        // The adapter must hold the server's ids in file order, with no sorting applied by the
        // gallery.
        assertEquals(servedIds(null), ids(gallery.adapter));
        GridLayoutManager grid = (GridLayoutManager) gallery.recyclerView.getLayoutManager();
        waitFor("the visible cells", () -> grid.findLastVisibleItemPosition() > 0);
        // Every visible cell must have fetched its small image from the primary host, counted by
        // position in the served order.
        for (int i = 0; i <= grid.findLastVisibleItemPosition(); i++) {
            String request = "GET wallpaper-server.example/images/small/" + servedIds(null).get(i);
            waitFor(request, () -> served(request) > 0);
        }
        waitFor("the stored wallpapers", () -> GalleryDatabase.getInstance(main).getGalleryDao().getAlbumCount() == 12);
    }

    @Test
    public void aMissingImageEndsInLoadingErrorAfterTheFourMirrors() throws Exception {
        File data = copyOfData();
        // Deleting w01's file makes every host fail for the first wallpaper's small image.
        new File(data, "images/w01.png").delete();
        WallpaperServer.start(data);
        GalleryFragment gallery = tab(startMain());
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 12);
        waitFor("the first cell", () -> gallery.recyclerView.findViewHolderForAdapterPosition(0) != null);
        TextView loading = gallery.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tx_loading_holder);
        waitFor("LOADING ERROR", () -> loading.getText().toString().equals("LOADING\nERROR"));
        // Each of the four image hosts must have been asked before the cell shows
        // "LOADING\nERROR".
        for (String host : new String[]{"wallpaper-server", "wallpaper-mirror", "www.wallpaper-server", "www.wallpaper-mirror"}) {
            assertTrue(host, served("GET " + host + ".example/images/small/w01.png") > 0);
        }
    }

    @Test
    public void reloadAndPullToRefreshFetchAgain() throws Exception {
        MainActivity main = startMain();
        GalleryFragment gallery = tab(main);
        String request = "GET primary.example/scripts/get_gallery_array_GET.php";
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 12 && !gallery.loading);
        shadowOf(main).clickMenuItem(R.id.options_reload);
        waitFor("a reload", () -> served(request) == 2 && gallery.adapter.getItemCount() == 12 && !gallery.loading);
        SwipeRefreshLayout swipe = main.findViewById(R.id.view_refresh);
        // The swipe layout's listener is private, so it is read by reflection and called directly
        // instead of simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("a pull to refresh", () -> served(request) == 3 && gallery.adapter.getItemCount() == 12);
    }

    @Test
    public void withAThousandStoredWallpapersASecondStartReadsTheDatabase() throws Exception {
        File data = copyOfData();
        JSONArray many = new JSONArray();
        // 1005 entries, more than a thousand, so the second start must read every stored row and
        // not a capped page.
        for (int i = 0; i < 1005; i++) {
            many.put(new JSONObject().put("id", "m" + i).put("catname", "Nature").put("uhd", "no").put("editorchoice", "no")
                    .put("viewcount", "1").put("favcount", "2").put("downloadcount", "3"));
        }
        Files.write(new File(data, "wallpapers.json").toPath(), many.toString().getBytes());
        WallpaperServer.start(data);
        // Presetting version 3 makes the first start store the whole answer and record 3 as
        // DATABASEVERSION.
        prefs().edit().putInt("CURRENTDATABASEVERSION", 3).commit();
        MainActivity first = startMain();
        waitFor("1005 stored wallpapers", () -> GalleryDatabase.getInstance(first).getGalleryDao().getAlbumCount() == 1005);
        assertEquals(3, prefs().getInt("DATABASEVERSION", 0));
        // the last reload was long enough ago, and the server is gone: only the database can answer
        prefs().edit().putString("DATABASERELOADEDDATETIME", DateTime.now().minusMinutes(1).toString()).commit();
        // With the server stopped, the second start's full count can only come from the database.
        WallpaperServer.stop();
        GalleryFragment gallery = tab(startMain());
        waitFor("the stored gallery", () -> gallery.adapter.getItemCount() == 1005);
    }

    @Test
    public void withTheServerDownTheMirrorsAreTriedThenASnackbarOffersRetry() throws Exception {
        File data = copyOfData();
        // An empty array gives nothing usable, so the gallery falls through all of its hosts.
        Files.write(new File(data, "wallpapers.json").toPath(), "[]".getBytes());
        WallpaperServer.start(data);
        MainActivity main = startMain();
        // The expected order lists the last host twice: five requests over four hosts.
        String[] mirrors = {"primary", "secondary", "www.primary", "www.secondary", "www.secondary"};
        GalleryFragment gallery = tab(main);
        // Copies the served log to an array before counting, so the count is taken from one fixed
        // copy.
        waitFor("five gallery requests", () -> Arrays.stream(WallpaperServer.served.toArray(new String[0])).filter(r -> r.contains("get_gallery_array")).count() == 5
                && !gallery.loading);
        List<String> hosts = new ArrayList<>();
        for (String request : WallpaperServer.served.toArray(new String[0])) {
            if (request.contains("get_gallery_array")) {
                // Offset 4 skips the "GET " prefix, and the text up to ".example" is the host
                // name.
                hosts.add(request.substring(4, request.indexOf(".example")));
            }
        }
        assertEquals(Arrays.asList(mirrors), hosts);
        WallpaperServer.stop();
        // This reload runs with the server stopped, so every request fails, and the snackbar with
        // the Retry action must appear.
        gallery.reloadGallery();
        View decor = main.getWindow().getDecorView();
        waitFor("the snackbar", () -> findText(decor, "Network not Available. Please Check Internet Connection!") != null);
        assertNotNull(findText(decor, "Retry!"));
    }

    @Test
    public void tappingACellOpensTheViewerAndItsResultScrollsTheGrid() throws Exception {
        MainActivity main = startMain();
        GalleryFragment gallery = tab(main);
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 12);
        waitFor("the cell", () -> gallery.recyclerView.findViewHolderForAdapterPosition(2) != null);
        gallery.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        // IMAGENUM is the tapped position, IMAGEID that position's id in server order, and ARRAY
        // the whole 12-item list.
        assertEquals(2, viewer.getIntExtra("IMAGENUM", -1));
        assertEquals(servedIds(null).get(2), viewer.getStringExtra("IMAGEID"));
        assertEquals(12, ((List) viewer.getSerializableExtra("ARRAY")).size());
        // The viewer's result asks for position 7. The grid has not moved right after delivery and
        // scrolls only once the looper runs.
        shadowOf(main).receiveResult(viewer, Activity.RESULT_OK, new Intent().putExtra("ARRAYPOSITION", 7));
        GridLayoutManager grid = (GridLayoutManager) gallery.recyclerView.getLayoutManager();
        assertEquals(0, grid.findFirstVisibleItemPosition());
        waitFor("the scroll", () -> grid.findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void theViewerGetsAWindowOfALongList() throws Exception {
        MainActivity main = startMain();
        GalleryFragment gallery = tab(main);
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 12 && !gallery.loading);
        List<WallpaperItem> many = new ArrayList<>();
        for (int i = 0; i < 1100; i++) {
            many.add(new WallpaperItem("m" + i, "Nature", "", i, 0, 0, ""));
        }
        gallery.adapter.setItems(many);
        // Each case is {tapped position, first id in the window passed, window size}. With 1100
        // items the numbers fit a window from 40 before the tap to 990 after it, clipped to the
        // list: 10 gives 0 to 1000 (1000 items), 60 gives 20 to 1050 (1030), and 1050 gives 1010
        // to 1100 (90).
        int[][] cases = {{10, 0, 1000}, {60, 20, 1030}, {1050, 1010, 90}};
        for (int[] c : cases) {
            gallery.recyclerView.scrollToPosition(c[0]);
            waitFor("cell " + c[0], () -> gallery.recyclerView.findViewHolderForAdapterPosition(c[0]) != null);
            gallery.recyclerView.findViewHolderForAdapterPosition(c[0]).itemView.performClick();
            Intent viewer = shadowOf(main).getNextStartedActivityForResult().intent;
            List<WallpaperItem> window = (List<WallpaperItem>) viewer.getSerializableExtra("ARRAY");
            // IMAGENUM stays the position in the full list, not the index inside the window.
            assertEquals(c[0], viewer.getIntExtra("IMAGENUM", -1));
            assertEquals("m" + c[1], window.get(0).getId());
            assertEquals(c[2], window.size());
        }
    }

    @Test
    public void drawerItemsOpenEachTabAndSettings() throws Exception {
        MainActivity main = startMain();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Each drawer item swaps the fragment in the content frame, so the looper is idled before
        // `tab` reads it.
        navigation.getMenu().performIdentifierAction(R.id.nav_trending, 0);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(tab(main) instanceof TrendingFragment);
        navigation.getMenu().performIdentifierAction(R.id.nav_categories, 0);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(tab(main) instanceof CategoryFragment);
        navigation.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(tab(main) instanceof GalleryFragment);
        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the app must store APP_OPEN_DATENTIME, and it has to parse as a time within the
        // last minute.
        assertTrue(DateTime.parse(prefs().getString("APP_OPEN_DATENTIME", "")).isAfter(DateTime.now().minusMinutes(1)));
    }

    @Test
    public void trendingShowsTheServersOrderAndItsMenuSwitchesTheSort() throws Exception {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_trending, 0);
        shadowOf(main.getMainLooper()).idle();
        TrendingFragment trending = tab(main);
        // Trending creates its adapter only once data arrives, so the wait checks for null first.
        waitFor("trending", () -> trending.adapter != null && trending.adapter.getItemCount() == 12 && !trending.loading);
        String[][] sorts = {{"Most Viewed", "viewcount"}, {"Most Favorited", "favcount"}, {"Most Downloaded", "downloadcount"}};
        for (String[] sort : sorts) {
            // The starting sort is not fixed, so only the sort whose title is shown is compared
            // with the served order.
            if (trending.sortNameText.getText().toString().equals(sort[0])) {
                assertEquals(servedIds(sort[1]), ids(trending.adapter));
            }
        }
        int[] items = {R.id.most_favorite, R.id.most_download, R.id.most_viewed};
        // Maps each clicked item to its row in `sorts`: favorites to 1, downloads to 2, views to
        // 0.
        int[] titles = {1, 2, 0};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            String[] sort = sorts[titles[i]];
            waitFor(sort[0], () -> trending.sortNameText.getText().toString().equals(sort[0])
                    && !trending.loading && trending.adapter.getItemCount() == 12);
            assertEquals(servedIds(sort[1]), ids(trending.adapter));
        }
    }

    @Test
    public void aCountTheParserRejectsEndsTheLoadSoReloadStillFetches() throws Exception {
        File data = copyOfData();
        // a view count past int's range
        Files.write(new File(data, "wallpapers.json").toPath(), ("[{\"id\":\"w01\",\"catname\":\"Nature\",\"uhd\":\"no\","
                + "\"editorchoice\":\"no\",\"viewcount\":\"3000000000\",\"favcount\":\"1\",\"downloadcount\":\"1\"}]").getBytes());
        // The view count 3000000000 is past Integer.MAX_VALUE (2147483647), so the whole answer is
        // rejected.
        WallpaperServer.start(data);
        MainActivity main = startMain();
        GalleryFragment gallery = tab(main);
        String request = "GET primary.example/scripts/get_gallery_array_GET.php";
        // One request with the loading flag clear and the spinner off means the failed parse still
        // ended the load.
        waitFor("the gallery's load to end", () -> served(request) == 1 && !gallery.loading);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.view_refresh)).isRefreshing());
        shadowOf(main).clickMenuItem(R.id.options_reload);
        waitFor("a reload", () -> served(request) == 2 && !gallery.loading);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_trending, 0);
        shadowOf(main.getMainLooper()).idle();
        TrendingFragment trending = tab(main);
        String sorted = "POST www.wallpaper-host.example/scripts/get_trending_order.php";
        // Trending's sort request is checked the same way: a rejected answer ends the load, and
        // reload sends a second request.
        waitFor("trending's load to end", () -> served(sorted) == 1 && !trending.loading);
        shadowOf(main).clickMenuItem(R.id.options_reload);
        waitFor("a reload", () -> served(sorted) == 2 && !trending.loading);
    }

    @Test
    public void pullToRefreshDuringAFetchShowsEachWallpaperOnce() throws Exception {
        MainActivity main = startMain();
        GalleryFragment gallery = tab(main);
        waitFor("the gallery", () -> gallery.adapter.getItemCount() == 12 && !gallery.loading);
        // the looper has not run since this fetch started, so its answer is still to come
        gallery.reloadGallery();
        // Keeps the first fetch, still unanswered, so its outcome can be checked after the second
        // fetch replaces it.
        Request<?> pending = gallery.galleryRequest;
        SwipeRefreshLayout swipe = main.findViewById(R.id.view_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The first fetch may be canceled or may deliver, but the list must still hold each server
        // id exactly once and in order.
        waitFor("both fetches", () -> (pending.isCanceled() || pending.hasHadResponseDelivered())
                && gallery.galleryRequest.hasHadResponseDelivered() && !gallery.loading);
        assertEquals(servedIds(null), ids(gallery.adapter));
    }

    @Test
    public void storedTrendingShowsOnlyTheChosenSortWhenTheDataChanges() throws Exception {
        GalleryDatabase database = GalleryDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.beginTransaction();
        for (int i = 0; i < 1000; i++) {
            // m0 has the largest fifth constructor argument (1000), and the later "new" item has
            // the largest fourth (5000). So a list headed by anything but m0 was sorted the other
            // way.
            database.getGalleryDao().insertAlbum(new WallpaperItem("m" + i, "Nature", "", i, 1000 - i, 0, ""));
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        // Marking the database current with a reload one minute old makes trending load from the
        // stored rows.
        prefs().edit().putInt("CURRENTDATABASEVERSION", 3).putInt("DATABASEVERSION", 3)
                .putString("DATABASERELOADEDDATETIME", DateTime.now().minusMinutes(1).toString()).commit();
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_trending, 0);
        shadowOf(main.getMainLooper()).idle();
        TrendingFragment trending = tab(main);
        shadowOf(main).clickMenuItem(R.id.most_viewed);
        // Favorites is chosen last, after the views sort, so it is the only sort whose lists may
        // reach the adapter from here on.
        shadowOf(main).clickMenuItem(R.id.most_favorite);
        // the first wallpaper of every list the adapter is given from now on
        List<String> heads = new ArrayList<>();
        // Records the head of every list the adapter is given from now on, through the full
        // `items` list.
        trending.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                try {
                    heads.add(ids(trending.adapter).get(0));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        waitFor("the stored favourites", () -> trending.adapter.getItemCount() == 1000);
        // Inserting into the database changes the data under both sorts, so a stale views query
        // would produce a list headed by "new".
        ViewModelProviders.of(trending).get(GalleryViewModel.class).insertWallpaper(new WallpaperItem("new", "Nature", "", 5000, 0, 0, ""));
        waitFor("the new wallpaper", () -> trending.adapter.getItemCount() == 1001);
        // Idles the looper in real time for 500 ms, so deliveries that arrive late from background
        // threads are also seen.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(main.getMainLooper()).idle();
        }
        // Both the last head and every head recorded must be m0, so no list from the other sort
        // ever reached the adapter.
        assertEquals("m0", heads.get(heads.size() - 1));
        assertTrue(heads.toString(), heads.stream().allMatch("m0"::equals));
    }
}
