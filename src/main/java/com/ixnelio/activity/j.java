/*
 * When run, calls AddLocationActivity.showNoResults for the activity captured at creation.
 */
package com.ixnelio.activity;

final class j implements Runnable {
    private final AddLocationActivity activity;

    private j(AddLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new task bound to the given activity.
     */
    public static Runnable create(AddLocationActivity activity) {
        return new j(activity);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddLocationActivity.showNoResults(activity);
    }
}
