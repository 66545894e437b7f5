/*
 * Forwards clicks to the static FeedMatchesFragment.onViewCreatedClick with only the clicked view.
 */
package com.ixnelio.fragment.home.homefeed;

import android.view.View;

final class FeedMatchesFragment$$Lambda$3 implements View.OnClickListener {
    /**
     * Captures no state, so every factory call returns this one shared instance.
     */
    private static final FeedMatchesFragment$$Lambda$3 instance = new FeedMatchesFragment$$Lambda$3();

    private FeedMatchesFragment$$Lambda$3() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        FeedMatchesFragment.onViewCreatedClick(view);
    }
}
