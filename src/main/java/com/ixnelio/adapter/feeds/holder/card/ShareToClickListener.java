/*
 * Click listener for the share-to view. Like the share button, it calls onShareClick on whatever
 * ShareListener the holder has at click time, or does nothing when none is set.
 */
package com.ixnelio.adapter.feeds.holder.card;

import android.support.annotation.NonNull;
import android.view.View;

final class ShareToClickListener implements View.OnClickListener {
    @NonNull
    private final ShareHolder holder;

    private ShareToClickListener(@NonNull ShareHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(@NonNull ShareHolder holder) {
        return new ShareToClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onShareClick();
        }
    }
}
