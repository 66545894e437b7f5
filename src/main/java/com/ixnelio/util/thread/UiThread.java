package com.ixnelio.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public final class UiThread {

    private static Handler sHandler;

    private UiThread() {
    }

    /**
     * Binds the runner to the main looper.
     */
    public static synchronized Handler init() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /**
     * Runs the task at once when called on the UI thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            init().post(task);
        }
    }

    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        init().postDelayed(task, delayMillis);
    }
}
