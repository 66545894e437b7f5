/*
 * Adapts a view click into a call to FeedMatchesFragment.onFeedActionClick, passing the clicked
 * view and the fragment captured when the listener was built.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

final class FeedMatchesFragment$$Lambda$2 implements View.OnClickListener {
    private final FeedMatchesFragment arg$1;

    private FeedMatchesFragment$$Lambda$2(FeedMatchesFragment feedMatchesFragment) {
        this.arg$1 = feedMatchesFragment;
    }

    /**
     * Each call builds a new listener tied to the given fragment.
     */
    public static View.OnClickListener lambdaFactory$(FeedMatchesFragment feedMatchesFragment) {
        return new FeedMatchesFragment$$Lambda$2(feedMatchesFragment);
    }

    @Override
    public void onClick(View view) {
        FeedMatchesFragment.onFeedActionClick(this.arg$1, view);
    }
}
