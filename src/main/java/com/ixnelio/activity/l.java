/*
 * Keeps a search watcher and the typed text, then passes both to SearchWatcher.searchFor when run.
 */
package com.ixnelio.activity;

import android.text.Editable;

final class l implements Runnable {
    private final AddLocationActivity.SearchWatcher owner;
    /**
     * Holds the Editable itself, not a copy, so any edits made to it before the task runs are
     * visible to searchFor.
     */
    private final Editable text;

    private l(AddLocationActivity.SearchWatcher owner, Editable text) {
        this.owner = owner;
        this.text = text;
    }

    public static Runnable create(AddLocationActivity.SearchWatcher owner, Editable text) {
        return new l(owner, text);
    }

    @Override
    public void run() {
        // Owner and text are passed in the order searchFor takes them.
        com.ixnelio.activity.AddLocationActivity.SearchWatcher.searchFor(owner, text);
    }
}
