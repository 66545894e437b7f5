/*
 * Callbacks a moment page sends to its owner: votes, back navigation, profile opening.
 */
package com.ixnelio.fragment.moment.pager;

import com.ixnelio.callbacks.MomentItem;

interface IOnPageMomentAction {
    void onVoteLike(MomentItem item);
    void onVoteDislike(MomentItem item);
    void onBackPressed();
    void onProfileOpen(MomentItem moment);
}
