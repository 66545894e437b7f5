/*
 * When run, calls AddPeopleActivity.refreshFriendList for the activity captured at creation.
 */
package com.ixnelio.activity;

final class p implements Runnable {
    private final AddPeopleActivity activity;

    private p(AddPeopleActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new task bound to the given activity.
     */
    public static Runnable create(AddPeopleActivity activity) {
        return new p(activity);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddPeopleActivity.refreshFriendList(activity);
    }
}
