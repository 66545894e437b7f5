/*
 * One grid cell: it inflates the cell layout, keeps its ImageView and loads a DataHolder's
 * thumbnail into it with Picasso. Strings that pass URLUtil.isValidUrl are loaded by URL, first
 * from cache only and then again with the default network policy. Other strings are treated as
 * local file paths. Each failure branch ends by showing the fallback avatar drawable.
 */
package com.ixnelio.additions.imageEditor.editor.components;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.util.PicassoHolder;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Width in pixels passed to Picasso's resize; a height of 0 keeps the aspect ratio. It is
     * static and rewritten by every constructor, so all holders share the latest value.
     */
    public static int TARGET_WIDTH = 100;
    private final ImageView mImageView;


    public static GalleryViewHolder newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no parent means the XML root's layout params are not applied at inflate
        // time.
        View view = inflater.inflate(R.layout.view_holder_edit_image, null, false);

        return new GalleryViewHolder(view);
    }

    public GalleryViewHolder(final View itemView) {
        super(itemView);

        mImageView = (ImageView) itemView.findViewById(R.id.image);
        // Half of what ScreenUtils.getScreenWidth returns, for example 1080 gives 540.
        TARGET_WIDTH = (int) (ScreenUtils.getScreenWidth(mImageView.getContext()) / 2f);
    }

    public void update(final DataHolder path) {
        // The thumbnail string goes in as an already-encoded path, so getEncodedPath in loadThumb
        // returns it as given.
        Uri uri = new Uri.Builder().encodedPath(path.getTumb()).build();
        loadThumb(uri);
    }

    private void loadThumb(final Uri uri) {
        try {
            if (URLUtil.isValidUrl(uri.getEncodedPath())) {
                // NetworkPolicy.OFFLINE limits this first attempt to the cache; a miss lands in
                // onError below.
                PicassoHolder.INSTANCE.getPicasso(App.getAppContext()).load(uri.getEncodedPath())
                        .noFade().
                        resize(TARGET_WIDTH, 0).
                        placeholder(AvatarImageLoader.fallbackAvatarRes).
                        networkPolicy(NetworkPolicy.OFFLINE).into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // Second attempt with the default network policy, so the image may be
                        // fetched; if this also fails, the fallback drawable is shown.
                        PicassoHolder.INSTANCE.getPicasso(App.getAppContext()).load(uri.getEncodedPath()).resize(TARGET_WIDTH, 0).placeholder(AvatarImageLoader.fallbackAvatarRes).noFade().into(mImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                mImageView.setImageDrawable(ContextCompat.getDrawable(mImageView.getContext(), AvatarImageLoader.fallbackAvatarRes));
                            }
                        });
                    }
                });
            } else {
                // Strings that are not URLs, such as MediaStore file paths, are loaded as local
                // files.
                File file = new File(uri.getEncodedPath());
                Picasso.with(mImageView.getContext()).load(file).placeholder(AvatarImageLoader.fallbackAvatarRes).resize(TARGET_WIDTH, 0).into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        mImageView.setImageDrawable(ContextCompat.getDrawable(mImageView.getContext(), AvatarImageLoader.fallbackAvatarRes));
                    }
                });
            }

        } catch (Exception e) {
            // Reached only for exceptions thrown while starting a load, not for failures reported
            // through Callback; the fallback is shown before the exception is logged.
            mImageView.setImageDrawable(ContextCompat.getDrawable(mImageView.getContext(), AvatarImageLoader.fallbackAvatarRes));
            Logger.report(e);
        }
    }


    public ImageView getImageView() {
        return mImageView;
    }
}
