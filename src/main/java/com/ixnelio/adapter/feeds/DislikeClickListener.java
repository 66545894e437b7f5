/*
 * Handles a tap on a profile card's dislike button. It records an analytics event and a log line
 * at once, plays a bounce on the tapped view, and only when the bounce calls back forwards the
 * card's position, profile and root view to the adapter's listener. FeedMatchAdapter creates a new
 * instance on every bind, so the captured values belong to that bind.
 */
package com.ixnelio.adapter.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

final class DislikeClickListener implements View.OnClickListener {

    private final FeedMatchAdapter adapter;
    private final int position;
    private final DbProfile profile;
    private final RecyclerView.ViewHolder viewHolder;

    private DislikeClickListener(FeedMatchAdapter adapter,
                                 int position, DbProfile profile, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.profile = profile;
        this.viewHolder = viewHolder;
    }

    public static View.OnClickListener create(FeedMatchAdapter adapter, int position, DbProfile profile, RecyclerView.ViewHolder viewHolder) {
        return new DislikeClickListener(adapter, position, profile, viewHolder);
    }

    @Override
    public void onClick(View view) {
        // This event is logged before the bounce, whether or not a listener is set.
        FirebaseEventLogger.logFirebaseEvent(adapter.analytics, "X_Button_Pressed");
        Logger.warn("onClick Dislike position[" + position + "]", LogTag.feed);
        BounceAnimation.playBounce(view, () -> {
            // The listener is read when the bounce calls back rather than at tap time, so one
            // cleared during the animation gets no call.
            if (adapter.listener != null) {
                adapter.listener.onDislikeClick(position, profile, viewHolder.itemView);
            }
        });
    }
}
