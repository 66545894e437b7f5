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
import com.ixnelio.helper.AvailablePostingNotifier;
import com.ixnelio.helper.UserSession;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Posts the one-off moment-expired notification when the alarm fires, then clears the pending
 * flag.
 */
public class MomentsService extends IntentService {

    public MomentsService() {
        super("MomentsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.verbose("MomentsService onHandleIntent", LogTag.moments_service);
        try {
            //If user authorized
            if (UserSession.getInstance().isAuthorized()) {
                // The flag is cleared only after a successful post, so a failed post leaves it set
                // for the boot path to retry.
                if(AvailablePostingNotifier.isNeedShowPostingNotification()) {
                    showExpiredNotification();
                    AvailablePostingNotifier.setNeedShowPostingNotification(false);
                }
            }
        } catch (Exception ex) {
            Logger.report(ex);
        }
    }


    /**
     * Starts MainActivity with the extras INTENT_TYPE "NOTIFICATION_CALL" and NOTIFICATION_TYPE
     * 1201, which MainActivity can read to handle the tap.
     */
    private void showExpiredNotification() {

        boolean isBackground = !(App.getCurrentActivity() != null && App.appResumed);

        Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class);
        notificationIntent.putExtra("INTENT_TYPE", "NOTIFICATION_CALL");
        notificationIntent.putExtra("NOTIFICATION_TYPE", 1201);
        // In the background the activity opens in a new, cleared task. In the foreground the
        // existing top instance is reused through SINGLE_TOP.
        if (isBackground) {
            // app is in background: start a new task
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // app is in foreground: reuse the running activity
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Its own request code (the notification type): a pending notice of another kind for
        // MainActivity (request code 0) would otherwise lend this one its extras. FLAG_ONE_SHOT
        // allows only a single use.
        PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 1201, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // build notification
        Notification.Builder builder = new Notification.Builder(getBaseContext());
        String message = getBaseContext().getString(R.string.moment_has_been_expired);
        builder.setContentIntent(intent)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.logo))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getBaseContext().getString(R.string.app_name))
                .setContentText(message);
        Notification notification = builder.getNotification();
        notification.defaults |= Notification.DEFAULT_ALL;

        // create unique notification id
        int uniqueNotificationId = TimeUtils.currentTimeSeconds();
        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueNotificationId, notification);
    }
}
