/*
 * Runnable posted by HistoryLoadCallback; it starts the next loadNewest poll on that callback's
 * controller.
 */
package com.ixnelio.helper;

final class RetryLoadTask implements Runnable {

    private final HistoryLoadCallback callback;

    private RetryLoadTask(HistoryLoadCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(HistoryLoadCallback callback) {
        return new RetryLoadTask(callback);
    }

    @Override
    public void run() {
        callback.controller.loadNewest();
    }
}
