/*
 * Animator listener that completes a like when the item's like animation stops. It tells the
 * adapter the item at the stored position was liked, sends the like request for the stored
 * profile, and removes that profile from the fragment's data using both position and model.
 */
package com.ixnelio.fragment.home.homefeed;

import android.animation.Animator;

import com.ixnelio.data.models.db.DbProfile;

class FeedMatchesFragment$13$2 implements Animator.AnimatorListener {
    final FeedMatchesFragment$13 this$1;
    final DbProfile val$model;
    final int val$position;
    /**
     * Set on the first end or cancel so the like runs only once. Android's Animator calls
     * onAnimationEnd after onAnimationCancel when an animation is cancelled, so without this flag
     * the request and the removal would both happen twice.
     */
    private boolean handled;

    FeedMatchesFragment$13$2(FeedMatchesFragment$13 this$1, int i, DbProfile dbProfile) {
        this.this$1 = this$1;
        this.val$position = i;
        this.val$model = dbProfile;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.handled) {
            return;
        }
        this.handled = true;
        this.this$1.fragment.mFeedMatchAdapter.onItemLiked(this.val$position);
        this.this$1.fragment.makeLikeRequest(this.val$model);
        this.this$1.fragment.removeFromData(this.val$position, this.val$model);
    }

    /**
     * A cancelled animation finishes the like the same way as a normal end, so the vote is still
     * recorded when the animation is cut short.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        if (this.handled) {
            return;
        }
        this.handled = true;
        this.this$1.fragment.mFeedMatchAdapter.onItemLiked(this.val$position);
        this.this$1.fragment.makeLikeRequest(this.val$model);
        this.this$1.fragment.removeFromData(this.val$position, this.val$model);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
