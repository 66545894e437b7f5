/*
 * A click handler that LastMomentsAdapter binds to the like button of a row not yet matched. It
 * keeps the row position and item from bind time and, on click, passes them to the adapter's
 * listener as an accept action.
 */
package com.ixnelio.adapter.feeds.lastmoments;

import android.view.View;

import com.ixnelio.data.models.location.ProfileState;

final class ExpiredItemClickListener implements android.view.View.OnClickListener {

    private final LastMomentsAdapter adapter;
    private final int position;
    private final ProfileState item;

    private ExpiredItemClickListener(final LastMomentsAdapter adapter, final int position,
                                     final ProfileState item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    public static View.OnClickListener create(final LastMomentsAdapter adapter, final int position,
                                              final ProfileState item) {
        return new ExpiredItemClickListener(adapter, position, item);
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a click after it becomes null does nothing.
        if (adapter.listener != null) {
            adapter.listener.onItemAccept(position, item);
        }
    }
}
