/*
 * Forwards a tap on a profile card's avatar to the adapter's listener as onItemClick, using the
 * position, profile and root view captured when FeedMatchAdapter bound the row. The tap is dropped
 * unless, at click time, the holder's overlay alpha is exactly 0, its loading indicator is hidden
 * and a listener is set.
 */
package com.ixnelio.adapter.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.adapter.feeds.holder.card.ProfileHolder;
import com.ixnelio.data.models.db.DbProfile;

final class ItemClickListener implements View.OnClickListener {

    private final FeedMatchAdapter adapter;
    /**
     * Kept alongside viewHolder because the overlay and loading checks need ProfileHolder methods,
     * while the listener call uses the root view.
     */
    private final ProfileHolder holder;
    private final int position;
    private final DbProfile profile;
    private final RecyclerView.ViewHolder viewHolder;

    private ItemClickListener(FeedMatchAdapter adapter,
                              ProfileHolder holder, int position, DbProfile profile, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.profile = profile;
        this.viewHolder = viewHolder;
    }

    public static View.OnClickListener create(FeedMatchAdapter adapter, ProfileHolder holder,
                                              int position, DbProfile profile, RecyclerView.ViewHolder viewHolder) {
        return new ItemClickListener(adapter, holder, position, profile, viewHolder);
    }

    @Override
    public void onClick(View view) {
        if (holder.getOverlay().getAlpha() == 0
                && holder.isLoadingHidden()
                && adapter.listener != null) {
            adapter.listener.onItemClick(position, profile, viewHolder.itemView);
        }
    }

}
