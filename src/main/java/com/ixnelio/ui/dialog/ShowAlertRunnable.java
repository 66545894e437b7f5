package com.ixnelio.ui.dialog;

/**
 * Lets the dialog be built off the UI thread and shown later on it.
 */
final class ShowAlertRunnable implements Runnable {
    /**
     * The alert builder.
     */
    private final android.support.v7.app.AlertDialog.Builder builder;

    /**
     * Instantiates a new Show alert runnable.
     * @param builder The builder.
     */
    private ShowAlertRunnable(android.support.v7.app.AlertDialog.Builder builder)
    {
        this.builder = builder;
    }

    /**
     * Create a new show alert runnable.
     * @param builder The builder of the dialog.
     * @return The runnable to run.
     */
    public static Runnable create(android.support.v7.app.AlertDialog.Builder builder){
        return new ShowAlertRunnable(builder);
    }

    @Override
    public void run() {
        // The builder call that finishes and shows the dialog, run on the UI thread.
        builder.show();
    }
}
