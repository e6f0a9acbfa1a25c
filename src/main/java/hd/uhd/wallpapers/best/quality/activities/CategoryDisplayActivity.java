/*
 * Shows a grid of the wallpapers in one category. The saved theme is applied before the layout is
 * inflated, the toolbar is titled with the CATEGORYNAME extra, and a GalleryViewModel's LiveData
 * for that category feeds the grid adapter each time it emits. When an activity started with
 * request code 1 finishes with RESULT_OK, the ARRAYPOSITION it returns is used to smooth-scroll
 * the grid so that item sits at the top.
 */
package hd.uhd.wallpapers.best.quality.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.adapter.WallpaperGridAdapter;
import hd.uhd.wallpapers.best.quality.model.WallpaperItem;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;
import hd.uhd.wallpapers.best.quality.viewmodel.GalleryViewModel;

import java.util.List;

/**
 * Shows the stored wallpapers of one category, named by the CATEGORYNAME extra.
 */
public class CategoryDisplayActivity extends AppCompatActivity {
    ThemePreferences themeHelper;
    RecyclerView recyclerView;
    WallpaperGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeHelper = new ThemePreferences(this);
        // setTheme must run before setContentView, or the inflated views would not pick up the
        // theme. If reading or resolving the stored theme name throws, BlackBlueTheme is used
        // instead.
        try {
            setTheme(getResources().getIdentifier(themeHelper.getTheme(), "style",
                    getPackageName()));
        } catch (Exception ex) {
            setTheme(R.style.BlackBlueTheme);
        }

        setContentView(R.layout.activity_category_display);
        String categoryName = getIntent().getStringExtra("CATEGORYNAME");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The column count comes from the span_count string resource and is parsed as an integer,
        // so different resource configurations can set different counts.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getResources().getString(R.string.span_count))));
        adapter = new WallpaperGridAdapter(this);
        recyclerView.setAdapter(adapter);
        // With this activity as the lifecycle owner, updates arrive only while the activity is
        // started and stop when it is destroyed. Each list that is emitted is passed to setItems.
        ViewModelProviders.of(this).get(GalleryViewModel.class).getByCategory(categoryName).observe(this, new Observer<List<WallpaperItem>>() {
            @Override
            public void onChanged(List<WallpaperItem> wallpaperItems) {
                adapter.setItems(wallpaperItems);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1: the viewer was started from this activity's grid.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int returnPosition = data.getIntExtra("ARRAYPOSITION", 0);
            // Position 0 is already at the top, so it is skipped. The +3 check skips items near
            // the end. For example, with 30 items, position 26 scrolls because 29 < 30, but
            // position 27 does not because 30 is not below 30.
            if (returnPosition > 0 && returnPosition + 3 < adapter.getItemCount()) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        // SNAP_TO_START aligns the target row with the top edge instead of
                        // stopping as soon as the row is visible.
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(returnPosition);
                recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        }
    }
}
