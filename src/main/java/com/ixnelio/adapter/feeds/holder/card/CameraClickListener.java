/*
 * Click listener for the camera view. At click time it calls onCameraClick on the holder's current
 * ShareListener and does nothing if none is set, so the listener can be assigned after binding.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;
import android.view.View;

final class CameraClickListener implements View.OnClickListener {
    @NonNull
    private final ShareHolder holder;

    private CameraClickListener(@NonNull ShareHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(@NonNull ShareHolder holder) {
        return new CameraClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onCameraClick();
        }
    }
}
