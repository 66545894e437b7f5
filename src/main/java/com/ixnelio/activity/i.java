/*
 * When run, asks AddLocationActivity to refresh its place list for the activity captured at
 * creation.
 */
package com.ixnelio.activity;

final class i implements Runnable {
    private final AddLocationActivity activity;

    private i(AddLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new task bound to the given activity.
     */
    public static Runnable create(AddLocationActivity activity) {
        return new i(activity);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddLocationActivity.refreshPlaceList(activity);
    }
}
