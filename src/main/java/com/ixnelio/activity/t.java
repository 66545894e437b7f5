/*
 * When run, calls AddPeopleActivity.hideProgress for the activity captured at creation.
 */
package com.ixnelio.activity;

final class t implements Runnable {
    private final AddPeopleActivity activity;

    private t(AddPeopleActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new task bound to the given activity.
     */
    public static Runnable create(AddPeopleActivity activity) {
        return new t(activity);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddPeopleActivity.hideProgress(activity);
    }
}
