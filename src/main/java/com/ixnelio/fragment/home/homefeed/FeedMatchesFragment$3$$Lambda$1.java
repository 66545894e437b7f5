/*
 * A Runnable holding one nearby-users load callback. When run, it has that callback set the
 * fragment's state to EMPTY_DATA. The callback posts it after an empty or failed load.
 */
package com.ixnelio.fragment.home.homefeed;

final class FeedMatchesFragment$3$$Lambda$1 implements Runnable {
    private final FeedMatchesFragment$3 arg$1;

    private FeedMatchesFragment$3$$Lambda$1(FeedMatchesFragment$3 callback) {
        this.arg$1 = callback;
    }

    public static Runnable lambdaFactory$(FeedMatchesFragment$3 callback) {
        return new FeedMatchesFragment$3$$Lambda$1(callback);
    }

    @Override
    public void run() {
        FeedMatchesFragment$3._lambda$onFailed$0(this.arg$1);
    }
}
