/*
 * Carries a fetched GIF model onto the UI thread, then hands it to the holder's showGifFromModel
 * when run.
 */
package com.ixnelio.adapter.message2;

import com.ixnelio.additions.giphy.models.Data;

final class ModelUpdateRunnable implements Runnable {
    private final GifMessageViewHolder listener;

    private final Data data;

    private ModelUpdateRunnable(GifMessageViewHolder listener, Data data) {
        this.listener = listener;
        this.data = data;
    }

    public static Runnable create(GifMessageViewHolder listener, Data data) {
        return new ModelUpdateRunnable(listener, data);
    }

    @Override
    public void run() {
        // showGifFromModel returns without doing anything if the model is null.
        listener.showGifFromModel(data);
    }
}
