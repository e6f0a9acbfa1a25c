package hd.uhd.wallpapers.best.quality.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.gallery.CategoryFragment;
import hd.uhd.wallpapers.best.quality.gallery.GalleryFragment;
import hd.uhd.wallpapers.best.quality.gallery.TrendingFragment;
import hd.uhd.wallpapers.best.quality.hacky.HackyDrawerLayout;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;

import org.joda.time.DateTime;

/**
 * Hosts the Gallery, Trending and Categories tabs in a drawer, and opens Settings from it.
 */
public class MainActivity extends AppCompatActivity {
    ThemePreferences themeHelper;
    HackyDrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeHelper = new ThemePreferences(this);
        try {
            setTheme(getResources().getIdentifier(themeHelper.getTheme(), "style",
                    getPackageName()));
        } catch (Exception ex) {
            setTheme(R.style.BlackBlueTheme);
        }

        setContentView(R.layout.activity_main);

        // Eng_Notification_Receiver reads when the app was last opened
        getSharedPreferences(getString(R.string.pref_label), 0).edit()
                .putString("APP_OPEN_DATENTIME", DateTime.now().toString()).apply();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (HackyDrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawer.closeDrawer(GravityCompat.START);
                int id = item.getItemId();
                if (id == R.id.nav_settings) {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    return false;
                }
                showTab(id == R.id.nav_trending ? new TrendingFragment()
                        : id == R.id.nav_categories ? new CategoryFragment() : new GalleryFragment());
                setTitle(item.getTitle());
                return true;
            }
        });
        if (savedInstanceState == null) {
            showTab(new GalleryFragment());
            navigationView.setCheckedItem(R.id.nav_gallery);
        }
    }

    private void showTab(Fragment tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commit();
    }
}
