/*
 * Ad load listener for one step of a chain of ad loads run through loadAdvertise. Each successful
 * load calls loadAdvertise for the next index, with nextIndex moved on by counter plus one, until
 * index reaches count. The last success, or any failure, gives the adapter a copy of mMatchesData
 * and posts the empty or filled state.
 */
package com.ixnelio.fragment.home.homefeed;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

class FeedMatchesFragment$6 extends AdListener {
    final int val$count;
    final int val$counter;
    final FeedMatchesFragment fragment;
    final int val$index;
    final int val$nextIndex;

    /**
     * Stores index, count, nextIndex and counter, in that order of the arguments after the
     * fragment, for the next loadAdvertise call.
     */
    FeedMatchesFragment$6(FeedMatchesFragment this$0, int i, int i2, int i3, int i4) {
        this.fragment = this$0;
        this.val$index = i;
        this.val$count = i2;
        this.val$nextIndex = i3;
        this.val$counter = i4;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        System.out.println("==Ads AdLoaded");
        // index+1 < count+1 holds while index < count. With count 3, the step at index 3 shows the
        // data instead of loading. nextIndex grows by counter+1 each step; for example, 5 with
        // counter 4 becomes 10.
        if (this.val$index + 1 < this.val$count + 1) {
            this.fragment.loadAdvertise(this.val$index + 1, this.val$count, (this.val$nextIndex + this.val$counter) + 1, this.val$counter);
        } else {
            showData();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        System.out.println("==Ads" + errorCode);
        // A failed load ends the chain, and the adapter gets a copy of the data.
        showData();
    }

    /**
     * Gives the adapter a copy of the data, then shows the empty or the filled state.
     */
    private void showData() {
        this.fragment.mFeedMatchAdapter.setItems(new ArrayList(this.fragment.mMatchesData));
        this.fragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FeedMatchesFragment$6.this.fragment.isEmptyMatches()) {
                    FeedMatchesFragment$6.this.fragment.setState(FeedMatchesFragment.State.EMPTY_DATA);
                } else {
                    FeedMatchesFragment$6.this.fragment.setState(FeedMatchesFragment.State.HAS_DATA);
                }
            }
        });
    }
}
