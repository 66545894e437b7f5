/*
 * Feed card offering share and camera actions. bindClickListeners attaches one listener to each of
 * three views: two call ShareListener.onShareClick and one calls onCameraClick. The listeners read
 * the package-private listener field when clicked, so setListener may be called before or after
 * bindClickListeners, and replacing the listener takes effect immediately.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.adapter.feeds.holder.FeedOverlayHolder;

/**
 * Holder displays Share option.
 */
public final class ShareHolder extends FeedOverlayHolder {
    @NonNull
    private final View container;
    @NonNull
    private final View goToShareButton;
    @NonNull
    private final View goToShare;
    @NonNull
    private final View goToCamera;

    /**
     * Package-private so the three click listener classes can read it when a click happens.
     */
    @Nullable
    ShareListener listener;

    public ShareHolder(View itemView) {
        super(itemView);
        this.container = itemView.findViewById(R.id.container);
        this.goToShareButton = itemView.findViewById(R.id.goToShareButton);
        this.goToShare = itemView.findViewById(R.id.goToShare);
        this.goToCamera = itemView.findViewById(R.id.goToCamera);
    }

    @Override
    public View getOverlay() {
        return overlay;
    }

    /**
     * Empty, so the overlay's transparency result does not change this card.
     */
    @Override
    protected void setOverlayVisible(boolean visible) {
    }

    public void bindClickListeners() {

        goToShareButton.setOnClickListener(ShareButtonClickListener.create(this));

        goToShare.setOnClickListener(ShareToClickListener.create(this));

        goToCamera.setOnClickListener(CameraClickListener.create(this));
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onShareClick();
        void onCameraClick();
    }
}
