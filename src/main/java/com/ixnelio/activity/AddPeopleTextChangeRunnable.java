/*
 * Runnable that captures an AddPeopleTextWatcher and an Editable at creation and, when run, passes
 * both to the watcher's static handleTextChange, so that handling can be scheduled as a task.
 */
package com.ixnelio.activity;

import android.text.Editable;

final class AddPeopleTextChangeRunnable implements Runnable {
    private final AddPeopleTextWatcher outer;
    private final Editable editable;

    private AddPeopleTextChangeRunnable(AddPeopleTextWatcher outer, final Editable editable) {
        this.outer = outer;
        this.editable = editable;
    }

    public static Runnable create(AddPeopleTextWatcher outer, final Editable editable) {
        return new AddPeopleTextChangeRunnable(outer, editable);
    }

    @Override
    public void run() {
        AddPeopleTextWatcher.handleTextChange(this.outer, editable);
    }
}
