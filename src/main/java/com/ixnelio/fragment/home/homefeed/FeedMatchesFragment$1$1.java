/*
 * Listener for the rewind-ad dialog opened by the undo click handler in FeedMatchesFragment$1. On
 * rewind, it puts the first disliked profile back at the top of the feed. When the dialog opens,
 * it stores the dialog on the fragment. All fragment state is reached through the click handler's
 * this$0 reference.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.widget.lastlikes.RewindAdDialog;

import java.util.ArrayList;
import java.util.List;

class FeedMatchesFragment$1$1 implements RewindAdDialog.RewindAdListener {
    final FeedMatchesFragment$1 this$1;

    FeedMatchesFragment$1$1(FeedMatchesFragment$1 feedMatchesFragment$1) {
        this.this$1 = feedMatchesFragment$1;
    }

    @Override
    public void OnRewindClick() {
        // Only element 0 is used; it is inserted in front of slot 0, so the current first item
        // stays next in line.
        List<Object> profileItems = new ArrayList();
        // fromProfiles turns the stored disliked profiles into feed items.
        profileItems.addAll(ProfileItem.fromProfiles(this.this$1.this$0.mArraylistDislikedProfile));
        this.this$1.this$0.mMatchesData.add(0, profileItems.get(0));
        // The adapter receives the whole list again after the insert, so it shows the restored
        // item.
        this.this$1.this$0.mFeedMatchAdapter.setItems(this.this$1.this$0.mMatchesData);
        // Clearing after the restore means a later undo click finds an empty list and does
        // nothing.
        this.this$1.this$0.mArraylistDislikedProfile.clear();
    }

    @Override
    public void onDialogOpen(RewindAdDialog advertisementDialog) {
        // Kept on the fragment so fragment code can reach the open dialog later.
        this.this$1.this$0.mAdvertisementDialog = advertisementDialog;
    }
}
