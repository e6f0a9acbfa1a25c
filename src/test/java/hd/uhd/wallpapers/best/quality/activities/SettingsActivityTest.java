/*
 * Tests SettingsActivity's rows by clicking them and reading back preferences, toggles, dialogs,
 * scheduled jobs and stored topic names. openSettings reaches the screen through MainActivity's
 * navigation menu, and every call builds a fresh activity, so tests call it again to see what a
 * stored choice does on the next opening. answer runs the main looper around a dialog button
 * press, and lastAdRequest reads the interstitial's last request by reflection. The last test
 * calls formatFileSize, deleteRecursively and isPremiumActive directly.
 */
package hd.uhd.wallpapers.best.quality.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.TestSupport;
import hd.uhd.wallpapers.best.quality.jobService.Eng_Notification_Receiver;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends TestSupport {

    public static SettingsActivity openSettings() {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The navigation item's handler started SettingsActivity, and its intent builds the screen
        // here.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static Set<String> topics() {
        // Reads the topic set kept in the firebase_messaging preferences; an empty set comes back
        // when none is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging", 0).getStringSet("topics", new HashSet<String>());
    }

    static void scheduleGalleryJob() {
        Context context = RuntimeEnvironment.getApplication();
        // Job 101 for Eng_Notification_Receiver, with a 1 second minimum delay so it is still
        // pending when a switch is pressed; tests then check whether the press removed it.
        context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(101,
                new ComponentName(context, Eng_Notification_Receiver.class)).setMinimumLatency(1000).build());
    }

    static boolean galleryJobPending() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(101) != null;
    }

    /** Runs the posted dialog and presses one of its buttons. */
    public static void answer(int button) {
        // Idles first so a dialog posted to the main thread exists, and again after the click so
        // work posted by its handlers runs.
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    static boolean checked(SettingsActivity settings, int toggle) {
        return ((SwitchCompat) settings.findViewById(toggle)).isChecked();
    }

    @Test
    public void theThemeDialogStoresThePickAndRestartsIntoIt() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.themeChooserContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_black_blue_button).performClick();
        // Picking black-blue closes the dialog without starting any activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.themeChooserContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_red_button).performClick();
        assertEquals("RedTheme", prefs().getString("APPTHEMEPREF", ""));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        TypedValue primary = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The restarted activity's colorPrimary resolves to the red theme's value.
        assertEquals(0xFFD32F2F, primary.data);
    }

    @Test
    public void thePreviewDialogStoresLowOrHigh() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.preview_image_quality_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_low_quality_image).performClick();
        assertEquals("low", prefs().getString("PREVIEWQUALITY", ""));
        settings.findViewById(R.id.preview_image_quality_tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_high_quality_image).performClick();
        assertEquals("high", prefs().getString("PREVIEWQUALITY", ""));
    }

    @Test
    public void theMainSwitchSubscribesAndAsksBeforeTurningOff() {
        SettingsActivity settings = openSettings();
        View mainSwitch = settings.findViewById(R.id.main_nottificaion_container);
        scheduleGalleryJob();
        mainSwitch.performClick();
        // Turning on joins ENABLED and DAILYNOTIFICATION, shows the daily and weekly rows, and
        // removes the pending job 101.
        assertEquals(new HashSet<>(Arrays.asList("ENABLED", "DAILYNOTIFICATION")), topics());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.daily_weekly_container).getVisibility());
        assertTrue(prefs().getBoolean("MAINNOTIFICATION", false) && checked(settings, R.id.main_notification_toggle));
        assertFalse(galleryJobPending());

        mainSwitch.performClick();
        // Turning off asks first; confirming clears all three flags, leaves every topic and hides
        // the rows.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(false, false, false), Arrays.asList(prefs().getBoolean("MAINNOTIFICATION", true),
                prefs().getBoolean("DAILYNOTIFICATION", true), prefs().getBoolean("WEEKLYNOTIFICATION", true)));
        assertTrue(topics().isEmpty());
        assertEquals(View.GONE, settings.findViewById(R.id.daily_weekly_container).getVisibility());

        mainSwitch.performClick();
        scheduleGalleryJob();
        mainSwitch.performClick();
        // Declining the off dialog keeps the main switch on but leaves daily off and weekly on,
        // with only ENABLED joined; the job scheduled after turning on is gone too.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(prefs().getBoolean("MAINNOTIFICATION", false),
                prefs().getBoolean("DAILYNOTIFICATION", true), prefs().getBoolean("WEEKLYNOTIFICATION", false)));
        assertEquals(new HashSet<>(Arrays.asList("ENABLED")), topics());
        assertFalse(galleryJobPending());
    }

    @Test
    public void dailyAndWeeklyFlipUntilTheLastOneOnAsks() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.main_nottificaion_container).performClick();
        // daily off with weekly on leaves the daily topic; on again joins it
        settings.findViewById(R.id.daily_notification_container).performClick();
        assertEquals(new HashSet<>(Arrays.asList("ENABLED")), topics());
        settings.findViewById(R.id.daily_notification_container).performClick();
        assertEquals(new HashSet<>(Arrays.asList("ENABLED", "DAILYNOTIFICATION")), topics());
        // Turning weekly off while daily is on needs no dialog.
        settings.findViewById(R.id.weekly_notification_container).performClick();
        assertFalse(prefs().getBoolean("WEEKLYNOTIFICATION", true) || checked(settings, R.id.weekly_notification_toggle));
        settings.findViewById(R.id.daily_notification_container).performClick();
        // Daily is now the last one on, so turning it off asks; confirming turns the main switch
        // off and leaves all topics.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("MAINNOTIFICATION", true) || prefs().getBoolean("DAILYNOTIFICATION", true));
        assertTrue(topics().isEmpty());

        // Weekly turns on without a dialog even though the main switch is off.
        settings.findViewById(R.id.weekly_notification_container).performClick();
        assertTrue(prefs().getBoolean("WEEKLYNOTIFICATION", false));
        settings.findViewById(R.id.weekly_notification_container).performClick();
        // Turning off the last one on asks again, and declining keeps weekly on.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("WEEKLYNOTIFICATION", false) && !prefs().getBoolean("DAILYNOTIFICATION", true));
    }

    @Test
    public void soundVibrateAndAutoSaveFlipAndPersist() {
        SettingsActivity settings = openSettings();
        // Sound and auto-save start checked, and vibrate starts unchecked, as its later flip to
        // true shows.
        assertTrue(checked(settings, R.id.notification_sound_toggle) && checked(settings, R.id.autosave_toggle));
        settings.findViewById(R.id.nottificaion_sound_container).performClick();
        settings.findViewById(R.id.nottificaion_vibrate_container).performClick();
        settings.findViewById(R.id.autosave_container).performClick();
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(prefs().getBoolean("NOTIFICATIONSOUND", true),
                prefs().getBoolean("NOTIFICATIONVIBRATION", false), prefs().getBoolean("AUTOSAVEIMAGE", true)));
        assertFalse(checked(settings, R.id.notification_sound_toggle) || checked(settings, R.id.autosave_toggle));
        assertTrue(checked(settings, R.id.notification_vibrate_toggle));
        // A second press flips auto-save back on, in both the preference and the toggle.
        settings.findViewById(R.id.autosave_container).performClick();
        assertTrue(prefs().getBoolean("AUTOSAVEIMAGE", false) && checked(settings, R.id.autosave_toggle));
    }

    @Test
    public void theCacheRowShowsTheCacheSizeAndClearingEmptiesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new File(context.getCacheDir(), "images").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "images/a"))) {
            // 1536 bytes is 1.5 x 1024, so the row should show 1.5 kB.
            out.write(new byte[1536]);
        }
        WallpaperServer.stop(); // no image comes into the cache meanwhile
        SettingsActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.cachesize_tx);
        assertEquals("1.5 kB", size.getText().toString());
        settings.findViewById(R.id.cachecontainer).performClick();
        // Clearing empties the cache folder, and the row shows 0 Bytes at once.
        assertEquals("0 Bytes", size.getText().toString());
    }

    @Test
    public void clearDatabaseAsksThenRestartsThroughTheNewSplash() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.cleardatabasecontainer).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming sets DATABASEVERSION to 1000 and the first-time flag, then opens
        // SplashScreenNew and finishes.
        assertEquals(1000, prefs().getInt("DATABASEVERSION", 0));
        assertTrue(prefs().getBoolean("ISITFIRSTTIMEOPENINGCAT", false));
        assertEquals(SplashScreenNew.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    static AdRequest lastAdRequest(SettingsActivity settings) throws Exception {
        // getDeclaredField runs on the runtime class of interstitialAd, so the field must be
        // declared on that exact class.
        Field request = settings.interstitialAd.getClass().getDeclaredField("request");
        request.setAccessible(true);
        return (AdRequest) request.get(settings.interstitialAd);
    }

    @Test
    public void thePersonalisationPickIsStoredAndDecidesTheNpaExtra() throws Exception {
        SettingsActivity settings = openSettings();
        // With no pick stored yet, the request carries npa "1" in its AdMobAdapter extras.
        assertEquals("1", lastAdRequest(settings).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        settings.findViewById(R.id.ad_personalise_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        // Item 0 stores PERSONALIZED, and a newly opened settings screen then builds its request
        // with no AdMobAdapter extras.
        assertNull(lastAdRequest(openSettings()).getNetworkExtrasBundle(AdMobAdapter.class));

        settings.findViewById(R.id.ad_personalise_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        // Item 1 stores NON_PERSONALIZED, and the next screen's request carries npa "1" again.
        assertEquals("1", lastAdRequest(openSettings()).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void backAndUpGoThroughTheInterstitialUnlessPremiumOrPro() {
        SettingsActivity settings = openSettings();
        settings.onBackPressed();
        assertFalse(settings.interstitialAd.isLoaded());
        // Without a premium end time or the pro flag, back finishes the activity while isLoaded()
        // reports false; up does the same below.
        assertTrue(settings.isFinishing());

        settings = openSettings();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertFalse(settings.interstitialAd.isLoaded());
        assertTrue(settings.isFinishing());

        prefs().edit().putString("TOBEENDEDDATENTIME", DateTime.now().plusMinutes(5).toString()).commit();
        settings = openSettings();
        settings.onBackPressed();
        // With a premium end five minutes ahead, isLoaded() reports true and back still finishes.
        assertTrue(settings.interstitialAd.isLoaded() && settings.isFinishing());

        prefs().edit().remove("TOBEENDEDDATENTIME").putBoolean("PROVERSIONPURCHASED", true).commit();
        settings = openSettings();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // The pro flag alone, with the end time removed, gives the same result through up.
        assertTrue(settings.interstitialAd.isLoaded() && settings.isFinishing());
    }

    @Test
    public void formatFileSizeDeleteRecursivelyAndIsPremiumActiveEdges() throws Exception {
        // 0 and -3 both give 0 Bytes, and 1023 stays in bytes with a grouping comma. 1536 / 1024 =
        // 1.5 kB and 1048576 = 1024^2 is 1 MB. 2684354560 = 2.5 x 1024^3 is 2.5 GB, which needs a
        // long literal because it is above the int range.
        assertEquals(Arrays.asList("0 Bytes", "0 Bytes", "1,023 Bytes", "1.5 kB", "1 MB", "2.5 GB"), Arrays.asList(
                SettingsActivity.formatFileSize(0), SettingsActivity.formatFileSize(-3), SettingsActivity.formatFileSize(1023),
                SettingsActivity.formatFileSize(1536), SettingsActivity.formatFileSize(1048576), SettingsActivity.formatFileSize(2684354560L)));

        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        new File(root, "a/b").mkdirs();
        new FileOutputStream(new File(root, "a/b/c")).close();
        // null and a missing path both return false; an existing tree with a nested file is
        // removed entirely and returns true.
        assertFalse(SettingsActivity.deleteRecursively(null));
        assertFalse(SettingsActivity.deleteRecursively(new File(root, "missing")));
        assertTrue(SettingsActivity.deleteRecursively(root));
        assertFalse(root.exists());

        SettingsActivity settings = openSettings();
        assertFalse(settings.isPremiumActive());
        prefs().edit().putString("TOBEENDEDDATENTIME", DateTime.now().plusSeconds(90).toString()).commit();
        // An end 90 seconds ahead counts as active, but 30 seconds ahead and ten minutes ago do
        // not, so the cut-off lies between 30 and 90 seconds from now.
        assertTrue(settings.isPremiumActive());
        prefs().edit().putString("TOBEENDEDDATENTIME", DateTime.now().plusSeconds(30).toString()).commit();
        assertFalse(settings.isPremiumActive());
        prefs().edit().putString("TOBEENDEDDATENTIME", DateTime.now().minusMinutes(10).toString()).commit();
        assertFalse(settings.isPremiumActive());
    }
}
