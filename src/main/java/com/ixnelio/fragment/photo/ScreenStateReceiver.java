/*
 * Closes the photo activity when a screen-state broadcast says the screen turned off. It only acts
 * while the activity's capture fragment exists and is added, and it posts finish() through the
 * activity's handler.
 */
package com.ixnelio.fragment.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

class ScreenStateReceiver extends BroadcastReceiver {

    final PhotoActivity activity;

    ScreenStateReceiver(final PhotoActivity aActivity) {
        super();
        this.activity = aActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra defaults to screen on, so such broadcasts never close the activity.
            final boolean isScreenOn = intent.getBooleanExtra("IS_SCREEN_ON", true);
            Logger.verbose("PhotoActivity mScreenBroadcastReceiver isScreenOn = " + isScreenOn, LogTag.screen_service);
            if (activity.mCurrent != null && activity.mCurrent.isAdded() && !isScreenOn) {
                activity.getHandler().post(() -> {
                    activity.finish();
                });
            }
        }
    }
}
