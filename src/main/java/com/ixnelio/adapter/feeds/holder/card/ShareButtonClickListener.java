/*
 * Click listener for the share button. At click time it forwards to the holder's current
 * ShareListener and does nothing if none is set, so a listener assigned after binding still
 * receives the click.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;
import android.view.View;

final class ShareButtonClickListener implements View.OnClickListener {
    @NonNull
    private final ShareHolder holder;

    private ShareButtonClickListener(@NonNull ShareHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(@NonNull ShareHolder holder) {
        return new ShareButtonClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onShareClick();
        }
    }
}
