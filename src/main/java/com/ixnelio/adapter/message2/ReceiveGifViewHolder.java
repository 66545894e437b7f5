/*
 * Concrete incoming GIF row. It inflates its layout without a parent and looks up the GIF and
 * progress views by id. Both are handed to GifMessageViewHolder, which does all of the loading and
 * sizing.
 */
package com.ixnelio.adapter.message2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnelio.R;

import pl.droidsonroids.gif.GifImageView;

public class ReceiveGifViewHolder extends GifMessageViewHolder {


    private final GifImageView gifView;
    private final View progressView;

    public static ReceiveGifViewHolder create(Activity activity){
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new ReceiveGifViewHolder(
                inflater.inflate(R.layout.view_holder_receive_gif, null, false),activity);
    }

    public ReceiveGifViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        gifView = (GifImageView) itemView.findViewById(R.id.gif_view);
        // The progress view must be inside a FrameLayout, because the base class casts its layout
        // params to FrameLayout.LayoutParams.
        progressView = itemView.findViewById(R.id.progress);
    }

    @Override
    protected View getProgressView() {
        return progressView;
    }

    @Override
    public GifImageView getGifView() {
        return gifView;
    }
}
