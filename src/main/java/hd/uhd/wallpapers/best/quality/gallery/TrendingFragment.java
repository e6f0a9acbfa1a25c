/*
 * Shows a grid of wallpapers sorted by views, favorites or downloads, taken either from a server
 * or from locally stored items held by GalleryViewModel. onCreateView runs bindViews, which finds
 * the views and reads preferences, and then setupList. setupList decides between a server fetch
 * and observing local LiveData. fetchFromServer posts the sort key, parses the JSON array into
 * WallpaperItem objects and swaps in a new adapter; on failure it moves through fallback hosts
 * before showing a Snackbar. The shared flag loading, the url and retryCount fields tie refresh,
 * setupList and the Volley callbacks together.
 */
package hd.uhd.wallpapers.best.quality.gallery;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.adapter.WallpaperGridAdapter;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.singleton.MySingleton;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;
import hd.uhd.wallpapers.best.quality.viewmodel.GalleryViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Held so onDestroy can cancel a request still in flight.
     */
    StringRequest request;
    RecyclerView recyclerView;
    Context context;
    View rootView;
    SharedPreferences prefs;
    TextView sortNameText;
    /**
     * Endpoint for the next request; refresh and onCreateView set it to the trending endpoint, and
     * the retry code replaces it with fallback hosts.
     */
    String url;

    WallpaperGridAdapter adapter;
    /**
     * Filled by fetchFromServer and handed to the server-built adapter; refresh clears it before
     * each reload.
     */
    ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * True while a load is under way; refresh ignores new requests while it is set, and every end
     * of a fetch or local load clears it.
     */
    boolean loading = false;
    /**
     * Sent to the server as the "sort" form field and used to pick the local LiveData and the
     * title; kept across view recreation.
     */
    private String sortKey = "views";

    /**
     * Counts failed or empty responses since the last refresh; it picks the fallback host and ends
     * retrying once it reaches 4.
     */
    int retryCount = 0;

    GalleryViewModel viewModel;

    /**
     * The stored items observed for the current sort, if any.
     */
    LiveData<List<WallpaperItem>> wallpaperItem;

    public TrendingFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Returns the whole seconds from t2 to t1, or 0 when t2 is not before t1. The long seconds
     * value is narrowed to int.
     */
    private int secondsBetween(DateTime t1, DateTime t2) {

        // Duration(start, end) measures end minus start, so the order t2, t1 gives a positive
        // value only when t1 is later.
        Duration dur = new Duration(t2, t1);

        if (dur.getStandardSeconds() > 0) {
            int sec = (int) dur.getStandardSeconds();
            return sec;
        }
        return 0;
    }

    /**
     * Shows locally stored items for the current sort key. Any key other than "views" or
     * "favorites" falls through to downloads. Each call adds a new observer bound to this
     * fragment's lifecycle; setupList removes the one for the previous sort first.
     */
    private void observeWallpapers() {

        // A local load finishes at once, so the spinner and the loading flag that refresh set are
        // cleared here.
        refreshLayout.setRefreshing(false);
        loading = false;

        if (sortKey.equals("views")) {
            wallpaperItem = viewModel.getLatest();
            wallpaperItem.observe(this, new Observer<List<WallpaperItem>>() {
                @Override
                public void onChanged(List<WallpaperItem> wallpaperItems) {
                    adapter.setItems(wallpaperItems);
                }
            });
        } else if (sortKey.equals("favorites")) {
            wallpaperItem = viewModel.getFavorites();
            wallpaperItem.observe(this, new Observer<List<WallpaperItem>>() {
                @Override
                public void onChanged(List<WallpaperItem> wallpaperItems) {
                    adapter.setItems(wallpaperItems);
                }
            });
        } else {
            wallpaperItem = viewModel.getDownloads();
            wallpaperItem.observe(this, new Observer<List<WallpaperItem>>() {
                @Override
                public void onChanged(List<WallpaperItem> wallpaperItems) {
                    adapter.setItems(wallpaperItems);
                }
            });
        }
    }


    /**
     * Rebuilds the adapter and then chooses between a server fetch and the local store. bindViews
     * must have run first, because this uses prefs, recyclerView, refreshLayout and sortNameText.
     */
    public void setupList() {
        // This linear manager is replaced a few lines down by the grid manager; only the grid one
        // takes effect.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Objects.requireNonNull exists only from API 19, so older devices pass the context
        // unchecked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adapter = new WallpaperGridAdapter(this, Objects.requireNonNull(getContext()));
        } else {
            adapter = new WallpaperGridAdapter(this, getContext());
        }
        // The span count comes from a string resource parsed as an integer; a non-numeric value
        // would throw here.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Integer.valueOf(getResources().getString(R.string.span_count))));

        recyclerView.setAdapter(adapter);
        // The provider returns the same GalleryViewModel for this fragment across calls, so
        // repeated refreshes reuse it.
        viewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        // Items of an earlier sort must no longer reach the adapter.
        if (wallpaperItem != null)
            wallpaperItem.removeObservers(this);

        DateTimeFormatter format = ISODateTimeFormat.dateTime();
        // When no reload time is stored, a default far in the past is parsed, which gives a large
        // gap in seconds.
        DateTime dbReloadDatetime = format.parseDateTime(prefs.getString("DATABASERELOADEDDATETIME", "1994-12-31T18:20:55.445Z"));

        // Fetches when fewer than 1000 items are stored, when the two stored version numbers
        // differ, or when the last reload was under 15 seconds ago. With fresh preferences the
        // defaults 1 and 0 differ, so the first run always fetches. A reload time in the future
        // makes secondsBetween return 0, which is under 15 and also forces a fetch.
        if (viewModel.getTotalCount() < 1000 || prefs.getInt("CURRENTDATABASEVERSION", 1) != prefs.getInt("DATABASEVERSION", 0) || secondsBetween(DateTime.now(DateTimeZone.getDefault()), dbReloadDatetime) < 15) {
            fetchFromServer();
        } else {
            observeWallpapers();
        }

        updateSortTitle();
    }

    /**
     * Posts the sort key to url through Volley and shows the spinner until a callback ends the
     * load. Both callbacks may call this again with a new url, so one refresh can send several
     * requests in turn.
     */
    public void fetchFromServer() {

        loading = true;
        refreshLayout.setRefreshing(true);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject json;
                    // An empty array counts as a failure and goes through the same host rotation
                    // as a network error, but it shows no Snackbar when retries run out.
                    if (jsonArray.length() < 1) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        // retryCount climbs from 0 to 4, one step per failed attempt. Steps 1 to 3
                        // switch hosts; at step 4 the switch matches no case and the last host is
                        // tried again. That makes five requests in all.
                        if (retryCount < 4) {
                            retryCount++;
                            switch (retryCount) {
                                case 1:
                                    url = "https://wallpaper-host.example/scripts/get_gallery_array_GET.php";
                                    break;
                                case 2:
                                    url = "https://www.backup-host.example/scripts/get_gallery_array_GET.php";
                                    break;
                                case 3:
                                    url = "https://www.wallpaper-host.example/scripts/get_gallery_array_GET.php";
                                    break;
                            }
                            // recall data
                            try {
                                fetchFromServer();
                            } catch (Exception e) {
                                Log.e("UHDLOG", "" + e.getMessage());
                            }
                        }
                    } else {
                        // parse the wallpaper info returned by the server
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                json = jsonArray.getJSONObject(i);

                                // Entries without "id" are dropped. The branches below cover each
                                // mix of catname, uhd and editorchoice; an absent field becomes
                                // "", and the counts become 0 unless all three are present.
                                if (json.has("id")) {
                                    if (json.has("catname") && !json.has("uhd") && !json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), "", 0, 0, 0, ""));
                                        } else {
                                            // Integer.valueOf throws NumberFormatException on a
                                            // non-numeric count. That is not a JSONException, so
                                            // it escapes this loop to the outer catch and skips
                                            // the adapter update below; the catch ends the load.
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), "", Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), ""));
                                        }
                                    } else if (json.has("catname") && json.has("uhd") && !json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), json.getString("uhd"), 0, 0, 0, ""));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), json.getString("uhd"), Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), ""));
                                        }
                                    } else if (json.has("catname") && json.has("uhd") && json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), json.getString("uhd"), 0, 0, 0, json.getString("editorchoice")));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), json.getString("uhd"), Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), json.getString("editorchoice")));
                                        }
                                    } else if (json.has("catname") && !json.has("uhd") && json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), "", 0, 0, 0, json.getString("editorchoice")));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), json.getString("catname"), "", Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), json.getString("editorchoice")));
                                        }
                                    } else if (!json.has("catname") && json.has("uhd") && json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", json.getString("uhd"), 0, 0, 0, json.getString("editorchoice")));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", json.getString("uhd"), Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), json.getString("editorchoice")));
                                        }
                                    } else if (!json.has("catname") && json.has("uhd") && !json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", json.getString("uhd"), 0, 0, 0, ""));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", json.getString("uhd"), Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), ""));
                                        }
                                    } else if (!json.has("catname") && !json.has("uhd") && json.has("editorchoice")) {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", "", 0, 0, 0, json.getString("editorchoice")));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", "", Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), json.getString("editorchoice")));
                                        }
                                    } else {
                                        if (!json.has("favcount") || !json.has("downloadcount") || !json.has("viewcount")) {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", "", 0, 0, 0, ""));
                                        } else {
                                            wallpapers.add(new WallpaperItem(json.getString("id"), "", "", Integer.valueOf(json.getString("viewcount")), Integer.valueOf(json.getString("favcount")), Integer.valueOf(json.getString("downloadcount")), ""));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("UHDLOG", "" + e.getMessage());
                            }
                        }
                        // Copies the stored current version into DATABASEVERSION, the value
                        // setupList compares with it on the next load.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("DATABASEVERSION", prefs.getInt("CURRENTDATABASEVERSION", 0));
                        editor.apply();
                        recyclerView.setLayoutManager(new GridLayoutManager(context, Integer.valueOf(getResources().getString(R.string.span_count))));
                        // A fresh adapter built on the parsed list replaces the one from
                        // setupList, so the grid shows server data rather than LiveData.
                        adapter = new WallpaperGridAdapter(TrendingFragment.this, context, wallpapers);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                } catch (Exception e) {
                    // Any other exception in parsing or building the adapter ends the load without
                    // showing a Snackbar or retrying.
                    Log.e("UHDLOG", "" + e.getMessage());
                    refreshLayout.setRefreshing(false);
                    loading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner and flag are cleared before the retry; the retry's fetchFromServer
                // sets them again straight away.
                refreshLayout.setRefreshing(false);
                loading = false;
                if (retryCount < 4) {
                    retryCount++;
                    switch (retryCount) {
                        case 1:
                            url = "https://wallpaper-host.example/scripts/get_gallery_array_GET.php";
                            break;
                        case 2:
                            url = "https://www.backup-host.example/scripts/get_gallery_array_GET.php";
                            break;
                        case 3:
                            url = "https://www.wallpaper-host.example/scripts/get_gallery_array_GET.php";
                            break;
                    }
                    // recall data
                    try {
                        fetchFromServer();
                    } catch (Exception e) {
                        Log.e("UHDLOG", "" + e.getMessage());
                    }
                } else {
                    if (error instanceof NetworkError) {
                        // Duration 0 is Snackbar.LENGTH_LONG.
                        Snackbar snackbar = Snackbar.make(recyclerView, "Network not Available. Please Check Internet Connection!", 0);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof ServerError) {
                        Snackbar snackbar = Snackbar.make(recyclerView, "Server might be down. Please Try Again after few minutes!", 0);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof ParseError) {
                        Snackbar snackbar = Snackbar.make(recyclerView, "Something went wrong. Please Try Again!", 0);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof NoConnectionError) {
                        Snackbar snackbar = Snackbar.make(recyclerView, "Network not Available. Please Try Again!", 0);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof TimeoutError) {
                        Snackbar snackbar = Snackbar.make(recyclerView, "Something went wrong. Please Try Again!", 0);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                        snackbar.show();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sort", sortKey);
                return params;
            }
        };
        // Caching is turned off so every refresh reaches the server.
        request.setShouldCache(false);
        MySingleton.getMinstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Finds the views, opens the preferences named by pref_label, styles the refresh spinner for
     * the theme and hooks pull-to-refresh to refresh. It must run before setupList.
     */
    public void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        if (Build.VERSION.SDK_INT >= 19) {
            prefs = Objects.requireNonNull(context).getSharedPreferences(getString(R.string.pref_label), 0);
        } else {
            prefs = context.getSharedPreferences(getString(R.string.pref_label), 0);
        }

        sortNameText = rootView.findViewById(R.id.trend_sortname_cat_name);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_refresh);
        // A theme lookup that throws only leaves the spinner with its default colours.
        try {
            ThemePreferences SM = new ThemePreferences(context);
            // White, orange and yellow themes get a white spinner on black; any other theme gets
            // black on white.
            if (SM.getTheme().equals(getString(R.string.white_theme)) || SM.getTheme().equals(getString(R.string.orange_theme)) || SM.getTheme().equals(getString(R.string.yellow_theme))) {
                refreshLayout.setColorSchemeColors(Color.parseColor("#ffffff"));
                refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#000000"));
            } else {
                refreshLayout.setColorSchemeColors(Color.parseColor("#000000"));
                refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            Log.e("UHDLOG", "" + e.getMessage());
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // One pick in five lands on 1, and then favorites or downloads are picked evenly, so each
        // has a one in ten chance of replacing the default "views".
        int[] optionsArray = {1, 2, 3, 4, 5};
        if (optionsArray[new Random().nextInt(optionsArray.length)] == 1) {
            String[] Options = {"favorites", "downloads"};
            sortKey = Options[new Random().nextInt(Options.length)];
        }
    }

    /**
     * Resets to the primary endpoint and the first retry step, then reloads through setupList. If
     * a load is already running, only the pull-to-refresh spinner is stopped.
     */
    public void refresh() {
        url = "https://www.wallpaper-host.example/scripts/get_trending_order.php";
        retryCount = 0;
        if (!loading) {
            // checking if loading requests is already on going
            if (wallpapers.size() != 0) {
                // The adapter is told the items are gone before the list is emptied, while
                // wallpapers.size() still gives the old count.
                adapter.notifyItemRangeRemoved(0, wallpapers.size()); // clear previous items
            }
            // Set before setupList so a second pull during the load is ignored; setupList's fetch
            // or local load clears it.
            loading = true;
            wallpapers.clear();
            setupList();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the title for sortKey; a key with no case here leaves the earlier text but still makes
     * the view visible.
     */
    public void updateSortTitle() {
        sortNameText.setVisibility(View.VISIBLE);
        switch (sortKey) {
            case "todays":
                sortNameText.setText("Todays Hit");
                break;
            case "weekly":
                sortNameText.setText("Weekly Hit");
                break;
            case "monthly":
                sortNameText.setText("Monthly Hit");
                break;
            case "6months":
                sortNameText.setText("Six Months Hit");
                break;
            case "yearly":
                sortNameText.setText("Yearly Hit");
                break;
            case "views":
                sortNameText.setText("Most Viewed");
                break;
            case "favorites":
                sortNameText.setText("Most Favorited");
                break;
            case "downloads":
                sortNameText.setText("Most Downloaded");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 2 with RESULT_OK, and only once the list and adapter exist.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && recyclerView != null && adapter != null) {
            int ArrayPosition = data.getIntExtra("ARRAYPOSITION", 0);
            // Scrolls only for a position above 0 with at least four items after it. With 20 items
            // and position 10, 10 + 3 = 13 < 20, so it scrolls; position 17 gives 20, which fails.
            if (ArrayPosition > 0 && ArrayPosition + 3 < adapter.getItemCount()) {
                RecyclerView.SmoothScroller smoothScroller = null;
                if (context != null) {
                    // Snapping to start puts the returned item at the top of the grid instead of
                    // just bringing it into view.
                    smoothScroller = new LinearSmoothScroller(context) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    smoothScroller.setTargetPosition(ArrayPosition);
                    recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                } else {
                    // Without a context no smooth scroller can be built, so the list jumps to
                    // position + 3.
                    recyclerView.getLayoutManager().scrollToPosition(ArrayPosition + 3);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.trending_sec_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated again each time the fragment's view is recreated; fields set from
        // it are rebound below.
        rootView = inflater.inflate(R.layout.activity_art_view, container, false);

        context = getContext();
        // Each new view starts at the primary endpoint, dropping any fallback host chosen earlier.
        url = "https://www.wallpaper-host.example/scripts/get_trending_order.php";
        // A fragment whose view is made again starts from an empty list.
        wallpapers = new ArrayList<>();
        bindViews();
        setupList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // A cancelled Volley request does not deliver its callbacks, so they do not touch the
        // views after the fragment is gone.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort items change sortKey before refresh so the new key goes to the server or the local
        // query; reload keeps the current key.
        switch (item.getItemId()) {

            case R.id.options_reload:
                refresh();
                break;
            case R.id.most_viewed:
                sortKey = "views";
                refresh();
                break;
            case R.id.most_favorite:
                sortKey = "favorites";
                refresh();
                break;
            case R.id.most_download:
                sortKey = "downloads";
                refresh();
                break;
        }

        // The result of super is returned even when a case above handled the item.
        return super.onOptionsItemSelected(item);
    }

}
