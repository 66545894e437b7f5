package com.ixnelio.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Tracks how long the profile has stayed invisible and posts at most two reminders. The state
 * lives in preferences so it survives restarts.
 */
public class InvisibleModeService extends IntentService {

    /**
     * Stores the epoch seconds when invisibility was first seen. A value of 0 means the counter
     * has not started.
     */
    private final static String PREFS_INVISIBLE_LAST_ACTIVATION = "PREFS_INVISIBLE_LAST_ACTIVATION";
    private final static String PREFS_FIRST_PUSH = "PREFS_FIRST_PUSH";
    private final static String PREFS_SECOND_PUSH = "PREFS_SECOND_PUSH";

    /**
     * A null context is ignored, so callers may pass whatever they hold.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startService(new Intent(context, InvisibleModeService.class));
        }
    }

    public InvisibleModeService() {
        super("InvisibleModeService");
    }

    /**
     * Runs after each served cycle. The first invisible run only starts the counter; later runs
     * measure from that moment.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.verbose("InvisibleModeService onHandleIntent",LogTag.invisible_mode_service);
        // Any failure is reported and swallowed, so one bad run does not stop the next cycle.
        try {
            //If user authorized
            if (UserSession.getInstance().isAuthorized()) {
                //If user is visible
                if (UserSession.getInstance().getProfile().isVisible()) {
                    Logger.verbose("InvisibleModeService user is visible",LogTag.invisible_mode_service);
                    // Becoming visible clears the counter and both flags, so the next invisible
                    // period starts fresh.
                    resetState();
                } else {
                    Logger.verbose("InvisibleModeService user is invisible",LogTag.invisible_mode_service);
                    //Get last invisible mode activation from preferences
                    int lastInvisibleSeconds = getLastActivation();
                    Logger.verbose("InvisibleModeService onHandleIntent last invisible mode at: " + lastInvisibleSeconds,LogTag.invisible_mode_service);
                    Logger.verbose("InvisibleModeService onHandleIntent is first notify: " + isFirstPushSent(),LogTag.invisible_mode_service);
                    Logger.verbose("InvisibleModeService onHandleIntent is second notify: " + isSecondPushSent(),LogTag.invisible_mode_service);

                    // A value of 0 means no activation has been recorded yet, so this branch
                    // starts the counter instead.
                    if (lastInvisibleSeconds > 0) {
                        int currentTimeSeconds = TimeUtils.currentTimeSeconds();
                        int diffSeconds = currentTimeSeconds - lastInvisibleSeconds;
                        Logger.verbose("InvisibleModeService onHandleIntent elapsed seconds = " + diffSeconds,LogTag.invisible_mode_service);
                        // A non-positive difference, for example after the clock moves back, skips
                        // this run without resetting anything.
                        if (diffSeconds > 0) {
                            //Get how many days passed
                            int day_in_seconds = 86400;
                            // Integer division truncates. For example, 600000 seconds divided by
                            // 86400 is 6 days, and 518399 seconds is 5 days.
                            int diffDays = diffSeconds / day_in_seconds;
                            Logger.verbose("InvisibleModeService onHandleIntent elapsed days = " + diffDays,LogTag.invisible_mode_service);
                            //Check invisible mode duration
                            //First push when 6 <= days < 30
                            if (diffDays >= 6 && diffDays < 30 && !isFirstPushSent()) {
                                // The flag is set after the notification is posted, so an
                                // exception while posting lets the next run retry.
                                showReminderNotification();
                                setFirstPushSent(true);
                            }
                            //Second push when days >= 30
                            else if (diffDays >= 30 && !isSecondPushSent()) {
                                showReminderNotification();
                                setSecondPushSent(true);
                            }
                        }
                    } else {
                        Logger.verbose("InvisibleModeService onHandleIntent set invisible counter",LogTag.invisible_mode_service);
                        startInvisibleCounter();
                    }

                }

            }
        } catch (Exception ex) {
            Logger.report(ex);
        }
    }

    /**
     * Opens MainActivity. From the background it starts a cleared task; in the foreground it
     * reuses the top instance.
     */
    private void showReminderNotification() {

        boolean isBackground = !(App.getCurrentActivity() != null && App.appResumed);

        Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class);
        if (isBackground) {
            // app is in background: start a new task
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // app is in foreground: reuse the running activity
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be used only once.
        PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // build notification
        Notification.Builder builder = new Notification.Builder(getBaseContext());
        String message = getBaseContext().getString(R.string.invisible_mode_so_long);
        builder.setContentIntent(intent)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.logo))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getBaseContext().getString(R.string.app_name))
                .setContentText(message);
        // getNotification() is the older builder call for build().
        Notification notification = builder.getNotification();
        notification.defaults |= Notification.DEFAULT_ALL;
        // create unique notification id

        int uniqueNotificationId = TimeUtils.currentTimeSeconds();
        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueNotificationId, notification);
    }

    /**
     * Public so other code can clear the counter and flags when visibility changes.
     */
    public static void resetState(){
        PrefsHelper.putInt(PREFS_INVISIBLE_LAST_ACTIVATION, 0);
        setFirstPushSent(false);
        setSecondPushSent(false);

    }

    /**
     * Stamps the current second and clears both flags, so a new period starts with neither
     * reminder sent.
     */
    private static void startInvisibleCounter(){
        PrefsHelper.putInt(PREFS_INVISIBLE_LAST_ACTIVATION, TimeUtils.currentTimeSeconds());
        setFirstPushSent(false);
        setSecondPushSent(false);
    }

    private static int getLastActivation(){
        return PrefsHelper.getIntOrDefault(PREFS_INVISIBLE_LAST_ACTIVATION, 0);
    }

    private static boolean isFirstPushSent(){
        return PrefsHelper.getBooleanOrDefault(PREFS_FIRST_PUSH, false);
    }

    private static void setFirstPushSent(boolean pushSent){
        PrefsHelper.putBoolean(PREFS_FIRST_PUSH, pushSent);
    }

    private static boolean isSecondPushSent(){
        return PrefsHelper.getBooleanOrDefault(PREFS_SECOND_PUSH, false);
    }

    private static void setSecondPushSent(boolean pushSent){
        PrefsHelper.putBoolean(PREFS_SECOND_PUSH, pushSent);
    }
}
