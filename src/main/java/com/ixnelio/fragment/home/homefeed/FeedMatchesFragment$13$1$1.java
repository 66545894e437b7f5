/*
 * Runnable posted by FeedMatchesFragment$13$1.onLike. It reports a like for that callback's stored
 * position, profile and view to the fragment's item action listener, passing false last.
 */
package com.ixnelio.fragment.home.homefeed;

class FeedMatchesFragment$13$1$1 implements Runnable {
    final FeedMatchesFragment$13$1 this$2;

    FeedMatchesFragment$13$1$1(FeedMatchesFragment$13$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        this.this$2.this$1.fragment.mOnMatchItemActionListener.onLikeClick(this.this$2.val$position, this.this$2.val$model, this.this$2.val$view, false);
    }
}
