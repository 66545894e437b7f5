/*
 * A click handler that LastMomentsAdapter binds to each row's avatar. It keeps the position and
 * item captured at bind time and, on click, forwards them to the adapter's listener as a like
 * action.
 */
package com.ixnelio.adapter.feeds.lastmoments;

import android.view.View;

import com.ixnelio.data.models.location.ProfileState;

final class ItemClickListener implements android.view.View.OnClickListener {

    private final LastMomentsAdapter adapter;
    private final int position;
    private final ProfileState item;

    private ItemClickListener(final LastMomentsAdapter adapter, final int position,
                              final ProfileState item) {
        this.adapter = adapter;

        this.position = position;
        this.item = item;
    }

    public static View.OnClickListener create(final LastMomentsAdapter adapter, final int position,
                                              final ProfileState item) {
        return new ItemClickListener(adapter, position, item);
    }

    @Override
    public void onClick(View v) {
        // Like the other row handlers, it reads the listener when clicked, so a null listener
        // makes the click a no-op.
        if (adapter.listener != null) {
            adapter.listener.onItemLike(position, item);
        }
    }
}
