package com.ixnelio.activity;

/**
 * Runnable that reports an error response to a share for the captured activity.
 */
final class ShareResponseErrorTask implements Runnable {
    private final ShareActivity activity;

    private ShareResponseErrorTask(ShareActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ShareActivity activity) {
        return new ShareResponseErrorTask(activity);
    }

    @Override
    public void run() {
        // Whatever thread runs this is the thread the static call runs on.
        com.ixnelio.activity.ShareActivity.onShareResponseError(activity);
    }
}
