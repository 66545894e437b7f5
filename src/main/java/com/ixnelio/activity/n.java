/*
 * When run, calls LocationWatcher.refreshForText for the location watcher captured at creation.
 */
package com.ixnelio.activity;

final class n implements Runnable {
    private final AddLocationActivity.LocationWatcher owner;

    private n(AddLocationActivity.LocationWatcher owner) {
        this.owner = owner;
    }

    /**
     * Each call returns a new task bound to the given watcher.
     */
    public static Runnable create(AddLocationActivity.LocationWatcher owner) {
        return new n(owner);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddLocationActivity.LocationWatcher.refreshForText(owner);
    }
}
