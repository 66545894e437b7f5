/*
 * Loads and shows an animated GIF in a message row, sizing its views to a fixed list width.
 * Binding shows the progress view, then takes the GIF model from the message's stored JSON or, if
 * that is empty, fetches it by the message's service id; the fetch result is posted to the UI
 * thread through ModelUpdateRunnable. showGifFromModel sizes the GIF and progress views, then uses
 * the cached file or downloads it through the holder's GifLoader. Both paths end in displayGif,
 * which posts ShowGifRunnable to the item view so showGif hides the progress and sets a rounded
 * GifDrawable. Subclasses supply the GIF and progress views from their own layouts.
 */
package com.ixnelio.adapter.message2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.additions.giphy.GifLoader;
import com.ixnelio.additions.giphy.GiphyHelper;
import com.ixnelio.additions.giphy.models.CacheFileData;
import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class GifMessageViewHolder extends MessageViewHolder {
    /**
     * Read once when the class loads, from the application context. getDimension gives pixels as a
     * float, which the cast truncates. Every GIF row is laid out at this width.
     */
    public static final int listWidthBig = (int) App.getAppContext().getResources().getDimension(R.dimen.giphy_list_width_big);
    private final ImageView avatarView;
    /**
     * Each holder has its own loader, and each download replaces its listener before loading
     * starts.
     */
    private GifLoader gifLoader;
    private Activity activity;


    public GifMessageViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
        gifLoader = new GifLoader();
    }

    @Override
    public void bind(DbMessage message, String avatarUrl, final int position) {
        super.bind(message, avatarUrl, position);
    }

    @Override
    protected void bindContent() {
        // Shown before any loading starts. If the message has neither JSON data nor a service id,
        // nothing else runs and the progress view stays visible.
        if (getProgressView() != null) {
            getProgressView().setVisibility(View.VISIBLE);
        }

        if (message != null) {
            String dataJson = message.getData();
            if (TextUtils.isEmpty(dataJson)) {
                String id = message.getServiceId();
                if (!TextUtils.isEmpty(id)) {
                    loadGiphyModel(id);
                }
            } else {
                // Stored JSON is parsed synchronously, so no network fetch is needed.
                loadGifFromJson(dataJson);
            }
        }
    }

    private void loadGiphyModel(String id) {
        GiphyHelper.loadForMessage(id, message, new GiphyHelper.IOnLoadGiphyModelForMessage() {
            @Override
            public void onSuccess(Data am) {
                // The success callback may arrive off the main thread, so view work is handed to
                // the UI thread. Failure is only logged, which leaves the progress view showing.
                UiThread.runOnUiThread(ModelUpdateRunnable.create(GifMessageViewHolder.this, am));

            }

            @Override
            public void onFail() {
                Logger.info("Filed update Giphy model...", LogTag.gif);

            }
        });
    }

    /**
     * Any exception from parsing or display is reported and swallowed, so a bad payload never
     * breaks binding.
     */
    private void loadGifFromJson(String dataJson) {
        try {
            Data data = GiphyHelper.deserializeMessage(dataJson);
            showGifFromModel(data);
        } catch (Exception e) {
            Logger.report(e);
        }

    }

    /**
     * Package-private so ModelUpdateRunnable can call it. A null model, or cache data that is
     * missing or fails validate(), leaves the row unchanged.
     */
    void showGifFromModel(Data data) {
        if (data != null) {
            try {
                CacheFileData cfd = GiphyHelper.getCacheFileData(data);
                if (cfd != null && cfd.validate()) {

                    try {
                        final GifImageView gifView = getGifView();
                        final View progressView = getProgressView();
                        if (gifView != null && progressView != null) {
                            // size both views to the list width, keeping the GIF's aspect ratio
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gifView.getLayoutParams();
                            lp.width = listWidthBig;
                            // The height keeps the GIF's aspect ratio. For example, a width of 300
                            // px and a 200x100 GIF give 300 * 100 / 200 = 150 px. The float math
                            // is truncated to int.
                            lp.height = (int) ((float) listWidthBig * cfd.getHeight() / cfd.getWidth());
                            Logger.verbose("lp.height = " + lp.height + " lp.width = " + lp.width, LogTag.dialogs);
                            gifView.setLayoutParams(lp);
                            FrameLayout.LayoutParams lpProgress = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                            lpProgress.width = listWidthBig;
                            // Uses the same ratio as the GIF view, so the progress placeholder
                            // takes the space the GIF will fill.
                            lpProgress.height = (int) (listWidthBig * ((float) cfd.getHeight() / cfd.getWidth()));
                            progressView.setLayoutParams(lpProgress);
                        }
                    } catch (Exception e) {
                        Logger.report(e);
                    }


                    // A file already cached under this name is shown at once. Otherwise it is
                    // downloaded and shown when ready.
                    File file = gifLoader.getFileIfExist(cfd.getFileName());
                    if (file == null) {
                        downloadGif(cfd);
                    } else {
                        displayGif(file);
                    }
                }
            } catch (Exception e) {
                Logger.report(e);
            }
        }
    }

    private void downloadGif(CacheFileData cfd) {
        try {
            View progressView = getProgressView();
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }

            String url = cfd.getFileUrl();
            String name = cfd.getFileName();
            // Set before loadGif so that a completion cannot be missed. A download error is only
            // logged and leaves the progress view visible.
            gifLoader.setListener(new GifLoader.GifLoaderListener() {
                @Override
                public void onGifReady(File file) {
                    displayGif(file);
                    Logger.verbose("GIF_LOAD OK", LogTag.dialogs, LogTag.chat);
                }

                @Override
                public void onGifError() {
                    Logger.info("GIF_LOAD OnError", LogTag.dialogs, LogTag.chat);
                }
            });
            // Exceptions thrown while starting the download are logged with their message rather
            // than reported.
            gifLoader.loadGif(url, name);
        } catch (Exception ex) {
            Logger.info("GIF_LOAD Exception " + ex.getMessage(), LogTag.dialogs, LogTag.chat);

        }

    }

    private void displayGif(File file) {
        // Posting to the item view puts showGif on that view's UI thread, whether the file came
        // from the cache or from a download callback.
        itemView.post(ShowGifRunnable.create(this, file));
    }

    void showGif(final File file) {

        try {
            View progressView = getProgressView();
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // Decoding from the file can throw IOException, which is the only exception caught
            // here. If it is thrown, the progress view is already hidden.
            final GifDrawable gifDrawable = new GifDrawable(file);
            // The corner radius comes from a dimension resource in pixels and is read from the
            // item view's context on each display.
            gifDrawable.setCornerRadius(itemView.getContext().getResources().getDimension(R.dimen.radius_rounded_gifs_in_chat));
            final GifImageView gifView = getGifView();
            if (gifView != null) {
                gifView.setImageDrawable(gifDrawable);
                gifView.setFreezesAnimation(true);
                gifView.setVisibility(View.VISIBLE);

            }

        } catch (IOException e) {
            Logger.report(e);
        }
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * Returns null because this class overrides bindContent, so the base class's text and
     * avatar-click path never runs for GIF rows.
     */
    @Override
    protected TextView getMessageBodyView() {
        return null;
    }

    protected abstract View getProgressView();

    public abstract GifImageView getGifView();
}
