package com.ixnelio.activity;

import android.app.Activity;

/**
 * Runnable that tells the caller sharing a photo is unavailable, typed to any Activity.
 */
final class ShareStopTask implements Runnable {
    private final Activity activity;

    private ShareStopTask(Activity activity) {
        this.activity = activity;
    }

    public static Runnable create(Activity activity) {
        return new ShareStopTask(activity);
    }

    @Override
    public void run() {
        // The captured activity is handed to a static handler as is.
        com.ixnelio.activity.ShareActivity.showSharePhotoUnavailableDialog(activity);
    }
}
