/*
 * Sends a tap on a moment card to the adapter's FeedListener as an item click, passing the
 * ProfileBundle, adapter position and holder root view stored at bind time.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.data.models.location.ProfileBundle;

final class MomentClickListener implements View.OnClickListener {

    private final ProfileBundle item;
    private final MomentViewHolder holder;
    private final FeedAdapter.FeedListener listener;
    private final int position;

    private MomentClickListener(final MomentViewHolder holder,
                                final FeedAdapter.FeedListener listener,
                                final ProfileBundle item,
                                final int position) {
        this.holder = holder;
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    public static View.OnClickListener create(final MomentViewHolder holder,
                                              final FeedAdapter.FeedListener listener,
                                              final ProfileBundle item,
                                              final int position) {
        return new MomentClickListener(holder, listener, item, position);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener was given; the holder's itemView is read at tap time,
        // while item and position are fixed when the listener is built.
        if (listener != null) {
            listener.onItemClick(item, position, holder.itemView);
        }
    }
}
