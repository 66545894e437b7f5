/*
 * Runnable that holds a GifViewLoadCallback and a File chosen at creation and, when run, hands
 * both to the callback's static showFile, so showing that file can be scheduled as a task.
 */
package com.ixnelio.activity;

import java.io.File;

final class GifViewFileRunnable implements Runnable {
    private final GifViewLoadCallback outer;
    private final File file;

    private GifViewFileRunnable(GifViewLoadCallback outer, final File file) {
        this.outer = outer;
        this.file = file;
    }

    public static Runnable create(GifViewLoadCallback outer, final File file) {
        return new GifViewFileRunnable(outer, file);
    }

    @Override
    public void run() {
        GifViewLoadCallback.showFile(this.outer, file);
    }
}
