/*
 * Handles the outcome of a like vote on one feed profile, holding the fragment, the profile and
 * the request. When a match comes back with a conversation id, it stores a new conversation and
 * the profile, then posts a refresh and a choice dialog to the fragment's handler. A match without
 * an id, or a failed request, posts an alert instead. Plain success and a stored match both cache
 * the profile id as the last vote.
 */
package com.ixnelio.fragment.home.homefeed;

import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.helper.ChatNotifier;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.TimeUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.lastlikes.LikeBoxDialog;

import java.util.ArrayList;

class FeedMatchesFragment$7 implements VoteRequest.VoteListener {
    final FeedMatchesFragment this$0;
    final DbProfile val$model;
    final SessionRequest val$voteRequest;

    FeedMatchesFragment$7(FeedMatchesFragment fragment, DbProfile dbProfile, SessionRequest sessionRequest) {
        this.this$0 = fragment;
        this.val$model = dbProfile;
        this.val$voteRequest = sessionRequest;
    }

    @Override
    public void onSuccessMatch(VoteResponse response) {
        // A null response or an empty id stores nothing and skips the last-vote cache, so the user
        // only sees the alert.
        if (response == null || TextUtils.isEmpty(response.getConversationId())) {
            this.this$0.mHandler.post(FeedMatchesFragment$7$$Lambda$1.lambdaFactory$(this, this.val$model));
        } else {
            DbConversation conversation = new DbConversation();
            conversation.setConversationId(response.getConversationId());
            conversation.updateFromProfile(this.val$model);
            // The match time is stored in seconds, not milliseconds.
            conversation.setMatched(TimeUtils.currentTimeSeconds());
            DatabaseManager.getInstance().saveConversation(conversation, (ArrayList) null);
            // The raw ArrayList casts need these getters to return ArrayList instances at runtime,
            // or a ClassCastException is thrown before the dialog is posted.
            DatabaseManager.getInstance().saveProfile(this.val$model, (ArrayList) this.val$model.getPhotoList(), (ArrayList) this.val$model.getMutualFriendList(), (ArrayList) this.val$model.getMutualInterestList());
            final String conversationId = conversation.getConversationId();
            // The like profile carries the new conversation id into the choice dialog.
            final LikeBoxDialog.LikeProfile likeProfile = new FeedMatchesFragment$7$1(this, conversationId);
            // The dialog and refresh run through the fragment's handler rather than directly
            // inside this callback.
            this.this$0.mHandler.post(FeedMatchesFragment$7$$Lambda$2.lambdaFactory$(this, likeProfile));
            // The last vote is cached only after the conversation and profile are saved.
            DatabaseManager.getInstance().cacheLastVote(this.val$model.getProfileId());
        }
    }

    /**
     * The alert's title is a fixed text, and its body is the localized message filled with the
     * profile's first name.
     */
    static void _lambda$onSuccessMatch$0(FeedMatchesFragment$7 callback, DbProfile profile) {
        DialogManager.getInstance().showAlert(callback.this$0.getMainActivity(), new DialogMessage("Server return empty conversation", callback.this$0.getMainActivity().getString(R.string.can_not_like_this_user, new Object[]{profile.getFirstName()})));
    }

    static void _lambda$onSuccessMatch$1(FeedMatchesFragment$7 callback, LikeBoxDialog.LikeProfile finalLikeProfile) {
        // Conversations are refreshed before the dialog opens, so the new match is already in the
        // list.
        UiManager.getInstance().refreshConversations();
        Logger.warn("makeLikeRequest  likeData: " + finalLikeProfile.getFirstName() + " " + finalLikeProfile.getConversationId() + " " + finalLikeProfile.getProfileAvatarUrl(), LogTag.life_cycle, LogTag.invite_api);
        // Sending a message opens the chat; dismissing does nothing.
        DialogManager.getInstance().showChoiceDialog(callback.this$0.getMainActivity(), finalLikeProfile, new FeedMatchesFragment$7$2(callback));
        ChatNotifier.getInstance().notifyCountChanged();
    }

    /**
     * A like that is not a match only records the last vote.
     */
    @Override
    public void onSuccess(VoteResponse response) {
        DatabaseManager.getInstance().cacheLastVote(this.val$model.getProfileId());
    }

    @Override
    public void onStartRequest() {
    }

    @Override
    public void onFailed(ApiError error) {
        // The log line holds the HTTP status, the profile id taken from the request, and the error
        // title.
        Logger.warn("fragment home onDislikeFail getHTTPCode[" + error.getStatus() + "] id[" + this.val$voteRequest.getProfileId() + "] getMessage[" + error.getTitle() + "]", LogTag.life_cycle, LogTag.invite_api);
        this.this$0.mHandler.post(FeedMatchesFragment$7$$Lambda$3.lambdaFactory$(this, error, this.val$model));
    }

    static void _lambda$onFailed$2(FeedMatchesFragment$7 callback, ApiError error, DbProfile profile) {
        // The alert shows the server's code and title above the localized message that names the
        // profile.
        DialogManager.getInstance().showAlert(callback.this$0.getMainActivity(), new DialogMessage(error.getCode(), error.getTitle(), callback.this$0.getMainActivity().getString(R.string.can_not_like_this_user, new Object[]{profile.getFirstName()})));
    }

    @Override
    public boolean isAvailable() {
        return this.this$0.isAvailable();
    }
}
