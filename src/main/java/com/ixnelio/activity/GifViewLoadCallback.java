package com.ixnelio.activity;

import android.view.View;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.GifLoader;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.Logger;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Listener callbacks are re-posted to the activity handler because they may arrive off the UI
 * thread.
 */
class GifViewLoadCallback implements GifLoader.GifLoaderListener {
    final GifViewActivity activity;

    GifViewLoadCallback(GifViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGifReady(File gifFile) {
        // Выполняем отображение на UI потоке
        activity.getHandler().post(GifViewFileRunnable.create(this, gifFile));
    }

    static void showFile(GifViewLoadCallback callback, File gifFile) {
        GifViewActivity activity = callback.activity;
        try {
            activity.progressBar.setVisibility(View.GONE);
            // The GifDrawable reads the whole file; an IOException is logged and leaves the
            // progress bar hidden and the image empty.
            activity.gifView.setImageDrawable(new GifDrawable(gifFile));
            activity.gifView.invalidate();
        } catch (IOException ex) {
            Logger.report(ex);
        }
    }

    @Override
    public void onGifError() {
        // Выполняем отображение на UI потоке
        activity.getHandler().post(GifViewRefreshRunnable.create(this));
    }

    static void refresh(GifViewLoadCallback callback) {
        GifViewActivity activity = callback.activity;
        // The title comes from the application context, the message from the activity.
        DialogMessage message = new DialogMessage(activity.getString(R.string.cant_load_original_gif),
                App.getInstance().getString(R.string.critical_error));
        activity.onErrorMessage(message);
    }
}
