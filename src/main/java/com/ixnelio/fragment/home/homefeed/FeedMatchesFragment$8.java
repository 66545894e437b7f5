/*
 * Handles the outcome of a dislike vote on one profile. Success and match are treated alike: each
 * only caches the profile id as the last vote. A failure is logged, and an alert built from the
 * error and the profile's first name is posted to the fragment's handler. isAvailable defers to
 * the fragment.
 */
package com.ixnelio.fragment.home.homefeed;

import com.ixnelio.R;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

class FeedMatchesFragment$8 implements VoteRequest.VoteListener {
    final FeedMatchesFragment this$0;
    final DbProfile val$model;
    final SessionRequest val$voteRequest;

    FeedMatchesFragment$8(FeedMatchesFragment fragment, DbProfile dbProfile, SessionRequest sessionRequest) {
        this.this$0 = fragment;
        this.val$model = dbProfile;
        this.val$voteRequest = sessionRequest;
    }

    @Override
    public void onStartRequest() {
    }

    @Override
    public void onSuccess(VoteResponse response) {
        DatabaseManager.getInstance().cacheLastVote(this.val$model.getProfileId());
    }

    @Override
    public void onSuccessMatch(VoteResponse response) {
        // Unlike the like listener, a match here opens no conversation and shows no dialog.
        DatabaseManager.getInstance().cacheLastVote(this.val$model.getProfileId());
    }

    @Override
    public void onFailed(final ApiError error) {
        Logger.warn("fragment home onDislikeFail getHTTPCode[" + error.getStatus() + "] id[" + this.val$voteRequest.getProfileId() + "] getMessage[" + error.getTitle() + "]", LogTag.life_cycle, LogTag.invite_api);
        // The alert is posted to the fragment's handler, not shown inside the callback.
        this.this$0.mHandler.post(new Runnable() {
            public void run() {
                DialogManager.getInstance().showAlert(FeedMatchesFragment$8.this.this$0.getMainActivity(), new DialogMessage(error.getCode(), error.getTitle(), FeedMatchesFragment$8.this.this$0.getMainActivity().getString(R.string.can_not_dislike_this_user, new Object[]{FeedMatchesFragment$8.this.val$model.getFirstName()})));
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return this.this$0.isAvailable();
    }
}
