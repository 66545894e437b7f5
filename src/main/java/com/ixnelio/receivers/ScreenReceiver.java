package com.ixnelio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnelio.services.ScreenService;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Relays screen on and off events to in-process listeners and then starts ScreenService.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Any other action leaves this value as it was, so the last known state is broadcast again.
     */
    private boolean screenOn;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() is dereferenced without a check, so an intent with a null action throws
        // here.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
        }

        // Listeners must register for "SCREEN_STATE" and read the boolean extra "IS_SCREEN_ON".
        Intent localScreenState = new Intent("SCREEN_STATE");
        localScreenState.putExtra("IS_SCREEN_ON", screenOn);
        LocalBroadcastManager.getInstance(context).sendBroadcast(localScreenState);


        Logger.verbose("ScreenReceiver onReceive --> : isScreenOn = " + screenOn
                               , LogTag.screen_service);
        context.startService(new Intent(context, ScreenService.class));
    }


}
