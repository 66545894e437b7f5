package com.ixnelio.util.thread;

/**
 * Runs only the last of the tasks posted within the delay: each post cancels the one still pending
 * and runs the new one on the UI thread once the delay has passed.
 */
public class Debouncer {

    private long mDelay;
    private Runnable mPending;

    public void setDelay(long delayMillis) {
        mDelay = delayMillis;
    }

    public void post(Runnable task) {
        if (mPending != null) {
            UiThread.init().removeCallbacks(mPending);
        }
        mPending = task;
        UiThread.runOnUiThreadDelayed(task, mDelay);
    }
}
