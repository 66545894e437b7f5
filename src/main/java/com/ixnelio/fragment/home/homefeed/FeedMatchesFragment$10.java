/*
 * Receives the like or dislike result from a SimpleProfileUser profile view and replays it as a
 * feed action for one item. It stores that item's position, profile and shared view when created.
 * On a vote, it first checks that the voted profile still exists in the fragment. If it does, it
 * posts a Runnable that calls the fragment's item action listener with the stored values after
 * VOTE_FROM_PROFILE_DELAY.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.fragment.profile.SimpleProfileUser;

class FeedMatchesFragment$10 implements SimpleProfileUser.IOnVoteResult {
    final DbProfile val$dbProfile;
    final int val$position;
    final View val$sharedView;
    final FeedMatchesFragment this$0;

    FeedMatchesFragment$10(FeedMatchesFragment this$0, int i, DbProfile dbProfile, View view) {
        this.this$0 = this$0;
        this.val$position = i;
        this.val$dbProfile = dbProfile;
        this.val$sharedView = view;
    }

    @Override
    public void onLike(DbProfile match) {
        // The existence check uses the profile handed in by the vote, while the later action uses
        // the stored val$dbProfile. If the check fails, nothing is posted.
        if (this.this$0.isProfileExist(match)) {
            this.this$0.mHandler.postDelayed(FeedMatchesFragment$10$$Lambda$1.lambdaFactory$(this, this.val$position, this.val$dbProfile, this.val$sharedView), FeedMatchesFragment.VOTE_FROM_PROFILE_DELAY);
        }
    }

    static void likeFromProfile(FeedMatchesFragment$10 feedMatchesFragment$10, int i, DbProfile dbProfile, View view) {
        // Static so the Runnable can reach the fragment through this instance. The fourth argument
        // is false, as in the other delayed like path, FeedMatchesFragment$13$1$1.
        feedMatchesFragment$10.this$0.mOnMatchItemActionListener.onLikeClick(i, dbProfile, view, false);
    }

    @Override
    public void onDislike(DbProfile match) {
        // Same gate as onLike: a profile that is no longer in the fragment gets no delayed
        // dislike.
        if (this.this$0.isProfileExist(match)) {
            this.this$0.mHandler.postDelayed(FeedMatchesFragment$10$$Lambda$2.lambdaFactory$(this, this.val$position, this.val$dbProfile, this.val$sharedView), FeedMatchesFragment.VOTE_FROM_PROFILE_DELAY);
        }
    }

    static void dislikeFromProfile(FeedMatchesFragment$10 feedMatchesFragment$10, int i, DbProfile dbProfile, View view) {
        // Static so the Runnable can reach the fragment through this instance. onDislikeClick
        // takes only position, profile and view.
        feedMatchesFragment$10.this$0.mOnMatchItemActionListener.onDislikeClick(i, dbProfile, view);
    }
}
