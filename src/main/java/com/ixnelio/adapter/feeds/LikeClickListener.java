/*
 * Handles a tap on a profile card's like button. It logs, plays a bounce on the tapped view and,
 * once the bounce calls back, records an analytics event and calls onLikeClick with the animate
 * flag set to true. The position, profile and view holder are fixed when FeedMatchAdapter binds
 * the row.
 */
package com.ixnelio.adapter.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

final class LikeClickListener implements View.OnClickListener {

    private final FeedMatchAdapter adapter;
    private final int position;
    private final DbProfile profile;
    private final RecyclerView.ViewHolder viewHolder;

    private LikeClickListener(FeedMatchAdapter adapter,
                              int position, DbProfile profile, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.profile = profile;
        this.viewHolder = viewHolder;
    }

    public static View.OnClickListener create(FeedMatchAdapter adapter, int position, DbProfile profile, RecyclerView.ViewHolder viewHolder) {
        return new LikeClickListener(adapter, position, profile, viewHolder);
    }

    @Override
    public void onClick(View view) {
        Logger.warn("onClick Like position[" + position + "]", LogTag.feed);
        BounceAnimation.playBounce(view, () -> {
            // Unlike the dislike button, the analytics event is logged only after the bounce and
            // only when a listener is set.
            if (adapter.listener != null) {
                FirebaseEventLogger.logFirebaseEvent(adapter.analytics, "Heart_Button_Pressed");
                adapter.listener.onLikeClick(position, profile, viewHolder.itemView, true);
            }
        });
    }
}
