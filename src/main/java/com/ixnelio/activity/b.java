/*
 * Wraps an AlertDialog in a Runnable so that the dialog is shown only when the task runs.
 */
package com.ixnelio.activity;

final class b implements Runnable {
    private final android.support.v7.app.AlertDialog dialog;

    private b(android.support.v7.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Each call returns a new task bound to the given dialog.
     */
    public static Runnable create(android.support.v7.app.AlertDialog dialog) {
        return new b(dialog);
    }

    @Override
    public void run() {
        dialog.show();
    }
}
