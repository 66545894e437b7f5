package com.ixnelio.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.receivers.ServedReceiver;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Arms a repeating, inexact wakeup alarm that drives ServedReceiver.
 */
public class ServedStartService extends IntentService {

    public ServedStartService() {
        super("ServedStartService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.verbose("ServedStartService onHandleIntent", LogTag.served_service);
        try {
            // Request code 71258 with FLAG_UPDATE_CURRENT replaces any existing served alarm
            // instead of stacking another.
            PendingIntent pIntent = PendingIntent.getBroadcast(
                    this, 71258,
                    new Intent(getApplicationContext(), ServedReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // A start time of now means the first delivery can come almost at once.
            long time = System.currentTimeMillis();
            //15 min
            long repeatField = 1000 * 60 * 15;

            AlarmManager alarmManager  = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, repeatField, pIntent);
        } catch (Exception ex) {
            Logger.report(ex);
        }
    }
}
