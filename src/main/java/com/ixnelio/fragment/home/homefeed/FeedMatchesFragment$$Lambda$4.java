/*
 * Adapts the TopAlignmentRecycleView scroll-done callback into a call to
 * FeedMatchesFragment.onInitScrollDone with the fragment captured at creation.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.ui.view.TopAlignmentRecycleView;

final class FeedMatchesFragment$$Lambda$4 implements TopAlignmentRecycleView.ScrollDoneListener {
    private final FeedMatchesFragment arg$1;

    private FeedMatchesFragment$$Lambda$4(FeedMatchesFragment feedMatchesFragment) {
        this.arg$1 = feedMatchesFragment;
    }

    /**
     * Each call builds a new listener bound to the given fragment, because the callback itself
     * carries no fragment.
     */
    public static TopAlignmentRecycleView.ScrollDoneListener lambdaFactory$(FeedMatchesFragment feedMatchesFragment) {
        return new FeedMatchesFragment$$Lambda$4(feedMatchesFragment);
    }

    @Override
    public void onScrollDone() {
        FeedMatchesFragment.onInitScrollDone(this.arg$1);
    }
}
