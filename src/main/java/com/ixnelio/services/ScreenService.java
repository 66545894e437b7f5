package com.ixnelio.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ixnelio.receivers.ScreenReceiver;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

/**
 * Keeps a ScreenReceiver registered for screen on and off, which the system delivers only to
 * receivers registered at run time. Started by the photo screens (and again by the receiver on
 * each event); it registers once and unregisters when destroyed.
 */
public class ScreenService extends Service {
    private ScreenReceiver mScreenReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mScreenReceiver == null) {
            Logger.verbose("ScreenService: register ScreenReceiver", LogTag.screen_service);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenReceiver = new ScreenReceiver();
            registerReceiver(mScreenReceiver, filter);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
