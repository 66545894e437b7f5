/*
 * Bounce-end listener that carries a FeedMatchAdapter, an adapter position, a profile and a view
 * holder, and on onDone passes all four to the adapter's onLikeDone.
 */
package com.ixnelio.adapter.feeds;

import android.support.v7.widget.RecyclerView;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.ui.animation.BounceAnimation;

final class ProfileLikeDoneCallback implements BounceAnimation.AnimationEndListener {

    private final int position;
    private final FeedMatchAdapter adapter;
    private final DbProfile profile;
    private final RecyclerView.ViewHolder holder;

    private ProfileLikeDoneCallback(FeedMatchAdapter feedMatchAdapter, int adapterPosition, DbProfile dbProfile, RecyclerView.ViewHolder holder) {
        this.adapter = feedMatchAdapter;
        this.position = adapterPosition;
        this.profile = dbProfile;
        this.holder = holder;
    }

    public static BounceAnimation.AnimationEndListener create(FeedMatchAdapter feedMatchAdapter, int adapterPosition, DbProfile dbProfile, RecyclerView.ViewHolder holder) {
        return new ProfileLikeDoneCallback(feedMatchAdapter, adapterPosition, dbProfile, holder);
    }

    @Override
    public void onDone() {
        // Runs once the bounce ends, using the position captured at create time even if the list
        // changed during the animation.
        adapter.onLikeDone(position, profile, holder);
    }
}
