/*
 * Shows a grid of wallpapers, filled either from a local store reached through GalleryViewModel or
 * directly from a JSON array fetched with Volley. onCreateView binds the views and preferences,
 * then initGallery picks the source. A store under 1000 items or mismatched version keys in
 * preferences triggers a wipe, a category load and a fetch that also writes each item to the
 * store. A reload stamp under 15 seconds old triggers a network fetch that does not save;
 * otherwise the store's live list feeds the adapter. Empty or failed responses retry against a
 * rotating list of hosts, and the shared loading flag keeps reloadGallery from starting a second
 * load.
 */
package hd.uhd.wallpapers.best.quality.gallery;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.adapter.WallpaperGridAdapter;
import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.singleton.MySingleton;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;
import hd.uhd.wallpapers.best.quality.viewmodel.GalleryViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends Fragment {

    /**
     * Starts empty in initGallery and is filled by the store observer through setItems. After each
     * successful network fetch it is replaced by a new adapter built over categories.
     */
    WallpaperGridAdapter adapter;

    /**
     * Kept so that the refresh listener and onDestroy can cancel the pending gallery fetch.
     */
    StringRequest galleryRequest;

    JsonArrayRequest categoriesRequest;

    RecyclerView recyclerView;

    TextView categoryNameView;

    /**
     * Holds DATABASERELOADEDDATETIME, CURRENTDATABASEVERSION and DATABASEVERSION, which
     * initGallery reads to choose between the store and the network. Set in bindViews.
     */
    SharedPreferences prefs;

    View rootView;

    Context context;

    private SwipeRefreshLayout swipeRefresh;

    private String sortOrder = "random";

    /**
     * Host currently used for the gallery fetch. The retry branches move it along the mirror list,
     * and reloadGallery and onCreateView set it back to the first host.
     */
    String galleryUrl;

    String categoriesUrl;

    /**
     * Receives every WallpaperItem parsed from gallery responses, appended across retries. It is
     * emptied only by reloadGallery or a new view, and the adapter built after a fetch is given
     * this list.
     */
    ArrayList<WallpaperItem> categories = new ArrayList<WallpaperItem>();

    GalleryViewModel viewModel;

    /**
     * True while a gallery load is in progress. reloadGallery refuses to start a new load while it
     * is set.
     */
    boolean loading = false;

    /**
     * Counts the gallery retries used since the last reset, from 0 to 4. At 4, an empty response
     * stops silently and an error shows a Snackbar instead of retrying.
     */
    int galleryAttempts = 0;

    /**
     * Counts the category retries, from 0 to 4. Nothing in this class sets it back to 0, so the
     * limit covers the fragment's whole life.
     */
    int categoriesAttempts = 0;

    /**
     * Registers for options menu callbacks, so onCreateOptionsMenu and onOptionsItemSelected are
     * called for this fragment.
     */
    public GalleryFragment() {
        setHasOptionsMenu(true);
    }



    /**
     * Returns the whole seconds by which first lies after second, or 0 when first is not later.
     * The Duration runs from second to first: with first 12 s after second it gives 12, and
     * swapping the arguments gives a negative span, which returns 0.
     */
    private int secondsBetween(DateTime first, DateTime second) {
        Duration duration = new Duration(second, first);
        if (duration.getStandardSeconds() > 0) {
            return (int) duration.getStandardSeconds();
        } else {
            return 0;
        }
    }

    /**
     * Uses the store as the source. No network load runs on this path, so the spinner and the
     * loading flag are cleared at once. The observer is bound to this fragment's lifecycle, so
     * each list the view model publishes while the fragment is active goes straight to the
     * adapter.
     */
    private void observeGallery() {
        swipeRefresh.setRefreshing(false);
        loading = false;
        viewModel.getAll().observe(this, new Observer<List<WallpaperItem>>() {
            @Override
            public void onChanged(@Nullable List<WallpaperItem> wallpaperItems) {
                adapter.setItems(wallpaperItems);
            }
        });
    }

    /**
     * Fetches the category list and inserts each entry into the store through the view model; no
     * view is updated here. An empty array or a Volley error moves categoriesUrl to the next host
     * and calls this method again, so each retry is a fresh request.
     */
    private void loadCategories() {

        categoriesRequest = new JsonArrayRequest(Request.Method.GET, categoriesUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array is handled like a failure and triggers a retry on the next host.
                if (response.length() < 1) {
                    // Retries are numbered 1 to 4. The fourth matches no case, so it repeats the
                    // third retry's URL, and after that the outcome is dropped.
                    if (categoriesAttempts < 4) {
                        categoriesAttempts++;
                        // try the next mirror
                        switch (categoriesAttempts) {
                            case 1:
                                categoriesUrl = "https://www.primary.example/scripts/get_categories.php".replace("www.", "");
                                break;
                            case 2:
                                categoriesUrl = "https://www.secondary.example/scripts/get_categories.php";
                                break;
                            case 3:
                                categoriesUrl = "https://www.primary.example/scripts/get_categories.php";
                                break;
                        }
                        try {
                            loadCategories();
                        } catch (Exception e) {
                            Log.e("UHDLOG", "" + e.getMessage());
                        }
                    }
                } else {
                    // Entries without an id are skipped. A missing name falls back to the id and a
                    // missing package_name to an empty string. A JSONException on one entry is
                    // logged, and the loop moves on to the next entry.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            if (obj.has("id")) {
                                if (obj.has("name")) {
                                    if (obj.has("package_name")) {
                                        viewModel.insertCategory(new ImageInfo(obj.getString("id"), obj.getString("name"), obj.getString("package_name")));
                                    } else {
                                        viewModel.insertCategory(new ImageInfo(obj.getString("id"), obj.getString("name"), ""));
                                    }
                                } else {
                                    if (obj.has("package_name")) {
                                        viewModel.insertCategory(new ImageInfo(obj.getString("id"), obj.getString("id"), obj.getString("package_name")));
                                    } else {
                                        viewModel.insertCategory(new ImageInfo(obj.getString("id"), obj.getString("id"), ""));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("UHDLOG", "" + e.getMessage());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same host rotation as the empty-response branch. Once four retries are spent,
                // the error is ignored.
                if (categoriesAttempts < 4) {
                    categoriesAttempts++;
                    // try the next mirror
                    switch (categoriesAttempts) {
                        case 1:
                            categoriesUrl = "https://primary.example/scripts/get_categories.php";
                            break;
                        case 2:
                            categoriesUrl = "https://www.secondary.example/scripts/get_categories.php";
                            break;
                        case 3:
                            categoriesUrl = "https://www.primary.example/scripts/get_categories.php";
                            break;
                    }
                    loadCategories();
                }
            }
        }){};
        // Caching is off, so each attempt reaches the current host instead of reusing an earlier
        // response.
        categoriesRequest.setShouldCache(false);
        // The request goes onto the shared Volley queue held by MySingleton.
        MySingleton.getMinstance(context).addToRequestQueue(categoriesRequest);
    }

    /**
     * Chooses where the list comes from and starts loading it. It needs bindViews to have run
     * first, because it reads prefs, swipeRefresh and recyclerView. reloadGallery calls it again
     * after clearing the list, so every path must leave the loading flag in a consistent state.
     */
    public void initGallery() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // java.util.Objects exists only from API 19, so older releases pass getContext() without
        // the null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adapter = new WallpaperGridAdapter(this, Objects.requireNonNull(getContext()));
        } else {
            adapter = new WallpaperGridAdapter(this, getContext());
        }

        // The column count is read from a string resource and parsed as an integer. This grid
        // manager replaces the linear one set above.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Integer.valueOf(getResources().getString(R.string.span_count))));
        recyclerView.setAdapter(adapter);

        // Scoped to this fragment, so repeated calls return the same view model while the fragment
        // lives.
        viewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);

        DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
        // The stamp is stored as an ISO text. When the key is absent, the parsed default lies long
        // before now, so the 15-second window check below fails.
        DateTime databaseReloadedDateTime = formatter.parseDateTime(prefs.getString("DATABASERELOADEDDATETIME", "1994-12-31T18:20:55.445Z"));

        // On a fresh install, CURRENTDATABASEVERSION reads as 1 and DATABASEVERSION as 0, so they
        // differ and a full reload runs even before the item count is considered.
        if (viewModel.getTotalCount() < 1000 || prefs.getInt("CURRENTDATABASEVERSION", 1) != prefs.getInt("DATABASEVERSION", 0)) {
            // Wipes the store first, so the fetch below, which saves each item, refills it from
            // empty. Categories are loaded into the store alongside it.
            viewModel.deleteAll();
            viewModel.refresh();
            loadCategories();
            fetchGallery(true);
            // Remember when the database was reloaded
            final SharedPreferences.Editor editor = prefs.edit();
            // DateTime's toString is ISO 8601, which the dateTime formatter above parses back. The
            // stamp is written when the fetch is queued, not when it finishes.
            editor.putString("DATABASERELOADEDDATETIME", String.valueOf(DateTime.now(DateTimeZone.getDefault())));
            editor.apply();
        } else if (secondsBetween(DateTime.now(DateTimeZone.getDefault()), databaseReloadedDateTime) < 15) {
            fetchGallery(false);
        } else {
            observeGallery();
        }

    }

    /**
     * Requests the gallery array, appends each object as a WallpaperItem to categories, and writes
     * each one to the store when saveToDatabase is true. It then installs a new adapter over the
     * list. Empty arrays and Volley errors retry on the next host with the same saveToDatabase
     * value. After four retries, an error shows a Snackbar whose Retry action calls reloadGallery.
     */
    public void fetchGallery(final Boolean saveToDatabase) {

        // While loading is true, reloadGallery will not start another load. Every exit path of the
        // request clears the flag again, the outer catch included.
        loading = true;
        swipeRefresh.setRefreshing(loading);

        galleryRequest = new StringRequest(Request.Method.GET, galleryUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray arr = new JSONArray(response);
                    // The flag is cleared before the retry because the recursive call sets it
                    // again. If no retry remains, this leaves the fragment idle with no message.
                    if(arr.length() < 1) {
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                        if (galleryAttempts < 4) {
                            galleryAttempts++;
                            // try the next mirror
                            switch (galleryAttempts) {
                                case 1:
                                    galleryUrl = "https://secondary.example/scripts/get_gallery_array_GET.php";
                                    break;
                                case 2:
                                    galleryUrl = "https://www.primary.example/scripts/get_gallery_array_GET.php";
                                    break;
                                case 3:
                                    galleryUrl = "https://www.secondary.example/scripts/get_gallery_array_GET.php";
                                    break;
                            }
                            try {
                                fetchGallery(saveToDatabase);
                            } catch (Exception e) {
                                Log.e("UHDLOG", "" + e.getMessage());
                            }
                        }
                    } else {
                        // Only id is required. catname, uhd and editorchoice default to an empty
                        // string. The view, favourite and download counts are read only when all
                        // three are present, else all become 0. For example, an object with id and
                        // viewcount only yields 0, 0, 0. A count that is not an integer string
                        // throws NumberFormatException, which the per-item catch does not handle.
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("id")) {
                                    if (obj.has("catname")) {
                                        if (obj.has("uhd")) {
                                            if (obj.has("editorchoice")) {
                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), obj.getString("uhd"), Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , obj.getString("editorchoice")));
                                                    // The item just appended is the last element, so the
                                                    // saved row matches the displayed one.
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), obj.getString("uhd"), 0, 0
                                                            , 0
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            } else {

                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), obj.getString("uhd"), Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), obj.getString("uhd"), 0, 0
                                                            , 0
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            }
                                        } else {
                                            if (obj.has("editorchoice")) {
                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), "", Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), "", 0, 0
                                                            , 0
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            } else {

                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), "", Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), obj.getString("catname"), "", 0, 0
                                                            , 0
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            }
                                        }
                                    } else {
                                        if (obj.has("uhd")) {
                                            if (obj.has("editorchoice")) {
                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", obj.getString("uhd"), Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", obj.getString("uhd"), 0, 0
                                                            , 0
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            } else {

                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", obj.getString("uhd"), Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", obj.getString("uhd"), 0, 0
                                                            , 0
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            }
                                        } else {
                                            if (obj.has("editorchoice")) {
                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", "", Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", "", 0, 0
                                                            , 0
                                                            , obj.getString("editorchoice")));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            } else {
                                                if (obj.has("favcount") && obj.has("downloadcount") && obj.has("viewcount")) {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", "", Integer.valueOf(obj.getString("viewcount")), Integer.valueOf(obj.getString("favcount"))
                                                            , Integer.valueOf(obj.getString("downloadcount"))
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                } else {
                                                    categories.add(new WallpaperItem(obj.getString("id"), "", "", 0, 0
                                                            , 0
                                                            , ""));
                                                    if(saveToDatabase){viewModel.insertWallpaper(categories.get(categories.size()-1));}
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("UHDLOG", "" + e.getMessage());
                            }
                        }

                        // Records CURRENTDATABASEVERSION as the stored version. initGallery
                        // compares these two keys on the next run to decide whether to wipe and
                        // reload.
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("DATABASEVERSION", prefs.getInt("CURRENTDATABASEVERSION", 0));
                        editor.apply();

                        // A new adapter over the whole accumulated list replaces the previous one,
                        // so the store observer's adapter no longer drives the grid.
                        recyclerView.setLayoutManager(new GridLayoutManager(context, Integer.valueOf(getResources().getString(R.string.span_count))));
                        adapter = new WallpaperGridAdapter(GalleryFragment.this, context, categories);
                        recyclerView.setAdapter(adapter);

                        swipeRefresh.setRefreshing(false);
                        loading = false;

                    }
                } catch (Exception e) {
                    // Handles a malformed array, or a count that stops the loop, as above. Items
                    // appended before the failure stay in categories, but no new adapter is
                    // installed and the version key is not updated.
                    Log.e("UHDLOG", "" + e.getMessage());
                    swipeRefresh.setRefreshing(false);
                    loading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flags are cleared first, because a retry sets them again and the Snackbar
                // path leaves the fragment idle.
                swipeRefresh.setRefreshing(false);
                loading = false;

                if (galleryAttempts < 4) {
                    galleryAttempts++;
                    // try the next mirror
                    switch (galleryAttempts) {
                        case 1:
                            galleryUrl = "https://secondary.example/scripts/get_gallery_array_GET.php";
                            break;
                        case 2:
                            galleryUrl = "https://www.primary.example/scripts/get_gallery_array_GET.php";
                            break;
                        case 3:
                            galleryUrl = "https://www.secondary.example/scripts/get_gallery_array_GET.php";
                            break;
                    }
                    try {
                        fetchGallery(saveToDatabase);
                    } catch (Exception e) {
                        Log.e("UHDLOG", "" + e.getMessage());
                    }
                } else {
                    Snackbar snackbar;
                    // Only these Volley error types get a message. Any other error type, such as
                    // an authentication failure, ends with nothing shown once retries are spent.
                    if (error instanceof NetworkError) {
                        snackbar = Snackbar.make(recyclerView, "Network not Available. Please Check Internet Connection!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadGallery();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof ServerError) {
                        snackbar = Snackbar.make(recyclerView, "Server might be down. Please Try Again after few minutes!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadGallery();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof ParseError) {
                        snackbar = Snackbar.make(recyclerView, "Something went wrong. Please Try Again!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadGallery();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof NoConnectionError) {
                        snackbar = Snackbar.make(recyclerView, "Network not Available. Please Try Again!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadGallery();
                            }
                        });
                        snackbar.show();
                    } else if (error instanceof TimeoutError) {
                        snackbar = Snackbar.make(recyclerView, "Something went wrong. Please Try Again!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Retry!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadGallery();
                            }
                        });
                        snackbar.show();
                    }

                }
            }
        }){};
        galleryRequest.setShouldCache(false);
        MySingleton.getMinstance(getContext()).addToRequestQueue(galleryRequest);

    }


    /**
     * Looks up the views in rootView and opens the preferences, so it must run after rootView is
     * inflated and before initGallery.
     */
    public void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        categoryNameView = rootView.findViewById(R.id.trend_sortname_cat_name);
        // Same API 19 split as in initGallery, because java.util.Objects is missing on older
        // releases.
        Context prefsContext = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? Objects.requireNonNull(getContext()) : context;
        prefs = prefsContext.getSharedPreferences(getString(R.string.pref_label), Context.MODE_PRIVATE);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.view_refresh);
        try {
            ThemePreferences themePreferences = new ThemePreferences(context);
            // The white, orange and yellow themes get a white spinner on a black disc; every other
            // theme gets black on white.
            if (themePreferences.getTheme().equals(getString(R.string.white_theme))
                    || themePreferences.getTheme().equals(getString(R.string.orange_theme))
                    || themePreferences.getTheme().equals(getString(R.string.yellow_theme))
                    ) {
                swipeRefresh.setColorSchemeColors(Color.parseColor("#ffffff"));
                swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#000000"));
            } else {
                swipeRefresh.setColorSchemeColors(Color.parseColor("#000000"));
                swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            // If reading the theme fails, it is logged and the spinner keeps its default colours;
            // the refresh listener below is still attached.
            Log.e("UHDLOG", "" + e.getMessage());
        }
        swipeRefresh.setOnRefreshListener(new
                                                  SwipeRefreshLayout.OnRefreshListener() {
                                                      @Override
                                                      public void onRefresh() {
                                                          // Clears loading before reloadGallery, so
                                                          // pull-to-refresh always restarts the load even when
                                                          // a fetch is still pending; that fetch is cancelled,
                                                          // so only the new one fills the list.
                                                          if (galleryRequest != null)
                                                              galleryRequest.cancel();
                                                          swipeRefresh.setRefreshing(false);
                                                          loading = false;
                                                          reloadGallery();
                                                      }
                                                  }
        );

    }

    /**
     * Resets the retry count and host, so a manual reload walks the whole mirror list again.
     * categoriesUrl is not touched. Called from pull-to-refresh, the reload menu item and the
     * Snackbar Retry actions.
     */
    public void reloadGallery() {
        galleryAttempts = 0;
        galleryUrl = "https://primary.example/scripts/get_gallery_array_GET.php";
        if (!loading) {
            // The adapter is told about the removal while categories still holds the old size;
            // clearing first would report zero removed items.
            if (categories.size() != 0) {
                adapter.notifyItemRangeRemoved(0, categories.size());
            }
            // Marked busy before initGallery. The fetch paths keep it set until their response
            // arrives, while the store path clears it at once.
            loading = true;
            categories.clear();
            initGallery();
        } else {
            // A load is already running, so only the spinner is hidden, and the pending request
            // keeps going.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (recyclerView != null && adapter != null) {
                int returnPostion = data.getIntExtra("ARRAYPOSITION", 0);
                // Position 0 or a missing extra causes no scroll.
                if(returnPostion > 0) {
                    // The check uses three items past the target. Example: returning from position
                    // 10 needs more than 13 items, so a list of 12 stays where it is.
                    int scrollToPostion = (returnPostion + 3);
                    if (scrollToPostion < adapter.getItemCount()) {
                        if (context != null) {
                            // 1st step is to get a LinearSmoothScroller:
                            final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                                @Override
                                protected int getVerticalSnapPreference() {
                                    return LinearSmoothScroller.SNAP_TO_START;
                                }
                            };
                            // 2nd step is to set the target position:
                            smoothScroller.setTargetPosition(returnPostion);
                            // 3rd and final: start the smooth scroll
                            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                        } else {
                            // Without a context, it jumps with no animation to three items past
                            // the returned position.
                            recyclerView.getLayoutManager().scrollToPosition(scrollToPostion); // don't pass in returnPostion here.
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the gallery menu, whose options_reload item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.gallery_sec_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: context and the starting URLs are set before bindViews and
        // initGallery read them.
        rootView = inflater.inflate(R.layout.content_gallery_view, container, false);
        context = getContext();
        // A fragment whose view is made again starts from an empty list.
        categories = new ArrayList<WallpaperItem>();
        galleryUrl = "https://primary.example/scripts/get_gallery_array_GET.php";
        categoriesUrl = "https://secondary.example/scripts/get_categories.php";
        bindViews();
        initGallery();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (galleryRequest != null && !galleryRequest.isCanceled()) {
            galleryRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.options_reload) {
            reloadGallery();
        }
        return super.onOptionsItemSelected(item);
    }
}
