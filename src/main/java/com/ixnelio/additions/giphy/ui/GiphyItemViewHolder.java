/*
 * Shows one GIF in a list row. update() checks the item, gets its cache data from GiphyHelper and
 * sizes the image and progress views. It then shows the cached file from GifLoader, or starts a
 * download whose ready callback shows the file. setImage posts its work to the item view, so
 * decoding and view changes run on the UI thread whatever thread the loader calls back on.
 */
package com.ixnelio.additions.giphy.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.additions.giphy.GifLoader;
import com.ixnelio.additions.giphy.GiphyHelper;
import com.ixnelio.additions.giphy.models.CacheFileData;
import com.ixnelio.additions.giphy.models.GiphyItemAdapterModel;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GiphyItemViewHolder extends ClickableHolder {
    /**
     * Read once when the class loads; getDimension returns pixels as a float, and the int cast
     * drops the fraction.
     */
    public static final int HEIGHT = (int) App.getInstance().getResources().getDimension(R.dimen.giphy_list_height);

    private CacheFileData mCacheFileData;
    private final GifImageView mGifView;
    private final View mProgress;
    private final GifLoader mGifLoader;

    public static RecyclerView.ViewHolder newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new GiphyItemViewHolder(inflater.inflate(R.layout.view_holder_gliphy_item, null, false));
    }

    public GiphyItemViewHolder(View view) {
        super(view);
        mGifView = (GifImageView) view.findViewById(R.id.gif_view);
        mProgress = view.findViewById(R.id.progress);
        mGifLoader = new GifLoader();
    }

    public void update(GiphyItemAdapterModel item) {
        // Any failed check returns without touching the views, so a reused holder keeps whatever
        // it showed before.
        if (item == null || item.getModel() == null || TextUtils.isEmpty(item.getModel().getId())) {
            return;
        }

        mCacheFileData = GiphyHelper.getCacheFileData(item.getModel());
        if (mCacheFileData == null || !mCacheFileData.validate()) {
            return;
        }

        mProgress.setVisibility(View.VISIBLE);

        // fixed height, width scaled to keep the GIF's aspect ratio
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGifView.getLayoutParams();
            lp.height = HEIGHT;
            // The float cast keeps the ratio fractional: with HEIGHT 200, width 100 and height
            // 150, 200 * 0.667 gives 133, where int division would give 0.
            lp.width = (int) (HEIGHT * ((float) mCacheFileData.getWidth() / mCacheFileData.getHeight()));
            Logger.verbose("lp.height = " + lp.height + " lp.width = " + lp.width, LogTag.dialogs);
            mGifView.setLayoutParams(lp);

            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mProgress.getLayoutParams();
            lp2.height = HEIGHT;
            lp2.width = (int) (HEIGHT * ((float) mCacheFileData.getWidth() / mCacheFileData.getHeight()));
            mProgress.setLayoutParams(lp2);
        } catch (Exception e) {
            Logger.report(e);
        }

        File file = mGifLoader.getFileIfExist(mCacheFileData.getFileName());
        if (file == null) {
            loadGif(mCacheFileData);
        } else {
            setImage(file);
        }
    }

    private void loadGif(CacheFileData cacheFileData) {
        try {
            mProgress.setVisibility(View.VISIBLE);
            String url = cacheFileData.getFileUrl();
            String path = cacheFileData.getFileName();
            mGifLoader.setListener(new GifLoader.GifLoaderListener() {
                @Override
                public void onGifReady(File file) {
                    setImage(file);
                    Logger.verbose("GIF_LOAD OK", LogTag.dialogs);
                }

                @Override
                public void onGifError() {
                    Logger.info("GIF_LOAD OnError", LogTag.dialogs);
                }
            });
            mGifLoader.loadGif(url, path);
        } catch (Exception e) {
            Logger.info("GIF_LOAD Exception " + e.getMessage(), LogTag.dialogs);
        }
    }

    private void setImage(File file) {
        itemView.post(() -> {
            try {
                mProgress.setVisibility(View.GONE);
                // Decoding reads the file; an IOException is reported, and the progress view stays
                // hidden with the old image left in place.
                GifDrawable mCurrentImage = new GifDrawable(file);
                mGifView.setImageDrawable(mCurrentImage);
                mGifView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                Logger.report(e);
            }
        });
    }
}
