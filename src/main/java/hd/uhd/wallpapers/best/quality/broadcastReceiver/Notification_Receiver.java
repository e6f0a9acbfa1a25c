/*
 * A broadcast receiver whose onReceive body is empty, so any intent delivered to it returns at
 * once with no effect. Its fields hold preference key strings and notification flag defaults.
 */
package hd.uhd.wallpapers.best.quality.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hd.uhd.wallpapers.best.quality.model.WallpaperItem;

import java.util.ArrayList;

public class Notification_Receiver extends BroadcastReceiver {

    private static String mainNotificationKey = "MAINNOTIFICATION";
    private static String dailyNotificationKey="DAILYNOTIFICATION";
    private static String weeklyNotificationKey="WEEKLYNOTIFICATION";
    private static String notificationSoundKey="NOTIFICATIONSOUND";
    private static String notificationVibrationKey="NOTIFICATIONVIBRATION";
    ArrayList<WallpaperItem> wallpapers = new ArrayList<>();

    /**
     * The defaults turn main, daily and weekly notifications on and vibration off.
     * Eng_Notification_Receiver uses the same defaults when it reads the main and vibration keys.
     */
    boolean mainEnabled=true;
    boolean dailyEnabled =true;
    boolean weeklyEnabled =true;
    boolean vibrationEnabled =false;

    public Notification_Receiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
