package com.ixnelio.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ixnelio.helper.AvailablePostingNotifier;
import com.ixnelio.services.MomentsStartService;
import com.ixnelio.services.ServedStartService;

/**
 * Restarts the background schedules after boot. The wakeful variant holds a wake lock while each
 * service is started.
 */
public class BootBroadcastReceiver extends WakefulBroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // The served alarm is always re-armed. The moments alarm is re-armed only while a posting
        // notification is still pending.
        startWakefulService(context, new Intent(context, ServedStartService.class));
        if(AvailablePostingNotifier.getInstance().isNeedShowPostingNotification()) {
            startWakefulService(context, new Intent(context, MomentsStartService.class));
        }
    }

}
