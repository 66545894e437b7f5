/*
 * Runnable posted to the row's item view that calls the holder's showGif with a ready GIF file on
 * the UI thread.
 */
package com.ixnelio.adapter.message2;

import java.io.File;

final class ShowGifRunnable implements Runnable {

    private final GifMessageViewHolder holder;
    private final File file;

    private ShowGifRunnable(GifMessageViewHolder holder, File file) {
        this.holder = holder;
        this.file = file;
    }

    public static Runnable create(GifMessageViewHolder holder, File file) {
        return new ShowGifRunnable(holder, file);
    }

    @Override
    public void run() {
        holder.showGif(file);
    }
}
