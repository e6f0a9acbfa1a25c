/*
 * A job service that, when started, stores the application context and writes a STARTED line to
 * the debug log under the JOBSCHEDULAR tag. It schedules nothing, so each scheduled run produces
 * one log line and ends.
 */
package hd.uhd.wallpapers.best.quality.jobService;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.ArrayList;

public class Daily_Notification_Receiver extends JobService {
    private static String mainNotificationKey = "MAINNOTIFICATION";
    private static String dailyNotificationKey="DAILYNOTIFICATION";
    private static String weeklyNotificationKey="WEEKLYNOTIFICATION";
    private static String notificationSoundKey="NOTIFICATIONSOUND";
    private static String notificationVibrationKey="NOTIFICATIONVIBRATION";
    ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * Set from getApplicationContext on each start, so it holds the app-wide context rather than
     * the service instance.
     */
    Context context;
    boolean mainEnabled=true;
    boolean dailyEnabled =true;
    boolean weeklyEnabled =true;
    boolean vibrationEnabled =false;
    /**
     * All the work runs before this returns, so false reports the job as done.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
     context=getApplicationContext();
            logStart(jobParameters);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the scheduler not to retry the job if the system stops it early.
        return false;
    }
    private void logStart(JobParameters job) {
        Log.d("JOBSCHEDULAR","STARTED");
    }
}
