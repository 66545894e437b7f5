package com.ixnelio.ui.dialog;

import android.widget.Toast;

/**
 * Delays showing the toast until the runnable runs on the UI thread.
 */
final class ShowToastRunnable implements Runnable {
    /**
     * The toast.
     */
    private final Toast toast;

    /**
     * Instantiates a new Show toast runnable.
     * @param toast The toast to run.
     */
    private ShowToastRunnable(Toast toast)
    {
        this.toast = toast;
    }

    /**
     * Create a new runnable for a show toast.
     * @param toast The toast.
     * @return The runnable.
     */
    public static Runnable create(Toast toast){
        return new ShowToastRunnable(toast);
    }

    @Override
    public void run() {
        // Shows the toast on whichever thread runs this.
        toast.show();
    }
}
