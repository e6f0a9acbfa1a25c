/*
 * Robolectric tests of notification scheduling, checked in the shadow JobScheduler by job id: job
 * 105 is served by Eng_Notification_Receiver and job 101 by Daily_Notification_Receiver. A job
 * runs either directly through onStartJob with hand-built parameters, or through the launch path
 * from SplashScreen into MainActivity, with SettingsActivity switches clicked between launches.
 * The last open time and the switches live in prefs(), so they are written and committed before a
 * job runs.
 */
package hd.uhd.wallpapers.best.quality.jobService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.TestSupport;
import hd.uhd.wallpapers.best.quality.activities.MainActivity;
import hd.uhd.wallpapers.best.quality.activities.SettingsActivity;
import hd.uhd.wallpapers.best.quality.activities.SettingsActivityTest;
import hd.uhd.wallpapers.best.quality.activities.SplashScreen;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JobServicesTest extends TestSupport {

    /**
     * Builds JobParameters with the framework's long constructor; only the job id carries a value,
     * and every other argument is null, empty or false.
     */
    static JobParameters parameters(int jobId) {
        return new JobParameters(null, null, jobId, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
    }

    static JobInfo pending(int jobId) {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(jobId);
    }

    @Test
    public void aLongAbsenceSchedulesTheEngagementJobAndARecentOpenDoesNot() {
        // An open 15 days ago counts as a long absence: the job returns false, meaning its work is
        // finished, and leaves job 105 pending.
        prefs().edit().putString("APP_OPEN_DATENTIME", DateTime.now().minusDays(15).toString()).commit();
        Eng_Notification_Receiver job = Robolectric.setupService(Eng_Notification_Receiver.class);
        assertFalse(job.onStartJob(parameters(105)));
        JobInfo next = pending(105);
        assertEquals(Eng_Notification_Receiver.class.getName(), next.getService().getClassName());
        // The expected delay depends on when the test runs: before 10 o'clock it is under 48
        // hours, otherwise between 6 and 12 days; both bounds are in hours.
        boolean nextDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10;
        long days = TimeUnit.MILLISECONDS.toHours(next.getMinLatencyMillis());
        assertTrue("latency " + days + " h", nextDay ? days >= 0 && days < 48 : days > 6 * 24 && days < 12 * 24);

        // Clears job 105 so the assertNull checks below see only what the next two runs schedule.
        RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).cancelAll();
        prefs().edit().putString("APP_OPEN_DATENTIME", DateTime.now().minusDays(1).toString()).commit();
        Robolectric.setupService(Eng_Notification_Receiver.class).onStartJob(parameters(105));
        assertNull(pending(105));
        // Even a 20 day absence schedules nothing while MAINNOTIFICATION is false.
        prefs().edit().putString("APP_OPEN_DATENTIME", DateTime.now().minusDays(20).toString()).putBoolean("MAINNOTIFICATION", false).commit();
        Robolectric.setupService(Eng_Notification_Receiver.class).onStartJob(parameters(105));
        assertNull(pending(105));
    }

    @Test
    public void launchSchedulesTheEngagementJobAndTheDailyJobWhileItsNotificationsAreOn() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen starts MainActivity only after a wait, so the test polls for the
        // intent and then launches it.
        waitFor("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        JobInfo engagement = pending(105);
        assertEquals(Eng_Notification_Receiver.class.getName(), engagement.getService().getClassName());
        assertTrue(engagement.isPersisted() && engagement.getNetworkType() == JobInfo.NETWORK_TYPE_ANY);
        // Launching MainActivity schedules the engagement job between 14 and 15 days ahead,
        // persisted across reboots and needing any network.
        assertTrue(engagement.getMinLatencyMillis() > TimeUnit.DAYS.toMillis(14) && engagement.getMinLatencyMillis() < TimeUnit.DAYS.toMillis(15));
        assertNull(pending(101));

        SettingsActivity settings = SettingsActivityTest.openSettings();
        // A click turns the main notification switch on; after startMain the daily job is pending
        // with a one day interval.
        settings.findViewById(R.id.main_nottificaion_container).performClick();
        startMain();
        JobInfo daily = pending(101);
        assertEquals(Daily_Notification_Receiver.class.getName(), daily.getService().getClassName());
        assertEquals(TimeUnit.DAYS.toMillis(1), daily.getIntervalMillis());
        assertNotNull(pending(105));
        // Turning the switch off asks for confirmation, and the positive answer cancels the daily
        // job without another launch.
        settings.findViewById(R.id.main_nottificaion_container).performClick();
        SettingsActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(pending(101));

        // With the main switch on again but the daily switch off, a launch schedules no daily job
        // and keeps the engagement job.
        settings.findViewById(R.id.main_nottificaion_container).performClick();
        settings.findViewById(R.id.daily_notification_container).performClick();
        startMain();
        assertNull(pending(101));
        assertNotNull(pending(105));
    }

    @Test
    public void theDailyJobLogsItsStartAndIsDone() {
        assertFalse(Robolectric.setupService(Daily_Notification_Receiver.class).onStartJob(parameters(1)));
        assertEquals("STARTED", ShadowLog.getLogsForTag("JOBSCHEDULAR").get(0).msg);
    }

    @Test
    public void theInstanceIdServiceFromTheManifestLogsTheNewToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The service is looked up by the Firebase instance-id action in the app's manifest, must
        // be the only match, and is then built from its class name.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        Class<? extends android.app.Service> service = (Class) Class.forName(services.get(0).serviceInfo.name);
        Robolectric.buildService(service, event).create().startCommand(0, 1);
        assertEquals("New Token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseInstanceID").get(0).msg);
    }
}
