package com.ixnelio.ui.dialog;

/**
 * Lets the dialog be built off the UI thread and shown later on it.
 */
final class ShowDialogRunnable implements Runnable {
    private final android.support.v7.app.AlertDialog.Builder builder;

    /**
     * Instantiates a new Show dialog runnable.
     * @param builder The builder.
     */
    private ShowDialogRunnable(android.support.v7.app.AlertDialog.Builder builder)
    {
        this.builder = builder;
    }

    /**
     * Create a new showing dialog runnable.
     * @param builder The builder of the dialog.
     * @return The runnable to run.
     */
    public static Runnable create(android.support.v7.app.AlertDialog.Builder builder){
        return new ShowDialogRunnable(builder);
    }

    @Override
    public void run() {
        // The builder call that finishes and shows the dialog, run on the UI thread.
        builder.show();
    }
}
