/*
 * Animator listener that completes a dislike when the item's dislike animation stops. It tells the
 * adapter the item at the stored position was disliked, sends the dislike request for the stored
 * profile, and removes that profile from the fragment's data using both position and model.
 */
package com.ixnelio.fragment.home.homefeed;

import android.animation.Animator;

import com.ixnelio.data.models.db.DbProfile;

class FeedMatchesFragment$13$3 implements Animator.AnimatorListener {
    final FeedMatchesFragment$13 this$1;
    final DbProfile val$model;
    final int val$position;
    /**
     * Set on the first end or cancel so the dislike runs only once. Android's Animator calls
     * onAnimationEnd after onAnimationCancel on cancellation, so without this flag the request and
     * the removal would run twice.
     */
    private boolean finished;

    FeedMatchesFragment$13$3(FeedMatchesFragment$13 this$1, int i, DbProfile dbProfile) {
        this.this$1 = this$1;
        this.val$position = i;
        this.val$model = dbProfile;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.this$1.fragment.mFeedMatchAdapter.onItemDisliked(this.val$position);
        this.this$1.fragment.makeDislikeRequest(this.val$model);
        this.this$1.fragment.removeFromData(this.val$position, this.val$model);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled animation still records the dislike and removes the item, exactly as a
        // normal end does.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.this$1.fragment.mFeedMatchAdapter.onItemDisliked(this.val$position);
        this.this$1.fragment.makeDislikeRequest(this.val$model);
        this.this$1.fragment.removeFromData(this.val$position, this.val$model);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
