/*
 * Receives the nearby-users load for the fragment. A non-empty list goes to updateMatches. An
 * empty list or a failed request posts a Runnable that sets the EMPTY_DATA state. isAvailable
 * answers with the fragment's own availability.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.NearbyUsersResponse;
import com.ixnelio.data.profile.ProfileFetcher;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

class FeedMatchesFragment$3 implements ProfileFetcher.LoadCallback {
    final FeedMatchesFragment fragment;

    FeedMatchesFragment$3(FeedMatchesFragment this$0) {
        this.fragment = this$0;
    }

    /**
     * Nothing changes on screen when the request starts.
     */
    @Override
    public void onStartRequest() {
    }

    @Override
    public void onSuccess(NearbyUsersResponse resp) {
        // A response with zero users skips updateMatches entirely and shows the empty state, on
        // the fragment's handler as the failure does: the answer comes on a network thread.
        if (resp.getNearbyUsers().size() > 0) {
            this.fragment.updateMatches(resp);
        } else {
            this.fragment.mHandler.post(FeedMatchesFragment$3$$Lambda$1.lambdaFactory$(this));
        }
    }

    @Override
    public void onFailed(ApiError error) {
        Logger.warn("fragment home onAllMatchLoadFail getHTTPCode[" + error.getStatus() + "] getMessage[" + error.getTitle() + "]", LogTag.life_cycle, LogTag.invite_api);
        this.fragment.mHandler.post(FeedMatchesFragment$3$$Lambda$1.lambdaFactory$(this));
    }

    /**
     * Both the empty list and the failure run this, so both end in the same state.
     */
    static void _lambda$onFailed$0(FeedMatchesFragment$3 callback) {
        callback.fragment.setState(FeedMatchesFragment.State.EMPTY_DATA);
    }

    @Override
    public boolean isAvailable() {
        return this.fragment.isAvailable();
    }
}
