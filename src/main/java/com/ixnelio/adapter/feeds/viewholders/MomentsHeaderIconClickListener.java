/*
 * Reports a tap on the moments header's counter icon to the FeedListener, passing the stored
 * position value.
 */
package com.ixnelio.adapter.feeds.viewholders;

import android.view.View;

import com.ixnelio.adapter.feeds.FeedAdapter;

final class MomentsHeaderIconClickListener implements View.OnClickListener {

    private final FeedAdapter.FeedListener listener;
    private final int position;

    private MomentsHeaderIconClickListener(final FeedAdapter.FeedListener listener,
                                           final int position) {
        this.listener = listener;
        this.position = position;
    }

    public static View.OnClickListener create(final FeedAdapter.FeedListener listener,
                                              final int position) {
        return new MomentsHeaderIconClickListener(listener, position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Does nothing without a listener; the int sent is whatever value bind passed in when
            // the listener was built.
            listener.onHeaderIconPressed(position);
        }
    }
}
