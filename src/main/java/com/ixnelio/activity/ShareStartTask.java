package com.ixnelio.activity;

import android.app.Activity;

/**
 * Runnable that tells the caller the share screen is unavailable, typed to any Activity.
 */
final class ShareStartTask implements Runnable {
    private final Activity activity;

    private ShareStartTask(Activity activity) {
        this.activity = activity;
    }

    public static Runnable create(Activity activity) {
        return new ShareStartTask(activity);
    }

    @Override
    public void run() {
        // The captured activity is handed to a static handler as is.
        com.ixnelio.activity.ShareActivity.showShareUnavailableDialog(activity);
    }
}
