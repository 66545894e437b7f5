package com.ixnelio.activity;

import android.app.Activity;

/**
 * Runnable for the share success path, typed to any Activity rather than the share screen.
 */
final class as implements Runnable {
    private final Activity activity;

    private as(Activity activity) {
        this.activity = activity;
    }

    public static Runnable create(Activity activity) {
        return new as(activity);
    }

    @Override
    public void run() {
        // The captured activity is handed to a static handler as is.
        com.ixnelio.activity.ShareActivity.handleShareSuccess(activity);
    }
}
