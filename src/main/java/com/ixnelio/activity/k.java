/*
 * When run, calls AddLocationActivity.hideLoading for the activity captured at creation.
 */
package com.ixnelio.activity;

final class k implements Runnable {
    private final AddLocationActivity activity;

    private k(AddLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new task bound to the given activity.
     */
    public static Runnable create(AddLocationActivity activity) {
        return new k(activity);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddLocationActivity.hideLoading(activity);
    }
}
