package com.ixnelio.activity;

import android.app.Activity;

/**
 * Runnable for the share failure path, typed to any Activity rather than the share screen.
 */
final class at implements Runnable {
    private final Activity activity;

    private at(Activity activity) {
        this.activity = activity;
    }

    public static Runnable create(Activity activity) {
        return new at(activity);
    }

    @Override
    public void run() {
        // The captured activity is handed to a static handler as is.
        com.ixnelio.activity.ShareActivity.handleShareFailure(activity);
    }
}
