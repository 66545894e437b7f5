/*
 * Reports a tap on the moments header's own-feed area to the FeedListener, passing along the
 * header holder.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;

final class MomentsHeaderClickListener implements View.OnClickListener {

    private final MomentsHeaderViewHolder header;
    private final FeedAdapter.FeedListener listener;

    private MomentsHeaderClickListener(final MomentsHeaderViewHolder header,
                                       final FeedAdapter.FeedListener listener) {
        this.header = header;
        this.listener = listener;
    }

    public static View.OnClickListener create(final MomentsHeaderViewHolder header,
                                              final FeedAdapter.FeedListener listener) {
        return new MomentsHeaderClickListener(header, listener);
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the tap a no-op; otherwise the header holder itself is sent to
        // onHeaderPressed.
        if (listener != null) {
            listener.onHeaderPressed(header);
        }
    }
}
