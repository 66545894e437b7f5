package com.ixnelio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.services.MomentsService;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Fired by the alarm that MomentsStartService sets. It hands the work to MomentsService.
 */
public class MomentsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.verbose("MomentsReceiver onReceive", LogTag.moments_service);
        String tag = MomentsService.class.getCanonicalName();
        // The action is the service's canonical class name, so MomentsService receives an intent
        // with a non-null action.
        Intent notificationIntent = new Intent(context, MomentsService.class).setAction(tag);
        context.startService(notificationIntent);
    }
}
