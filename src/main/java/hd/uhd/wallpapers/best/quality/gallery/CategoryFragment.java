/*
 * Shows a list of wallpaper categories and lets the user search, swipe-refresh or reload it. On
 * view creation, loadData picks a source. If the stored reload timestamp is at least 15 seconds
 * old and the two stored database versions match, a GalleryViewModel feeds the adapter through
 * LiveData. Otherwise fetchCategories requests a JSON array with Volley, stepping through backup
 * addresses on empty or failed responses. The fields categories, loading, retryCount and url are
 * shared by the fetch callbacks, reload and the search listener, so each path resets or updates
 * them in a set order.
 */
package hd.uhd.wallpapers.best.quality.gallery;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.adapter.CategoryAdapter;
import hd.uhd.wallpapers.best.quality.model.ImageInfo;
import hd.uhd.wallpapers.best.quality.singleton.MySingleton;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;
import hd.uhd.wallpapers.best.quality.viewmodel.GalleryViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {


    /**
     * Set in onCreateView before setupViews runs, because setupViews looks up the list and refresh
     * views inside it.
     */
    View rootView;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    Context context;
    String url;
    /**
     * Replaced by the observed LiveData list on the view-model path, and appended to by
     * fetchCategories, so it is also the list the search filters.
     */
    List<ImageInfo> categories = new ArrayList<>();
    /**
     * True while a fetch is running; reload does nothing but stop the spinner while this is set.
     */
    boolean loading = false;
    /**
     * Counts fallbacks for the current load, from 0 to 4; reload and a fresh view reset it through
     * url and this field.
     */
    int retryCount = 0;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    JsonArrayRequest request;
    SharedPreferences prefs;
    GalleryViewModel viewModel;

    public CategoryFragment() {
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Returns how many whole seconds d1 is after d2, clamped at 0 when d1 is equal or earlier.
     */
    private int secondsBetween(DateTime d1, DateTime d2) {
        Duration duration = new Duration(d2, d1);
        long diff = duration.getStandardSeconds();
        if (diff > 0)
            return (int) diff;
        else
            return 0;
    }
    private void loadData() {
        org.joda.time.format.DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime();
        // The default is a timestamp long past, so a missing key always passes the age test below.
        DateTime dateTimeis = dateTimeFormatter.parseDateTime(prefs.getString("DATABASERELOADEDDATETIME","1994-12-31T18:20:55.445Z"));
        DateTime dateTimenow = DateTime.now(DateTimeZone.getDefault());

        // Use the local database when it was reloaded at least 15 seconds ago and is up to date
        if(secondsBetween(dateTimenow,dateTimeis) >= 15 && prefs.getInt("CURRENTDATABASEVERSION",1) == prefs.getInt("DATABASEVERSION",0)) {
            setupViewModel();
        }
        else {
            fetchCategories();
        }
    }
    /**
     * The adapter starts without data, and the observer fills it whenever the LiveData changes,
     * including the first value it delivers.
     */
    private void setupViewModel() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Objects.requireNonNull exists only from API 19, so older devices pass the context
        // through unchecked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adapter = new CategoryAdapter(Objects.requireNonNull(getContext()), "categories");
        }
        else {
            adapter = new CategoryAdapter(getContext(), "categories");
        }
        recyclerView.setAdapter(adapter);
        viewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        // This path never shows a network load, so it clears a spinner or loading flag left by a
        // swipe or reload.
        refreshLayout.setRefreshing(false);
        loading = false;
        viewModel.getCategories().observe(this, new Observer<List<ImageInfo>>() {
            @Override
            public void onChanged(List<ImageInfo> imageInfos) {
                // Keeps the search listener filtering over the latest observed list.
                categories = imageInfos;
                adapter.setCategories(imageInfos);
            }
        });
    }
    /**
     * Must run before loadData, because loadData reads prefs and fetchCategories drives
     * refreshLayout.
     */
    public void setupViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            prefs = Objects.requireNonNull(getContext()).getSharedPreferences(
                    getString(R.string.pref_label), 0);
        }
        else {
            prefs = context.getSharedPreferences(
                    getString(R.string.pref_label), 0);
        }
        refreshLayout = rootView.findViewById(R.id.view_refresh);
        try {
            ThemePreferences themePreferences = new ThemePreferences(context);
            // The white, orange and yellow themes get a white spinner on a black disc; every other
            // theme gets the reverse.
            if (themePreferences.getTheme().equals(getString(R.string.white_theme)) ||
                    themePreferences.getTheme().equals(getString(R.string.orange_theme)) ||
                    themePreferences.getTheme().equals(getString(R.string.yellow_theme))) {
                refreshLayout.setColorSchemeColors(Color.parseColor("#ffffff"));
                refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#000000"));
            } else {

                refreshLayout.setColorSchemeColors(Color.parseColor("#000000"));
                refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception ex) {
            Log.e("UHDLOG",""+ex.getMessage());
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }
    /**
     * Each call builds and queues a new request for the current url; the listeners below may call
     * it again for the next address.
     */
    public void fetchCategories() {
        loading = true;
        refreshLayout.setRefreshing(true);
        request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array counts as a failure and moves to the next address, as an error
                // does.
                if (response.length() < 1) {
                    if (retryCount >= 4) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        return;
                    }
                    // Trace: the first try uses the address from onCreateView or reload; counts 1
                    // to 3 switch to the next three addresses; count 4 has no case, so the third
                    // backup is tried again, making five requests before giving up.
                    retryCount++;
                    // Fall back to the next mirror
                    switch (retryCount) {
                        case 1:
                            url = "https://mirror-two.example/scripts/get_categories.php";
                            break;
                        case 2:
                            url = "https://www.mirror-one.example/scripts/get_categories.php";
                            break;
                        case 3:
                            url = "https://www.mirror-two.example/scripts/get_categories.php";
                            break;
                    }
                    try {
                        fetchCategories();
                    } catch (Exception ex) {
                        Log.e("UHDLOG", "" + ex.getMessage());
                    }
                } else {
                    // Entries without "id" are skipped; a missing "name" uses the id as the title,
                    // and a missing "package_name" becomes an empty string.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject category = response.getJSONObject(i);
                            if (category.has("id")) {
                                if (category.has("name")) {
                                    if (category.has("package_name")) {
                                        categories.add(new ImageInfo(category.getString("id"),category.getString("name"), category.getString("package_name")));
                                    }
                                    else {
                                        categories.add(new ImageInfo(category.getString("id"),category.getString("name"), ""));
                                    }
                                }
                                else {
                                    if (category.has("package_name")) {
                                        categories.add(new ImageInfo(category.getString("id"),category.getString("id"), category.getString("package_name")));
                                    }
                                    else {
                                        categories.add(new ImageInfo(category.getString("id"),category.getString("id"), ""));
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            // A bad entry is logged and skipped, so the rest of the array is still
                            // read.
                            Log.e("UHDLOG", "" + ex.getMessage());
                        }
                    }
                    // Reached when every entry lacked an id or failed to parse; the spinner stops
                    // and no adapter is built.
                    if (categories.size() == 0) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        return;
                    }
                    try {
                        // A new adapter is built from the whole list rather than updating the old
                        // one.
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter = new CategoryAdapter(context, categories, "categories");
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    } catch (Exception ex) {
                        Log.e("UHDLOG", "" + ex.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is cleared at once; a retry started below sets it again through
                // fetchCategories.
                refreshLayout.setRefreshing(false);
                loading = false;
                // Uses the same address sequence as the empty-response path, sharing retryCount,
                // so the two kinds of failure count together.
                if (retryCount < 4) {
                    retryCount++;
                    // Fall back to the next mirror
                    switch (retryCount) {
                        case 1:
                            url = "https://mirror-two.example/scripts/get_categories.php";
                            break;
                        case 2:
                            url = "https://www.mirror-one.example/scripts/get_categories.php";
                            break;
                        case 3:
                            url = "https://www.mirror-two.example/scripts/get_categories.php";
                            break;
                    }
                    try {
                        fetchCategories();
                    } catch (Exception ex) {
                        Log.e("UHDLOG", "" + ex.getMessage());
                    }
                } else {
                    // After the last retry, a Snackbar with a Retry action that calls reload is
                    // shown only for these five error types; any other error type shows nothing.
                    if (error instanceof NetworkError) {
                        final Snackbar msg = Snackbar.make(recyclerView, "Network not Available. Please Check Internet Connection!", Snackbar.LENGTH_LONG)
                                .setAction("Retry!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reload();
                                    }
                                });
                        msg.show();
                    } else if (error instanceof ServerError) {
                        final Snackbar msg = Snackbar.make(recyclerView, "Server might be down. Please Try Again after few minutes!", Snackbar.LENGTH_LONG)
                                .setAction("Retry!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reload();
                                    }
                                });
                        msg.show();
                    } else if (error instanceof ParseError) {
                        final Snackbar msg = Snackbar.make(recyclerView, "Something went wrong. Please Try Again!", Snackbar.LENGTH_LONG)
                                .setAction("Retry!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reload();
                                    }
                                });
                        msg.show();
                    } else if (error instanceof NoConnectionError) {
                        final Snackbar msg = Snackbar.make(recyclerView, "Network not Available. Please Try Again!", Snackbar.LENGTH_LONG)
                                .setAction("Retry!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reload();
                                    }
                                });
                        msg.show();
                    } else if (error instanceof TimeoutError) {
                        final Snackbar msg = Snackbar.make(recyclerView, "Something went wrong. Please Try Again!", Snackbar.LENGTH_LONG)
                                .setAction("Retry!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reload();
                                    }
                                });
                        msg.show();
                    }
                }
            }
        });
        // Caching is off so each reload asks the server again instead of getting a stored answer.
        request.setShouldCache(false);

        // The request is run on the shared queue held by MySingleton.
        MySingleton.getMinstance(context).addToRequestQueue(request);
    }
    /**
     * Restarts loading from the first address with a fresh retry count, whether called by swipe,
     * menu or Snackbar.
     */
    public void reload() {
        url = "https://mirror-one.example/scripts/get_categories.php";
        retryCount = 0;
        if (loading == false) {
            // The adapter is told about the removal before the list is cleared, while the old size
            // is still known.
            if (categories.size() != 0) {
                adapter.notifyItemRangeRemoved(0, categories.size());
            }
            loading = true;
            categories.clear();
            // loadData may take the view-model path again, which clears loading itself.
            loadData();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cat_sec_menu, menu);
        MenuItem myActionMenuItem = menu.findItem( R.id.options_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        EditText editText;
        try {
            TypedValue typedValue = new TypedValue();
            // Reads the theme's textColor attribute so the search text and hint match the current
            // theme.
            getContext().getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
            editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(typedValue.data);
            editText.setHintTextColor(typedValue.data);
        }
        catch (Exception ex) {
            Log.e("UHDLOG",""+ex.getMessage());
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String p1) {
                try {
                    // Spaces are removed from the query and it is lowercased; for example "Ca rs"
                    // becomes "cars" and matches a title "Sports Cars". An empty query matches
                    // every title.
                    p1 = p1.replace(" ", "");
                    p1 = p1.toLowerCase();
                    List<ImageInfo> searchResult = new ArrayList<>();
                    // Each change filters the full categories list, not the adapter's current
                    // filtered list, so deleting characters widens the results again.
                    for (ImageInfo category : categories) {
                        if (category.getTitle().toLowerCase().contains(p1)) {
                            searchResult.add(category);
                        }
                    }
                    adapter.setCategories(searchResult);
                }
                catch (Exception ex) {
                    Log.e("UHDLOG",""+ex.getMessage());
                }
                return true;
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the host attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        context = getContext();
        // Starts each new view from the first address; retryCount is not reset here.
        url = "https://mirror-one.example/scripts/get_categories.php";
        // A fragment whose view is made again starts from an empty list, so a fetch does not
        // append to the old one.
        categories = new ArrayList<>();
        setupViews();
        loadData();
        return rootView;
    }
    @Override
    public void onDestroy() {
        // A cancelled Volley request does not deliver its response, so the listeners will not
        // touch this fragment's views after it is destroyed.
        if(request!=null) {
            if(!request.isCanceled()) {
                request.cancel();
            }
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.options_reload) {
            reload();
        }
        // The superclass is still called for every item, including the reload item.
        return super.onOptionsItemSelected(item);
    }
}
