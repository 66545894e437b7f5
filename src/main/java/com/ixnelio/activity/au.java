package com.ixnelio.activity;

/**
 * Runnable that shows the share progress indicator for the captured share activity.
 */
final class au implements Runnable {
    private final ShareActivity activity;

    private au(ShareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ShareActivity activity) {
        return new au(activity);
    }

    @Override
    public void run() {
        // Whatever thread runs this is the thread the static call runs on.
        com.ixnelio.activity.ShareActivity.showShareProgress(activity);
    }
}
