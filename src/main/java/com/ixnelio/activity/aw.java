package com.ixnelio.activity;

/**
 * Runnable that closes the share screen for the captured activity.
 */
final class aw implements Runnable {
    private final ShareActivity activity;

    private aw(ShareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ShareActivity activity) {
        return new aw(activity);
    }

    @Override
    public void run() {
        // Whatever thread runs this is the thread the static call runs on.
        com.ixnelio.activity.ShareActivity.closeShare(activity);
    }
}
