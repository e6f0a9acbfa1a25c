/*
 * Settings screen that loads the app's stored preferences into its switches and writes them back
 * when rows are tapped. onCreate applies the stored theme and inflates the layout. initViews then
 * fills the switches from SharedPreferences and wires the rows, and initAds prepares an
 * interstitial ad. The notification rows keep three boolean fields, their preference keys and the
 * Firebase topics ENABLED and DAILYNOTIFICATION in step, and they ask for confirmation before the
 * last active schedule is switched off. Leaving the screen goes through exitToMain, either
 * directly or after the interstitial closes.
 */
package hd.uhd.wallpapers.best.quality.activities;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.utils.RequestCodes;
import hd.uhd.wallpapers.best.quality.utils.ThemePreferences;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * prefs is assigned in initViews and interstitialAd in initAds, both called from onCreate, and the
 * click handlers, onBackPressed and onOptionsItemSelected dereference them without checks, so they
 * rely on onCreate having completed.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Keys in the private preferences file for the notification switches; initViews reads them and
     * the toggle handlers write them. The DAILYNOTIFICATION key has the same text as the Firebase
     * topic the handlers subscribe to.
     */
    private static String MAIN_NOTIFICATION_KEY = "MAINNOTIFICATION";
    private static String DAILY_NOTIFICATION_KEY = "DAILYNOTIFICATION";
    private static String WEEKLY_NOTIFICATION_KEY = "WEEKLYNOTIFICATION";
    private static String SOUND_NOTIFICATION_KEY = "NOTIFICATIONSOUND";
    private static String VIBRATION_NOTIFICATION_KEY = "NOTIFICATIONVIBRATION";
    Toolbar toolbar;
    SharedPreferences prefs;
    ThemePreferences themePrefs;
    Dialog previewQualityDialog;
    Dialog themeDialog;
    TextView previewQualityText;
    SwitchCompat mainNotificationToggle;
    LinearLayout mainNotificationContainer;
    LinearLayout dailyWeeklyContainer;
    SwitchCompat dailyNotificationToggle;
    LinearLayout dailyNotificationContainer;
    SwitchCompat weeklyNotificationToggle;
    LinearLayout weeklyNotificationContainer;
    SwitchCompat soundToggle;
    LinearLayout soundContainer;
    SwitchCompat vibrateToggle;
    LinearLayout vibrateContainer;
    LinearLayout adPersonaliseContainer;
    LinearLayout autoSaveContainer;
    SwitchCompat autoSaveImageToggle;
    LinearLayout clearDatabaseContainer;
    InterstitialAd interstitialAd;
    /**
     * In-memory copies of the stored switch states; initViews overwrites these initial values from
     * prefs. The toggle handlers decide what to do from these fields rather than re-reading prefs,
     * so any change must update the field, its switch and its preference together or later taps
     * will act on stale state.
     */
    boolean mainNotificationEnabled = true;
    boolean dailyNotificationEnabled = true;
    boolean weeklyNotificationEnabled = true;
    boolean soundEnabled = true;
    boolean vibrateEnabled = false;
    String logTag = "CONSENTFORM";
    /**
     * Rebuilt by loadConsentForm on each tap of the personalisation row; showConsentForm reads it
     * once the consent SDK reports the form as loaded.
     */
    ConsentForm form;
    LinearLayout cacheContainer;

    /**
     * The stored consent status lives in the ConsentInformation singleton, which
     * loadInterstitialAd reads to decide whether a request carries the non-personalized extra.
     */
    private void setPersonalizedConsent() {
        // User has consented to personalized ads.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    private void setNonPersonalizedConsent() {
        // User does not want personalized ads.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    /**
     * Only called from onConsentFormLoaded, and loadConsentForm assigns form before calling
     * load(), so the null branches here only log.
     */
    private void showConsentForm() {
        if (form == null) {
            Log.d(logTag, "Consent form is null");
        }
        if (form != null) {
            Log.d(logTag, "Showing consent form");
            form.show();
        } else {
            Log.d(logTag, "Not Showing consent form");
        }
    }

    /**
     * Builds a request that matches the stored consent and starts loading it. It does nothing
     * while interstitialAd is null or a load is already running, so repeated calls never start
     * parallel loads.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoading()) {
            // Request an ad if not already loading.
            AdRequest adRequest;

            // Request a generic ad if we have no idea about their consent choice, or are given the
            // okay to show them non-personalized ads.
            ConsentStatus consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
            // Any status other than PERSONALIZED gets the extras from createAdExtras, so an
            // undecided user is treated the same as one who refused personalization.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED || consentStatus == ConsentStatus.UNKNOWN) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                        .build();
            } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                // Request an ad using the SDK's built in personalization logic.
                adRequest = new AdRequest.Builder()
                        .build();
            } else {
                // Reached only by a status value not covered above; it is handled the same way as
                // a refusal.
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, createAdExtras())
                        .build();
            }

            // Load ads.
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Chooses the power of 1024 from the base-1024 logarithm of the size, scales the size by it
     * and keeps at most one decimal. Zero or negative input returns "0 Bytes" before log10 runs,
     * because log10 is undefined for those values.
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) return "0 Bytes";
        String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        // The int cast truncates. For example, 1536 bytes gives 3.186 / 3.010 ≈ 1.06, so the group
        // is 1 and the text is "1.5 kB". 1000 bytes gives about 0.997, so the group is 0 and the
        // text is "1,000 Bytes". 5,242,880 bytes gives about 2.23, so the group is 2 and the text
        // is "5 MB".
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        // The pattern adds thousands separators and shows the single decimal only when it is
        // non-zero, so an exact 5 MB prints "5 MB" and not "5.0 MB".
        DecimalFormat decm = new DecimalFormat("#,##0.#");
        return decm.format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * On API 21 and above, asks JobScheduler to cancel the job registered under
     * RequestCodes.REQUEST_CODE_GALLERY. JobScheduler only exists from API 21, so older devices do
     * nothing here.
     */
    private void cancelNotificationJob(Boolean notificationEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(RequestCodes.REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete only removes
     * a directory once it is empty. It returns false for null, for a path that is neither a file
     * nor a directory, or as soon as one child fails. After a failure, the entries not yet visited
     * stay on disk.
     */
    public static boolean deleteRecursively(File directory) {
        if (directory == null) {
            return false;
        } else if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(directory, children[i]));

                if (!success) {
                    return false;
                }
            }

            // Reached only after every child was deleted successfully, so the directory should now
            // be empty.
            return directory.delete();
        } else if (directory.isFile()) {
            return directory.delete();
        } else {
            return false;
        }
    }

    /**
     * Totals the internal and external cache trees and writes the formatted total into
     * cachesize_tx. Any exception is logged and the label keeps its previous text. One example is
     * getExternalCacheDir returning null when external storage is unavailable, which makes
     * getFolderSize throw.
     */
    private void updateCacheSize() {
        try {
            long filesize = 0;
            filesize = filesize + getFolderSize(getCacheDir());
            filesize = filesize + getFolderSize(getExternalCacheDir());
            TextView size_tv = (TextView) findViewById(R.id.cachesize_tx);
            size_tv.setText(formatFileSize(filesize));
        } catch (Exception e) {
            Log.e("UHDLOG", "" + e.getMessage());
        }
    }

    /**
     * Builds a form that offers both personalized and non-personalized choices, then starts
     * loading it. The form is shown asynchronously from onConsentFormLoaded, which is why form is
     * assigned before load() is called. A new form is built on every tap of the row.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://policy.example/privacypolicy.html");
        } catch (MalformedURLException e) {
            Log.e("UHDLOG", "" + e.getMessage());
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(logTag, "Requesting Consent: onConsentFormLoaded");
                        // The form can only be shown after loading finishes, so showing is chained
                        // to this callback instead of following load() directly.
                        showConsentForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.d(logTag, "Requesting Consent: onConsentFormOpened");
                    }

                    // If the user prefers ad-free, the choice is only logged and the stored status
                    // is left unchanged. Otherwise an UNKNOWN result is saved as NON_PERSONALIZED,
                    // so closing the form without deciding still records a refusal of
                    // personalization.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(logTag, "Requesting Consent: onConsentFormClosed");
                        if (userPrefersAdFree) {
                            Log.d(logTag, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(logTag, "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case UNKNOWN:
                                    setNonPersonalizedConsent();
                                    break;
                                case NON_PERSONALIZED:
                                    setNonPersonalizedConsent();
                                    break;
                                case PERSONALIZED:
                                    setPersonalizedConsent();
                                    break;
                            }
                        }
                    }

                    // A load or display error stores NON_PERSONALIZED, so later calls to
                    // loadInterstitialAd attach the non-personalized extra.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(logTag, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        setNonPersonalizedConsent();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    /**
     * Recursively adds the lengths of all regular files under dir; directory entries themselves
     * add nothing. For example, a folder holding a 100-byte file and a subfolder with a 50-byte
     * file returns 150. listFiles returns null for a missing or unreadable directory, and the for
     * loop then throws; updateCacheSize catches that.
     */
    public long getFolderSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file != null && file.isDirectory()) {
                size += getFolderSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Deletes the context's internal cache tree, including the cache directory itself, then
     * refreshes the label. Only getCacheDir is deleted, so the size shown afterwards still
     * includes whatever is in the external cache. Exceptions from the delete are logged, and the
     * label is refreshed either way.
     */
    public void clearCache(final Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursively(dir);
        } catch (Exception e) {
            Log.e("UHDLOG", "" + e.getMessage());
        }
        updateCacheSize();
    }

    /**
     * Builds the theme picker. Each button compares the stored theme name with its own style
     * string. A different choice is saved through ThemePreferences, and restartApp recreates the
     * screen so onCreate applies it. Choosing the active theme only closes the dialog. Any
     * exception while building the dialog is logged and the dialog is not shown, since show() is
     * the last step.
     */
    public void showThemeDialog() {
        try {
            themeDialog = new Dialog(this);
            try {
                // requestFeature has to run before content is added to the window, which is why it
                // comes before setContentView below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    themeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                } else
                    themeDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                Log.e("UHDLOG", "" + e.getMessage());
            }

            themeDialog.setContentView(R.layout.dialog_theme);
            // All sixteen theme buttons below follow the same pattern; only the view id and the
            // theme string differ.
            Button whiteTheme = (Button) themeDialog.findViewById(R.id.theme_white_button);
            whiteTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing first means that picking the theme already in use does not restart
                    // the app.
                    if (!themePrefs.getTheme().equals(getString(R.string.white_theme))) {
                        themePrefs.setTheme(getString(R.string.white_theme));
                        // The dialog is dismissed before restartApp so that it closes while its
                        // activity is still alive.
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button blackTheme = (Button) themeDialog.findViewById(R.id.theme_black_button);
            blackTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.black_theme))) {
                        themePrefs.setTheme(getString(R.string.black_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button blackBlueTheme = (Button) themeDialog.findViewById(R.id.theme_black_blue_button);
            blackBlueTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.black_blue_theme))) {
                        themePrefs.setTheme(getString(R.string.black_blue_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button blueTheme = (Button) themeDialog.findViewById(R.id.theme_blue_button);
            blueTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.blue_theme))) {
                        themePrefs.setTheme(getString(R.string.blue_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });


            Button blueGreyTheme = (Button) themeDialog.findViewById(R.id.theme_blue_grey_button);
            blueGreyTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.blue_grey_theme))) {
                        themePrefs.setTheme(getString(R.string.blue_grey_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button brownTheme = (Button) themeDialog.findViewById(R.id.theme_brown_button);
            brownTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.brown_theme))) {
                        themePrefs.setTheme(getString(R.string.brown_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button tealTheme = (Button) themeDialog.findViewById(R.id.theme_teal_button);
            tealTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.teal_theme))) {
                        themePrefs.setTheme(getString(R.string.teal_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button indigoTheme = (Button) themeDialog.findViewById(R.id.theme_indigo_button);
            indigoTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.indigo_theme))) {
                        themePrefs.setTheme(getString(R.string.indigo_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button orangeTheme = (Button) themeDialog.findViewById(R.id.theme_orange_button);
            orangeTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.orange_theme))) {
                        themePrefs.setTheme(getString(R.string.orange_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button deepOrangeTheme = (Button) themeDialog.findViewById(R.id.theme_deep_orange_button);
            deepOrangeTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.deep_orange_theme))) {
                        themePrefs.setTheme(getString(R.string.deep_orange_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button yellowTheme = (Button) themeDialog.findViewById(R.id.theme_yellow_button);
            yellowTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.yellow_theme))) {
                        themePrefs.setTheme(getString(R.string.yellow_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button redTheme = (Button) themeDialog.findViewById(R.id.theme_red_button);
            redTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.red_theme))) {
                        themePrefs.setTheme(getString(R.string.red_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button pinkTheme = (Button) themeDialog.findViewById(R.id.theme_pink_button);
            pinkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.pink_theme))) {
                        themePrefs.setTheme(getString(R.string.pink_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button cyanTheme = (Button) themeDialog.findViewById(R.id.theme_cyan_button);
            cyanTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.cyan_theme))) {
                        themePrefs.setTheme(getString(R.string.cyan_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button darkGreyTheme = (Button) themeDialog.findViewById(R.id.theme_dark_grey_button);
            darkGreyTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.dark_grey_theme))) {
                        themePrefs.setTheme(getString(R.string.dark_grey_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            Button darkRedTheme = (Button) themeDialog.findViewById(R.id.theme_dark_red_button);
            darkRedTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!themePrefs.getTheme().equals(getString(R.string.dark_red_theme))) {
                        themePrefs.setTheme(getString(R.string.dark_red_theme));
                        themeDialog.dismiss();
                        restartApp();
                    } else {
                        themeDialog.dismiss();
                    }
                }
            });

            themeDialog.show();
        } catch (Exception e) {
            Log.e("UHDLOG", "" + e.getMessage());
        }
    }

    /**
     * Builds a new dialog on every call. Either option stores "low" or "high" under PREVIEWQUALITY
     * and closes the dialog. Because the dialog is cancelable, tapping outside or pressing back
     * closes it without writing anything.
     */
    public void showPreviewQualityDialog() {
        previewQualityDialog = new Dialog(this);
        View view = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                previewQualityDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            } else
                previewQualityDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e("UHDLOG", "" + e.getMessage());
        }
        view = getLayoutInflater().inflate(R.layout.dialog_preview_quality, null);
        previewQualityDialog.setContentView(view);
        LinearLayout lowImageOption = (LinearLayout) previewQualityDialog.findViewById(R.id.option_low_quality_image);
        LinearLayout highImageOption = (LinearLayout) previewQualityDialog.findViewById(R.id.option_high_quality_image);
        lowImageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREVIEWQUALITY", "low");
                editor.apply();

                previewQualityDialog.dismiss();
            }
        });

        highImageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREVIEWQUALITY", "high");
                editor.apply();

                previewQualityDialog.dismiss();
            }
        });

        previewQualityDialog.setCancelable(true);
        previewQualityDialog.show();
    }

    /**
     * Must run after setContentView, because every lookup here goes through findViewById. It also
     * assigns prefs, which later handlers, onBackPressed and isPremiumActive depend on.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // All settings on this screen are stored in this one private preferences file, named by
        // R.string.pref_label.
        prefs = getSharedPreferences(getString(R.string.pref_label), Context.MODE_PRIVATE);

        previewQualityText = (TextView) findViewById(R.id.preview_image_quality_tx);
        previewQualityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewQualityDialog();
            }
        });

        // Below API 21 the theme row is hidden, so showThemeDialog can only be reached on API 21
        // and above.
        TextView themeOption = (TextView) findViewById(R.id.themeChooserContainer);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            themeOption.setVisibility(View.GONE);
        } else {
            themeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showThemeDialog();
                }
            });
        }

        dailyWeeklyContainer = (LinearLayout) findViewById(R.id.daily_weekly_container);

        mainNotificationContainer = (LinearLayout) findViewById(R.id.main_nottificaion_container);
        mainNotificationToggle = (SwitchCompat) findViewById(R.id.main_notification_toggle);

        dailyNotificationContainer = (LinearLayout) findViewById(R.id.daily_notification_container);
        dailyNotificationToggle = (SwitchCompat) findViewById(R.id.daily_notification_toggle);

        weeklyNotificationContainer = (LinearLayout) findViewById(R.id.weekly_notification_container);
        weeklyNotificationToggle = (SwitchCompat) findViewById(R.id.weekly_notification_toggle);

        soundContainer = (LinearLayout) findViewById(R.id.nottificaion_sound_container);
        soundToggle = (SwitchCompat) findViewById(R.id.notification_sound_toggle);

        vibrateContainer = (LinearLayout) findViewById(R.id.nottificaion_vibrate_container);
        vibrateToggle = (SwitchCompat) findViewById(R.id.notification_vibrate_toggle);

        autoSaveContainer = (LinearLayout) findViewById(R.id.autosave_container);
        autoSaveImageToggle = (SwitchCompat) findViewById(R.id.autosave_toggle);
        // Auto-save is treated as on when the key has never been written.
        autoSaveImageToggle.setChecked(prefs.getBoolean("AUTOSAVEIMAGE", true));
        // The click flips the stored value rather than the switch's state. Both reads run before
        // apply(), so both see the old value. For example, a stored true leads to the switch being
        // set to false and false being written.
        autoSaveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = prefs.edit();
                autoSaveImageToggle.setChecked(!prefs.getBoolean("AUTOSAVEIMAGE", true));
                editor.putBoolean("AUTOSAVEIMAGE", !prefs.getBoolean("AUTOSAVEIMAGE", true));
                editor.apply();
            }
        });

        // On first run the main switch defaults to off, while daily, weekly and sound default to
        // on and vibration to off.
        mainNotificationEnabled = prefs.getBoolean(MAIN_NOTIFICATION_KEY, false);
        mainNotificationToggle.setChecked(mainNotificationEnabled);
        if (mainNotificationEnabled) {
            dailyWeeklyContainer.setVisibility(View.VISIBLE);
        } else {
            dailyWeeklyContainer.setVisibility(View.GONE);
        }

        dailyNotificationEnabled = prefs.getBoolean(DAILY_NOTIFICATION_KEY, true);
        dailyNotificationToggle.setChecked(dailyNotificationEnabled);

        weeklyNotificationEnabled = prefs.getBoolean(WEEKLY_NOTIFICATION_KEY, true);
        weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);

        // This check sets the final visibility and overrides the one above. The daily/weekly block
        // is shown whenever daily or weekly is on, even if main is off. With nothing stored, for
        // example, main is off but both schedules default to on, so the block is visible.
        if (!dailyNotificationEnabled && !weeklyNotificationEnabled) {
            dailyWeeklyContainer.setVisibility(View.GONE);
        } else {
            dailyWeeklyContainer.setVisibility(View.VISIBLE);
        }

        soundEnabled = prefs.getBoolean(SOUND_NOTIFICATION_KEY, true);
        soundToggle.setChecked(soundEnabled);

        vibrateEnabled = prefs.getBoolean(VIBRATION_NOTIFICATION_KEY, false);
        vibrateToggle.setChecked(vibrateEnabled);

        // Taps go to the container rows rather than the switches. Each handler then sets its
        // switch from the updated field.
        mainNotificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMainNotificationToggle();
            }
        });

        dailyNotificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDailyNotificationToggle();
            }
        });

        weeklyNotificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWeeklyNotificationToggle();
            }
        });

        soundContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSoundToggle();
            }
        });

        vibrateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVibrateToggle();
            }
        });

        // The cache size is computed once here and refreshed by clearCache after each clear.
        cacheContainer = (LinearLayout) findViewById(R.id.cachecontainer);
        cacheContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache(SettingsActivity.this);
            }
        });
        updateCacheSize();

        // Asks for confirmation before clearing data. Dismissing the dialog or choosing Close
        // changes nothing.
        clearDatabaseContainer = (LinearLayout) findViewById(R.id.cleardatabasecontainer);
        clearDatabaseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SettingsActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                } else {
                    builder = new AlertDialog.Builder(SettingsActivity.this);
                }
                final AlertDialog.Builder alertBuilder = builder;
                builder.setTitle("Clear Data...")
                        .setMessage(getString(R.string.disable_notification_text))
                        .setCancelable(true)
                        .setMessage("Are you seeing multiple duplicate images? It's probably because the Database wasn't built properly or had some complications while building the Database. It is safe to clear data. New data will be loaded into Database from Server. Clearing data will restart the App.")
                        .setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                            // Writes the DATABASEVERSION value and sets ISITFIRSTTIMEOPENINGCAT to
                            // true. It then starts SplashScreenNew with CLEAR_TOP and CLEAR_TASK
                            // and finishes this screen, so the flow begins again at the splash
                            // screen with these values in place.
                            public void onClick(DialogInterface dialogInterface, int which) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("DATABASEVERSION", 1000);
                                editor.apply();
                                editor.putBoolean("ISITFIRSTTIMEOPENINGCAT", true);
                                editor.apply();

                                Intent i = new Intent(getApplicationContext(), SplashScreenNew.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            }
                        })
                        .setNegativeButton("Close", null);

                // Posting to the main looper means the dialog is created and shown after the
                // current click callback has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        alertBuilder.create().show();
                    }
                });
            }
        });

        // The click listener is attached first. If the row is then hidden, it cannot be tapped,
        // because a GONE view receives no clicks.
        adPersonaliseContainer = (LinearLayout)findViewById(R.id.ad_personalise_container);
        adPersonaliseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConsentForm();
            }
        });
        // The personalisation row and its caption are hidden unless the consent SDK reports the
        // request location as inside the EEA or unknown.
        if(!(ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())){
            adPersonaliseContainer.setVisibility(View.GONE);
            TextView personalise_tv = (TextView)findViewById(R.id.ad_personalise_text);
            personalise_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a theme change. On API 16 and above, finishAffinity first closes this activity
     * and the others in its task. A new SettingsActivity then starts in a new task, and its
     * onCreate applies the saved theme. Later, exitToMain sees that activity as the task root.
     */
    public void restartApp() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity();
        }
        startActivity(intent);
    }

    /**
     * Switching main off never happens directly; it always goes through a dialog. "Keep Weekly
     * Notification" leaves main and weekly on and daily off. "Turn Off Entirely" turns off all
     * three and leaves both topics. Dismissing the dialog changes nothing. Switching main on sets
     * all three flags on and subscribes to both topics.
     */
    public void onMainNotificationToggle() {
        if (mainNotificationEnabled) {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(SettingsActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            } else {
                builder = new AlertDialog.Builder(SettingsActivity.this);
            }
            final AlertDialog.Builder alertBuilder = builder;
            builder.setTitle("Wait! Disable Completely?")
                    .setMessage(getString(R.string.disable_notification_text))
                    .setCancelable(true)
                    .setNegativeButton("Keep Weekly Notification", new DialogInterface.OnClickListener() {
                        // Main stays on here. Only the daily schedule and its topic are dropped,
                        // while ENABLED stays subscribed.
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            dailyWeeklyContainer.setVisibility(View.VISIBLE);

                            weeklyNotificationEnabled = true;
                            dailyNotificationEnabled = false;

                            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);
                            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

                            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
                            dailyNotificationToggle.setChecked(dailyNotificationEnabled);

                            // apply() writes in the background. The fields and switches already
                            // hold the new values, so the screen does not wait for the write.
                            editor.apply();

                            FirebaseMessaging.getInstance().
                                    subscribeToTopic("ENABLED");
                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("DAILYNOTIFICATION");

                            cancelNotificationJob(false);
                        }
                    })
                    .setPositiveButton("Turn Off Entirely", new DialogInterface.OnClickListener() {
                        // Clears all three flags, switches and keys, then leaves both topics, so
                        // no topic subscription remains from this screen.
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            dailyWeeklyContainer.setVisibility(View.GONE);

                            mainNotificationEnabled = false;
                            weeklyNotificationEnabled = false;
                            dailyNotificationEnabled = false;

                            editor.putBoolean(MAIN_NOTIFICATION_KEY, mainNotificationEnabled);
                            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);
                            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

                            mainNotificationToggle.setChecked(mainNotificationEnabled);
                            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
                            dailyNotificationToggle.setChecked(dailyNotificationEnabled);

                            editor.apply();

                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("ENABLED");
                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("DAILYNOTIFICATION");

                            cancelNotificationJob(false);
                        }
                    });

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertBuilder.create().show();
                }
            });
        } else {

            // Turning main on re-enables both schedules, whatever they were before.
            SharedPreferences.Editor editor = prefs.edit();
            mainNotificationEnabled = true;
            mainNotificationToggle.setChecked(mainNotificationEnabled);
            editor.putBoolean(MAIN_NOTIFICATION_KEY, mainNotificationEnabled);

            dailyNotificationEnabled = true;
            dailyNotificationToggle.setChecked(dailyNotificationEnabled);
            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

            weeklyNotificationEnabled = true;
            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);

            // Subscribing to ENABLED and DAILYNOTIFICATION matches the state just written, in
            // which both daily and weekly are on.
            FirebaseMessaging.getInstance().
                    subscribeToTopic("ENABLED");
            FirebaseMessaging.getInstance().
                    subscribeToTopic("DAILYNOTIFICATION");

            if (!dailyNotificationEnabled && !weeklyNotificationEnabled) {
                dailyWeeklyContainer.setVisibility(View.GONE);
                mainNotificationEnabled = false;
                mainNotificationToggle.setChecked(mainNotificationEnabled);

                FirebaseMessaging.getInstance().
                        unsubscribeFromTopic("ENABLED");
                FirebaseMessaging.getInstance().
                        unsubscribeFromTopic("DAILYNOTIFICATION");

                cancelNotificationJob(false);
            } else {
                dailyWeeklyContainer.setVisibility(View.VISIBLE);

                FirebaseMessaging.getInstance().
                        subscribeToTopic("ENABLED");
                FirebaseMessaging.getInstance().
                        subscribeToTopic("DAILYNOTIFICATION");

                cancelNotificationJob(true);
            }

            editor.apply();
        }
    }

    /**
     * Asks for confirmation only when daily is the last active schedule (daily on, weekly off);
     * otherwise the tap simply flips daily. For example, with both on, a tap turns daily off,
     * keeps the block visible, keeps ENABLED and leaves DAILYNOTIFICATION. With both off, a tap
     * turns daily on and subscribes to both topics.
     */
    public void onDailyNotificationToggle() {
        if (dailyNotificationEnabled && !weeklyNotificationEnabled) {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(SettingsActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            } else {
                builder = new AlertDialog.Builder(SettingsActivity.this);
            }
            final AlertDialog.Builder alertBuilder = builder;
            builder.setTitle("Wait! Disable Completely?")
                    .setMessage(getString(R.string.disable_notification_text))
                    .setCancelable(true)
                    .setNegativeButton("Keep Weekly Notification", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            dailyWeeklyContainer.setVisibility(View.VISIBLE);

                            weeklyNotificationEnabled = true;
                            dailyNotificationEnabled = false;

                            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);
                            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

                            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
                            dailyNotificationToggle.setChecked(dailyNotificationEnabled);

                            editor.apply();

                            FirebaseMessaging.getInstance().
                                    subscribeToTopic("ENABLED");
                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("DAILYNOTIFICATION");

                            cancelNotificationJob(false);
                        }
                    })
                    .setPositiveButton("Turn Off Entirely", new DialogInterface.OnClickListener() {
                        // Turning off the last schedule also clears main and saves it, so the main
                        // switch matches an all-off state.
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            dailyWeeklyContainer.setVisibility(View.GONE);

                            weeklyNotificationEnabled = false;
                            dailyNotificationEnabled = false;

                            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);
                            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

                            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
                            dailyNotificationToggle.setChecked(dailyNotificationEnabled);

                            mainNotificationEnabled = false;
                            mainNotificationToggle.setChecked(mainNotificationEnabled);
                            editor.putBoolean(MAIN_NOTIFICATION_KEY, mainNotificationEnabled);

                            editor.apply();

                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("ENABLED");
                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("DAILYNOTIFICATION");

                            cancelNotificationJob(false);
                        }
                    });

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertBuilder.create().show();
                }
            });
        } else {

            SharedPreferences.Editor editor = prefs.edit();
            dailyNotificationEnabled = !dailyNotificationEnabled;
            dailyNotificationToggle.setChecked(dailyNotificationEnabled);
            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

            // ENABLED and DAILYNOTIFICATION are subscribed first. The branch below then settles
            // DAILYNOTIFICATION according to the new daily value.
            FirebaseMessaging.getInstance().
                    subscribeToTopic("ENABLED");
            FirebaseMessaging.getInstance().
                    subscribeToTopic("DAILYNOTIFICATION");

            if (!dailyNotificationEnabled && !weeklyNotificationEnabled) {
                dailyWeeklyContainer.setVisibility(View.GONE);
                mainNotificationEnabled = false;
                mainNotificationToggle.setChecked(mainNotificationEnabled);

                FirebaseMessaging.getInstance().
                        unsubscribeFromTopic("ENABLED");
                FirebaseMessaging.getInstance().
                        unsubscribeFromTopic("DAILYNOTIFICATION");

                cancelNotificationJob(false);
            } else {
                // At least one schedule is still on, so the block stays visible and ENABLED stays
                // subscribed.
                dailyWeeklyContainer.setVisibility(View.VISIBLE);

                FirebaseMessaging.getInstance().
                        subscribeToTopic("ENABLED");
                // The daily topic follows the daily switch; weekly alone keeps only ENABLED.
                if (dailyNotificationEnabled) {
                    FirebaseMessaging.getInstance().
                            subscribeToTopic("DAILYNOTIFICATION");
                } else {
                    FirebaseMessaging.getInstance().
                            unsubscribeFromTopic("DAILYNOTIFICATION");
                }

                cancelNotificationJob(true);
            }

            editor.apply();
        }
    }

    /**
     * Mirrors onDailyNotificationToggle: the dialog appears only when weekly is the sole active
     * schedule. Its "Keep Weekly Notification" choice writes weekly on and daily off, which is the
     * same state that opened it. "Turn Off Entirely" clears all three flags and leaves both
     * topics.
     */
    public void onWeeklyNotificationToggle() {
        if (!dailyNotificationEnabled && weeklyNotificationEnabled) {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(SettingsActivity.this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            } else {
                builder = new AlertDialog.Builder(SettingsActivity.this);
            }
            final AlertDialog.Builder alertBuilder = builder;
            builder.setTitle("Wait! Disable Completely?")
                    .setMessage(getString(R.string.disable_notification_text))
                    .setCancelable(true)
                    .setNegativeButton("Keep Weekly Notification", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            dailyWeeklyContainer.setVisibility(View.VISIBLE);

                            weeklyNotificationEnabled = true;
                            dailyNotificationEnabled = false;

                            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);
                            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

                            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
                            dailyNotificationToggle.setChecked(dailyNotificationEnabled);

                            editor.apply();

                            FirebaseMessaging.getInstance().
                                    subscribeToTopic("ENABLED");
                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("DAILYNOTIFICATION");
                        }
                    })
                    .setPositiveButton("Turn Off Entirely", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            dailyWeeklyContainer.setVisibility(View.GONE);

                            weeklyNotificationEnabled = false;
                            dailyNotificationEnabled = false;

                            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);
                            editor.putBoolean(DAILY_NOTIFICATION_KEY, dailyNotificationEnabled);

                            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
                            dailyNotificationToggle.setChecked(dailyNotificationEnabled);

                            mainNotificationEnabled = false;
                            mainNotificationToggle.setChecked(mainNotificationEnabled);
                            editor.putBoolean(MAIN_NOTIFICATION_KEY, mainNotificationEnabled);

                            editor.apply();

                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("ENABLED");
                            FirebaseMessaging.getInstance().
                                    unsubscribeFromTopic("DAILYNOTIFICATION");
                        }
                    });

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alertBuilder.create().show();
                }
            });
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            // Flipping weekly leaves daily and its topic as they are, so DAILYNOTIFICATION is not
            // touched in this path.
            weeklyNotificationEnabled = !weeklyNotificationEnabled;
            weeklyNotificationToggle.setChecked(weeklyNotificationEnabled);
            editor.putBoolean(WEEKLY_NOTIFICATION_KEY, weeklyNotificationEnabled);

            // Only ENABLED changes here. The DAILYNOTIFICATION subscription is managed by the
            // daily and main handlers.
            FirebaseMessaging.getInstance().
                    subscribeToTopic("ENABLED");

            if (!dailyNotificationEnabled && !weeklyNotificationEnabled) {
                dailyWeeklyContainer.setVisibility(View.GONE);
                mainNotificationEnabled = false;
                mainNotificationToggle.setChecked(mainNotificationEnabled);
            } else {
                dailyWeeklyContainer.setVisibility(View.VISIBLE);
            }

            editor.apply();
        }
    }

    /**
     * Shows the interstitial only when one has loaded, no premium period is running and
     * PROVERSIONPURCHASED is false. In that case the listener set in initAds calls exitToMain when
     * the ad closes, so the screen is left after the ad. Otherwise the screen is left at once.
     */
    @Override
    public void onBackPressed() {
        if(interstitialAd.isLoaded() &&
                isPremiumActive()==false &&
                prefs.getBoolean("PROVERSIONPURCHASED",false)==false){
            interstitialAd.show();
        } else {
            exitToMain();
        }
    }

    /**
     * setTheme must come before setContentView, because the theme is read while the layout is
     * inflated. The stored value is a style name, resolved to a resource id with getIdentifier.
     * Any exception during that lookup falls back to BlackBlueTheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themePrefs = new ThemePreferences(this);
        try {
            setTheme(getResources().getIdentifier(themePrefs.getTheme(),
                    "style", getPackageName()));
        } catch (Exception e) {
            setTheme(R.style.BlackBlueTheme);
        }

        setContentView(R.layout.activity_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initViews runs before initAds, because the back and up handlers need both prefs and
        // interstitialAd; both are set before any user input can arrive.
        initViews();

        initAds();
    }

    /**
     * The toolbar up arrow follows the same ad-or-exit rule as onBackPressed. The result of super
     * is returned in both cases, including after exitToMain has finished the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(interstitialAd.isLoaded() &&
                    isPremiumActive()==false &&
                    prefs.getBoolean("PROVERSIONPURCHASED",false)==false){
                interstitialAd.show();
            } else {
                exitToMain();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the field, updates the switch and writes the SOUND key. Unlike the schedule handlers,
     * it changes no topic subscription.
     */
    public void onSoundToggle() {
        SharedPreferences.Editor editor = prefs.edit();
        soundEnabled = !soundEnabled;
        soundToggle.setChecked(soundEnabled);
        editor.putBoolean(SOUND_NOTIFICATION_KEY, soundEnabled);
        editor.apply();
    }

    /**
     * Uses the same flip pattern as onSoundToggle for vibration.
     */
    public void onVibrateToggle() {
        SharedPreferences.Editor editor = prefs.edit();
        vibrateEnabled = !vibrateEnabled;
        vibrateToggle.setChecked(vibrateEnabled);
        editor.putBoolean(VIBRATION_NOTIFICATION_KEY, vibrateEnabled);
        editor.apply();
    }

    /**
     * Creates the interstitial with its unit id and a listener that leaves the screen when the ad
     * is closed, then requests the first ad. No further load is requested anywhere in this class.
     */
    public void initAds(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                exitToMain();
            }
        });
        loadInterstitialAd();
    }

    /**
     * npa set to "1" is the AdMob network extra that requests non-personalized ads.
     * loadInterstitialAd attaches it for every consent status except PERSONALIZED.
     */
    public Bundle createAdExtras(){
        Bundle extras =
                new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Reads the stored end time as ISO-8601 text, or the fixed fallback text when the key is
     * missing, and measures the duration from now to that time. getStandardMinutes truncates
     * toward zero, so premium counts only while at least one full minute remains. For example, 90
     * seconds ahead gives 1 (true), 30 seconds ahead gives 0 (false), and any past time gives 0 or
     * less (false).
     */
    public Boolean isPremiumActive(){
        DateTime curDate,atDatetime;

        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();

        curDate = DateTime.now();
        // Text that is not valid ISO-8601 makes parseDateTime throw IllegalArgumentException,
        // which propagates out of onBackPressed or onOptionsItemSelected.
        atDatetime = fmt.parseDateTime(prefs.getString("TOBEENDEDDATENTIME","1994-12-31T18:20:55.445+05:30"));

        Duration duration = new Duration(curDate,atDatetime);
        if(duration.getStandardMinutes()>0){

            return true;
        }
        return false;
    }

    /**
     * When this screen is the task's root, for example after restartApp's finishAffinity removed
     * everything below it, finishing alone would empty the task. In that case MainActivity is
     * started first, with CLEAR_TOP and an EXIT extra set to true. This activity finishes in every
     * case.
     */
    public void exitToMain(){
        if(isTaskRoot()){
            Intent mainI = new Intent(getApplicationContext(),MainActivity.class);
            mainI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainI.putExtra("EXIT",true);
            startActivity(mainI);
        }
        finish();
    }
}
