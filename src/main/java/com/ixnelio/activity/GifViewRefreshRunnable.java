/*
 * Runnable wrapping a GifViewLoadCallback whose run calls the callback's static refresh, so a
 * refresh can be scheduled as a task.
 */
package com.ixnelio.activity;

final class GifViewRefreshRunnable implements Runnable {
    private final GifViewLoadCallback outer;

    private GifViewRefreshRunnable(GifViewLoadCallback outer) {
        this.outer = outer;
    }

    public static Runnable create(GifViewLoadCallback outer) {
        return new GifViewRefreshRunnable(outer);
    }

    @Override
    public void run() {
        GifViewLoadCallback.refresh(this.outer);
    }
}
