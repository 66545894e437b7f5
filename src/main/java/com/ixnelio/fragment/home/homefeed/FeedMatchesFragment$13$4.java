/*
 * Runnable that aligns the fragment's TopAlignmentRecycleView to the top and then turns touch
 * handling back on.
 */
package com.ixnelio.fragment.home.homefeed;

class FeedMatchesFragment$13$4 implements Runnable {
    final FeedMatchesFragment$13 this$1;

    FeedMatchesFragment$13$4(FeedMatchesFragment$13 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.fragment.mRecyclerView.alignToTop();
        // Touch is re-enabled only after alignToTop has been called.
        this.this$1.fragment.mRecyclerView.setIsTouchEnable(true);
    }
}
