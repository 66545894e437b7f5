package com.ixnelio.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.receivers.MomentsReceiver;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Schedules an alarm that fires {@link MomentsReceiver} shortly after the tracked moment expires.
 */
public class MomentsStartService extends IntentService {

    public MomentsStartService() {
        super("MomentsStartService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.verbose("MomentsStartService onHandleIntent", LogTag.moments_service);
        try {
            //Set alarm according to the moment that will expire
            DbMoments thirdMomentWillExpiring = DatabaseManager.getInstance().getRecentMoments();
            if (thirdMomentWillExpiring != null) {
                // getExpiredAt() is in seconds and is converted to milliseconds for AlarmManager.
                // For example, 1700000000 becomes 1700000000000.
                long expiredAt = thirdMomentWillExpiring.getExpiratesAt() * 1000L;
                // A missing or zero expiry schedules nothing.
                if (expiredAt <= 0) {
                    Logger.verbose("MomentsStartService expiredAt <= 0",LogTag.moments_service);
                    return;
                }
                // The fixed request code 71259 with FLAG_UPDATE_CURRENT means each run replaces
                // the previous moments alarm rather than adding another.
                PendingIntent pIntent = PendingIntent.getBroadcast(
                        this, 71259,
                        new Intent(getApplicationContext(), MomentsReceiver.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                int refreshLimitsDelayMillis = 60;
                // The value is in milliseconds, so the alarm fires only 60 ms after expiry.
                expiredAt += refreshLimitsDelayMillis;
                // set() fires once. Boot or another call to this service is needed to schedule the
                // next alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP, expiredAt, pIntent);
                Logger.verbose("MomentsStartService task created",LogTag.moments_service);
                Logger.verbose("MomentsStartService task run: " + TimeUtils.formatDate(expiredAt, null),LogTag.moments_service);
            } else {
                Logger.verbose("MomentsStartService thirdMomentWillExpiring is null",LogTag.moments_service);
            }
        } catch (Exception ex) {
            Logger.report(ex);
        }
    }
}
