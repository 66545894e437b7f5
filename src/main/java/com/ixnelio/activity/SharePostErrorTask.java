package com.ixnelio.activity;

/**
 * Runnable that reports a failed share post for the captured share activity.
 */
final class SharePostErrorTask implements Runnable {
    private final ShareActivity activity;

    private SharePostErrorTask(ShareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ShareActivity activity) {
        return new SharePostErrorTask(activity);
    }

    @Override
    public void run() {
        // Whatever thread runs this is the thread the static call runs on.
        com.ixnelio.activity.ShareActivity.onSharePostError(activity);
    }
}
