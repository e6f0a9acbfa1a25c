/*
 * The main screen. After applying the theme, it records the time the app was opened, schedules
 * background jobs, and wires a navigation drawer whose items swap the fragment in content_frame.
 * The engagement job is scheduled on every launch under a fixed job id, so each launch replaces
 * the pending job. The daily job is scheduled only while both notification preferences allow it.
 * On a fresh start the gallery tab is shown and checked. After recreation, the fragment manager
 * restores the tab that was showing before.
 */
package hd.uhd.wallpapers.best.quality.activities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import hd.uhd.wallpapers.best.quality.jobService.Daily_Notification_Receiver;
import hd.uhd.wallpapers.best.quality.jobService.Eng_Notification_Receiver;
import hd.uhd.wallpapers.best.quality.utils.RequestCodes;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;

import org.joda.time.DateTime;

import java.util.concurrent.TimeUnit;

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
        SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_label), 0);
        // DateTime.toString gives an ISO-8601 string, so anything reading this value must parse it
        // back in that format.
        prefs.edit().putString("APP_OPEN_DATENTIME", DateTime.now().toString()).apply();
        // JobScheduler exists from API 21 on, so older devices get neither job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // Due just after the 14 days (1209600 s) the engagement job checks for; each open moves it on
            jobScheduler.schedule(new JobInfo.Builder(RequestCodes.REQUEST_CODE_WALLPAPER,
                    new ComponentName(this, Eng_Notification_Receiver.class))
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency(TimeUnit.SECONDS.toMillis(1209600 + 1)).build());
            // The daily job, which Settings cancels, while main and daily notifications are on
            if (prefs.getBoolean("MAINNOTIFICATION", false) && prefs.getBoolean("DAILYNOTIFICATION", true)) {
                // Scheduling again under the same id replaces the existing daily job instead of
                // adding a second one.
                jobScheduler.schedule(new JobInfo.Builder(RequestCodes.REQUEST_CODE_GALLERY,
                        new ComponentName(this, Daily_Notification_Receiver.class))
                        .setPeriodic(TimeUnit.DAYS.toMillis(1)).build());
            }
        }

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
                // Settings opens as a separate activity. Returning false keeps the Settings item
                // from being shown as selected in the drawer.
                if (id == R.id.nav_settings) {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    return false;
                }
                // Any id other than trending or categories, including nav_gallery, shows the
                // gallery tab.
                showTab(id == R.id.nav_trending ? new TrendingFragment()
                        : id == R.id.nav_categories ? new CategoryFragment() : new GalleryFragment());
                setTitle(item.getTitle());
                return true;
            }
        });
        // This runs only on a fresh start. After a configuration change, the fragment manager has
        // already restored the last tab, and replacing it here would reset it to the gallery.
        if (savedInstanceState == null) {
            showTab(new GalleryFragment());
            navigationView.setCheckedItem(R.id.nav_gallery);
        }
    }

    private void showTab(Fragment tab) {
        // replace removes whatever fragment was in content_frame. No back-stack entry is added, so
        // Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commit();
    }
}
