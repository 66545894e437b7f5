/*
 * Sends a tap on a post card to the adapter's FeedListener as an item click, passing the
 * ProfileBundle, adapter position and holder root view stored when the listener was built.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.data.models.location.ProfileBundle;

final class PostClickListener implements View.OnClickListener {

    private final ProfileBundle item;
    private final PostViewHolder holder;
    private final FeedAdapter.FeedListener listener;
    private final int position;

    private PostClickListener(final PostViewHolder holder,
                              final FeedAdapter.FeedListener listener,
                              final ProfileBundle item,
                              final int position) {
        this.holder = holder;
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    public static View.OnClickListener create(final PostViewHolder holder,
                                              final FeedAdapter.FeedListener listener,
                                              final ProfileBundle item,
                                              final int position) {
        return new PostClickListener(holder, listener, item, position);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored; otherwise onItemClick receives the same three
        // values that the other card listeners send.
        if (listener != null) {
            listener.onItemClick(item, position, holder.itemView);
        }
    }
}
