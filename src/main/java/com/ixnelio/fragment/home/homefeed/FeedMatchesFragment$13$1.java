/*
 * Vote callback from a SimpleProfileUser profile view for one feed item, reaching the fragment
 * through FeedMatchesFragment$13's fragment field. On a like or a dislike, it checks that the
 * stored profile still exists in the fragment. If it does, it posts FeedMatchesFragment$13$1$1 or
 * FeedMatchesFragment$13$1$2 on the fragment's handler after VOTE_FROM_PROFILE_DELAY.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.fragment.profile.SimpleProfileUser;

class FeedMatchesFragment$13$1 implements SimpleProfileUser.IOnVoteResult {
    final FeedMatchesFragment$13 this$1;
    final DbProfile val$model;
    final int val$position;
    final View val$view;

    FeedMatchesFragment$13$1(FeedMatchesFragment$13 this$1, DbProfile dbProfile, int i, View view) {
        this.this$1 = this$1;
        this.val$model = dbProfile;
        this.val$position = i;
        this.val$view = view;
    }

    @Override
    public void onLike(DbProfile profile) {
        // The profile argument is not used: both the check and the later action use val$model,
        // which was captured at creation.
        if (this.this$1.fragment.isProfileExist(this.val$model)) {
            this.this$1.fragment.mHandler.postDelayed(new FeedMatchesFragment$13$1$1(this), FeedMatchesFragment.VOTE_FROM_PROFILE_DELAY);
        }
    }

    @Override
    public void onDislike(DbProfile profile) {
        // As in onLike, a profile already gone from the fragment gets no delayed action.
        if (this.this$1.fragment.isProfileExist(this.val$model)) {
            this.this$1.fragment.mHandler.postDelayed(new FeedMatchesFragment$13$1$2(this), FeedMatchesFragment.VOTE_FROM_PROFILE_DELAY);
        }
    }
}
