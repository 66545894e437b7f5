/*
 * When run, calls AddPeopleActivity.showEmptyList for the activity captured at creation.
 */
package com.ixnelio.activity;

final class q implements Runnable {
    private final AddPeopleActivity activity;

    private q(AddPeopleActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new task bound to the given activity.
     */
    public static Runnable create(AddPeopleActivity activity) {
        return new q(activity);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddPeopleActivity.showEmptyList(activity);
    }
}
