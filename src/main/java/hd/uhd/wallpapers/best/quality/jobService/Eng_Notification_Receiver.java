/*
 * A job service that re-arms itself to remind users who have stayed away. On start it reads the
 * notification preferences and the last app-open timestamp. If main notifications are on and more
 * than 14 days have passed, it schedules this same service again for a random hour on a later day.
 * If either check fails, nothing is scheduled, so the chain stops until other code schedules the
 * job again.
 */
package hd.uhd.wallpapers.best.quality.jobService;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.michaelzhao.acumenwallpaper.R;

import hd.uhd.wallpapers.best.quality.utils.RequestCodes;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.ISODateTimeFormat;

public class Eng_Notification_Receiver extends JobService {

    private static String mainNotificationKey = "MAINNOTIFICATION";
    private static String notificationSoundKey="NOTIFICATIONSOUND";
    private static String notificationVibrationKey="NOTIFICATIONVIBRATION";

    SharedPreferences preferences;
    Context appContext;
    boolean soundEnabled=true;
    boolean mainEnabled=true;
    boolean vibrationEnabled =false;


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        appContext=getApplicationContext();
        checkAppOpenAndNotify(jobParameters);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
    /**
     * Returns the whole seconds from two to one, clamped to zero when two is later. For example,
     * two 60 s before one gives 60, and two 60 s after one gives 0.
     */
    private int secondsBetween(DateTime one, DateTime two) {
        Duration duration = new Duration(two, one);
        if (duration.getStandardSeconds() > 0)
            return (int)duration.getStandardSeconds();
        else return 0;
    }
    private void checkAppOpenAndNotify(JobParameters jobParameters) {
        // Mode 0 is MODE_PRIVATE. The sound and vibration flags are read into fields alongside the
        // main switch.
        preferences = appContext.getSharedPreferences(appContext.getString(R.string.pref_label), 0);
        soundEnabled = preferences.getBoolean(notificationSoundKey, true);
        mainEnabled = preferences.getBoolean(mainNotificationKey, true);
        vibrationEnabled = preferences.getBoolean(notificationVibrationKey, false);

        DateTime now = DateTime.now();
        // With no recorded open time, the fallback timestamp lies far in the past, so the 14-day
        // check passes. parseDateTime throws IllegalArgumentException if a stored value is not
        // full ISO format with milliseconds.
        String prefsTime = preferences.getString("APP_OPEN_DATENTIME", "1994-12-31T18:20:55.445Z");
        DateTime time = ISODateTimeFormat.dateTime().parseDateTime(prefsTime);
        int timeSpent = secondsBetween(now, time);
        // 1209600 seconds is 14 days (14 × 86400).
        if (mainEnabled && timeSpent > 1209600) {
            // outside 10:00-23:59 the next notification goes to the following day
            Boolean nextDay = false;
            // Example: at 08:15 the hour is below 10, so the next run is placed on tomorrow.
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 23)
                nextDay = true;
            scheduleNotification(nextDay);
            jobFinished(jobParameters,false);
        }

    }
    private void scheduleNotification(Boolean nextDay) {

        Calendar time = Calendar.getInstance(TimeZone.getDefault());
        Date now=time.getTime();

        // nextInt(13) + 10 gives an hour from 10 to 22. Minutes and seconds keep their current
        // values.
        time.set(Calendar.HOUR_OF_DAY, (new Random()).nextInt(13) + 10);
        // The next-day case adds 1 day; otherwise 7 to 11 days are added. Calendar is lenient by
        // default, so a day past month end rolls over: day 30 plus 9 in a 30-day month becomes the
        // 9th of the next month.
        time.set(Calendar.DAY_OF_MONTH, nextDay?time.get(Calendar.DAY_OF_MONTH)+1:time.get(Calendar.DAY_OF_MONTH) + (new Random()).nextInt(5) + 7);

        Date nextTime=time.getTime();



        ComponentName serviceComponent = new ComponentName(getApplicationContext(), Eng_Notification_Receiver.class);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

        JobInfo.Builder builder ;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            // Scheduling under this fixed job id replaces any pending job with the same id. The
            // latency in milliseconds fits in an int, since 11 days is about 9.5×10^8 ms.
            builder = new JobInfo.Builder(RequestCodes.REQUEST_CODE_WALLPAPER.intValue(), serviceComponent)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency((int) (nextTime.getTime() - now.getTime())); // wait at least
        }else{
            builder = new JobInfo.Builder(RequestCodes.REQUEST_CODE_WALLPAPER.intValue(), serviceComponent)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency((int) (nextTime.getTime() - now.getTime())); // wait at least
            // Pushes the deadline 1 or 5 days past nextTime. The job must then run by the day
            // after tomorrow at the chosen hour, or within 12 to 16 days of now.
            time.set(Calendar.DAY_OF_MONTH, nextDay?time.get(Calendar.DAY_OF_MONTH)+1:time.get(Calendar.DAY_OF_MONTH)+5);
            builder.setOverrideDeadline((int) (time.getTime().getTime() - now.getTime()));
        }

        jobScheduler.schedule(builder.build());

    }
}
