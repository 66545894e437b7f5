package com.ixnelio.activity;

/**
 * Runnable that ends a completed share for the captured share activity.
 */
final class ShareCompletedTask implements Runnable {
    private final ShareActivity activity;

    private ShareCompletedTask(ShareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ShareActivity activity) {
        return new ShareCompletedTask(activity);
    }

    @Override
    public void run() {
        // Whatever thread runs this is the thread the static call runs on.
        com.ixnelio.activity.ShareActivity.onShareCompleted(activity);
    }
}
