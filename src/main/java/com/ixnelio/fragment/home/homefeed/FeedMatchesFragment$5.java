/*
 * Rebuilds the feed list in mMatchesData and hands a copy to the adapter. It inserts
 * share-reminder blocks at a spacing read from MomentsHelper. When the session profile's gender is
 * 1, it also inserts items of types 6 and 7 spaced ten entries apart and starts the fragment's
 * service. It then adds the invite item in front when isInviteProfileAdd is set and posts the
 * empty or filled state to the Handler. Last, it puts the first disliked profile back at the top.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.helper.UserSession;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

class FeedMatchesFragment$5 implements Runnable {
    final FeedMatchesFragment fragment;

    FeedMatchesFragment$5(FeedMatchesFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public void run() {
        Logger.verbose("updateAdapter ", LogTag.liked_cache);
        int shareReminderDays = MomentsHelper.getShareReminderDays();
        // With d days above 1, a type 3 item goes at index d and then every d+1 after it, leaving
        // d profiles between blocks. For example, d=3 on 8 items puts blocks at 3 and 7. The size
        // grows with each insert, so the loop ends by index, not by count.
        if (shareReminderDays > 1 && this.fragment.mMatchesData.size() > 0) {
            int shareBlockPosition = shareReminderDays;
            while (shareBlockPosition < this.fragment.mMatchesData.size()) {
                try {
                    this.fragment.mMatchesData.add(shareBlockPosition, new ProfileItem(3));
                    shareBlockPosition += shareReminderDays + 1;
                } catch (Exception e) {
                    Logger.report(e);
                }
            }
        }
        if (UserSession.getInstance().getProfile().getGender() == 1) {
            int count = 10;
            // amount is size/10, taken before any insert, and the loop runs amount-1 times,
            // starting at index 10 and stepping by 11. A 35-item list gives amount 3, so i takes
            // the values 1 and 2, and type 6 items go at 10 and 21. Type 7 appears only when i is
            // a multiple of 3.
            int amount = this.fragment.mMatchesData.size() / 10;
            if (amount > 0) {
                for (int i = 1; i < amount; i++) {
                    if (count < this.fragment.mMatchesData.size()) {
                        if (i % 3 == 0) {
                            this.fragment.mMatchesData.add(count, new ProfileItem(7));
                        } else {
                            this.fragment.mMatchesData.add(count, new ProfileItem(6));
                        }
                        count += 10 + 1;
                    }
                }
            }
            System.out.println("==ArraySize " + this.fragment.mMatchesData.size());
            this.fragment.startService();
        }
        // The adapter gets a copy, so the invite item added next stays out of mMatchesData.
        List itemiList = new ArrayList(this.fragment.mMatchesData);
        if (this.fragment.isInviteProfileAdd) {
            ArrayList tmp = new ArrayList();
            tmp.add(this.fragment.mDbProfile);
            itemiList.add(0, ProfileItem.firstItem(tmp));
        }
        this.fragment.mFeedMatchAdapter.setItems(itemiList);
        // The state is chosen later on the Handler by isEmptyMatches, after the adapter has its
        // items.
        this.fragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FeedMatchesFragment$5.this.fragment.isEmptyMatches()) {
                    FeedMatchesFragment$5.this.fragment.setState(FeedMatchesFragment.State.EMPTY_DATA);
                } else {
                    FeedMatchesFragment$5.this.fragment.setState(FeedMatchesFragment.State.HAS_DATA);
                }
            }
        });
        // Only the first disliked profile is put back, and the whole list is then cleared.
        if (this.fragment.mArraylistDislikedProfile.size() > 0) {
            List<ProfileItem> itemiList2 = new ArrayList<>();
            itemiList2.addAll(ProfileItem.fromProfiles(this.fragment.mArraylistDislikedProfile));
            // The first disliked profile goes in front of index 0 of mMatchesData. The adapter
            // then gets a copy with that profile after the invite item, if there is one.
            this.fragment.mMatchesData.add(0, itemiList2.get(0));
            List itemiList3 = new ArrayList(itemiList);
            itemiList3.add(this.fragment.isInviteProfileAdd ? 1 : 0, itemiList2.get(0));
            this.fragment.mFeedMatchAdapter.setItems(itemiList3);
            this.fragment.mArraylistDislikedProfile.clear();
        }
    }
}
