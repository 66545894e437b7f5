package com.ixnelio.activity;

/**
 * Runnable that hides the share progress indicator for the captured share activity.
 */
final class av implements Runnable {
    private final ShareActivity activity;

    private av(ShareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ShareActivity activity) {
        return new av(activity);
    }

    @Override
    public void run() {
        // Whatever thread runs this is the thread the static call runs on.
        com.ixnelio.activity.ShareActivity.hideShareProgress(activity);
    }
}
