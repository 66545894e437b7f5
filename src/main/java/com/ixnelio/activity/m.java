/*
 * When run, calls SearchWatcher.clearResults for the search watcher captured at creation.
 */
package com.ixnelio.activity;

final class m implements Runnable {
    private final AddLocationActivity.SearchWatcher owner;

    private m(AddLocationActivity.SearchWatcher owner) {
        this.owner = owner;
    }

    /**
     * Each call returns a new task bound to the given watcher.
     */
    public static Runnable create(AddLocationActivity.SearchWatcher owner) {
        return new m(owner);
    }

    @Override
    public void run() {
        com.ixnelio.activity.AddLocationActivity.SearchWatcher.clearResults(owner);
    }
}
