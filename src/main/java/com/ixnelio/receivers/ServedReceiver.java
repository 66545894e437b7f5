package com.ixnelio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.services.ServedService;

/**
 * Fired by the repeating alarm from ServedStartService, roughly every 15 minutes.
 */
public class ServedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sets the service's canonical class name as the action, the same way as MomentsReceiver.
        String tag = ServedService.class.getCanonicalName();
        Intent notificationIntent = new Intent(context, ServedService.class).setAction(tag);
        context.startService(notificationIntent);
    }
}
