/*
 * Click handler for undoing a dislike in the feed. When the like/dislike panel is visible and at
 * least one disliked profile is stored, it takes one of two paths. If an undo ad has been loaded,
 * it opens a profile dialog whose FeedMatchesFragment$1$1 listener does the restore later.
 * Otherwise it restores the first disliked profile at once. When the panel is not visible, it
 * instead posts onViewProfileOutside to the fragment's handler.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

import com.ixnelio.App;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.ui.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

class FeedMatchesFragment$1 implements View.OnClickListener {
    final FeedMatchesFragment this$0;

    FeedMatchesFragment$1(FeedMatchesFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        if (this.this$0.mRelativeMaleLikeDislike.getVisibility() == View.VISIBLE) {
            // With no stored disliked profile, a click on the visible panel has no effect.
            if (this.this$0.mArraylistDislikedProfile.size() > 0) {
                // The ad is read from the App singleton at click time, so a null ad means the
                // profile comes back without any dialog.
                if (App.getInstance().undoAd != null) {
                    DialogManager.getInstance().showProfileDialog(this.this$0.getActivity(),
                            this.this$0.mArraylistDislikedProfile, App.getInstance().undoAd, new FeedMatchesFragment$1$1(this));
                } else {
                    // Same restore as the dialog listener: the first disliked profile goes back
                    // in front of feed slot 0 and the list is cleared.
                    List<Object> profileItems = new ArrayList();
                    profileItems.addAll(ProfileItem.fromProfiles(this.this$0.mArraylistDislikedProfile));
                    this.this$0.mMatchesData.add(0, profileItems.get(0));
                    this.this$0.mFeedMatchAdapter.setItems(this.this$0.mMatchesData);
                    this.this$0.mArraylistDislikedProfile.clear();
                }
            }
        } else {
            // The delay is 333 milliseconds. The posted Runnable calls back into
            // viewProfileOutside below.
            this.this$0.mHandler.postDelayed(FeedMatchesFragment$1$$Lambda$1.lambdaFactory$(this), 333);
        }
    }

    /**
     * Static bridge that lets FeedMatchesFragment$1$$Lambda$1 reach the fragment's
     * onViewProfileOutside through this handler's this$0.
     */
    static void viewProfileOutside(FeedMatchesFragment$1 feedMatchesFragment$1) {
        feedMatchesFragment$1.this$0.onViewProfileOutside();
    }
}
