package com.ixnelio.fragment.home.homefeed;

import android.view.View;

/**
 * Stateless click handler shared as a single instance because it captures nothing.
 */
final class FeedMatchesFragment$$Lambda$5 implements View.OnClickListener {
    private static final FeedMatchesFragment$$Lambda$5 instance = new FeedMatchesFragment$$Lambda$5();

    private FeedMatchesFragment$$Lambda$5() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        FeedMatchesFragment.onStateClick(view);
    }
}
