package com.ixnelio.widget.lastlikes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.adapter.feeds.lastmoments.LastMomentsAdapter;
import com.ixnelio.adapter.feeds.lastmoments.LastMomentsLikeAdapter;
import com.ixnelio.callbacks.ProfileNavigator;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.FeedLoader;
import com.ixnelio.data.models.db.DbConversation;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileState;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.ElectionCandidate;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.helper.ChatNotifier;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The people who liked the user's moments, newest first, paged as the list is scrolled. A tap on
 * an avatar opens that profile, the like button likes the person back, and for a match the chat
 * button hands the conversation id to the chat listener.
 */
public class LastLikeFeedDialog extends AlertDialog implements FeedLoader.FeedListener,
        LastMomentsAdapter.OnItemActionListener {

    public interface OnChatListener {
        void onChat(String conversationId);
    }

    protected final Activity mActivity;
    private final ProfileNavigator mNavigator;
    private final OnChatListener mChatListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ProfileState> mItems = new ArrayList<>();
    private final LastMomentsLikeAdapter mAdapter;
    private final View mProgress;
    private final TextView mEmptyText;
    private FeedLoader mLoader;
    private boolean mIsLoading;
    private boolean mHasNextPage = true;

    public LastLikeFeedDialog(Activity activity, ProfileNavigator navigator, OnChatListener chatListener) {
        super(activity);
        mActivity = activity;
        mNavigator = navigator;
        mChatListener = chatListener;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_last_likes, null, false);
        ListView list = (ListView) view.findViewById(R.id.last_likes_list);
        mProgress = view.findViewById(R.id.last_likes_progress);
        mEmptyText = (TextView) view.findViewById(R.id.last_likes_empty);
        mAdapter = new LastMomentsLikeAdapter(activity, mItems, this);
        list.setAdapter(mAdapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next older page is asked for once the last row comes into view.
                if (mLoader != null && !mIsLoading && mHasNextPage && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mIsLoading = true;
                    mLoader.loadNextPage();
                }
            }
        });
        setTitle(activity.getString(getTitleId()));
        setView(view);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }

    protected int getTitleId() {
        return R.string.last_likes_title;
    }

    protected FeedLoader createLoader() {
        return new FeedLoader(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoader = createLoader();
        mIsLoading = true;
        mLoader.refresh();
    }

    // -------------------- FeedLoader.FeedListener --------------------- //

    @Override
    public void onStartRequest() {
        mHandler.post(() -> {
            if (mItems.isEmpty()) {
                mProgress.setVisibility(View.VISIBLE);
                mEmptyText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemsLoaded(List<ElectionCandidate> items) {
        final List<ElectionCandidate> candidates = new ArrayList<>(items);
        mHandler.post(() -> {
            mIsLoading = false;
            mItems.clear();
            for (ElectionCandidate candidate : candidates) {
                mItems.add(new ProfileState(candidate));
            }
            mAdapter.updateItems(mItems);
            mProgress.setVisibility(View.GONE);
            mEmptyText.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onNoPreviousPage() {
    }

    @Override
    public void onNoNextPage() {
        mHandler.post(() -> {
            mIsLoading = false;
            mHasNextPage = false;
        });
    }

    @Override
    public void onFailed(ApiError error) {
        mHandler.post(() -> {
            mIsLoading = false;
            mHasNextPage = false;
            mProgress.setVisibility(View.GONE);
            mEmptyText.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            DialogManager.getInstance().showAlert(mActivity, new DialogMessage(error));
        });
    }

    @Override
    public boolean isAvailable() {
        return isShowing();
    }

    // -------------------- LastMomentsAdapter.OnItemActionListener --------------------- //

    /**
     * The avatar opens the person's profile.
     */
    @Override
    public void onItemLike(int position, ProfileState item) {
        final long profileId = item.getProfileInfo().getProfileId();
        ApiService.getInstance().fetchProfile(profileId, new ProfileFetchRequest.ProfileFetchListener() {
            @Override
            public void onSuccess(ProfileResponse2 response) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    if (response == null) {
                        DialogManager.getInstance().showAlert(mActivity,
                                new DialogMessage(mActivity.getString(R.string.can_not_load_user_profile)));
                    } else if (mNavigator != null) {
                        DbProfile profile = new DbProfile();
                        profile.applyDetailsWithId(response, profileId);
                        mNavigator.showProfileActivity(profile);
                    }
                });
            }

            @Override
            public void onStartRequest() {
                mHandler.post(() -> DialogManager.getInstance().showProgress(mActivity,
                        mActivity.getString(R.string.loading_properties)));
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    DialogManager.getInstance().showAlert(mActivity, new DialogMessage(error));
                });
            }

            @Override
            public boolean isAvailable() {
                return LastLikeFeedDialog.this.isShowing();
            }
        });
    }

    /**
     * The like button likes the person back; a match stores the conversation, so the row then
     * offers the chat.
     */
    @Override
    public void onItemAccept(int position, ProfileState item) {
        final ElectionCandidate candidate = item.getProfileInfo();
        item.setChecked(true);
        mAdapter.notifyDataSetChanged();
        SessionRequest request = new SessionRequest().withProfileId(candidate.getProfileId()).withToken("upvote");
        ApiService.getInstance().vote(request, new VoteRequest.VoteListener() {
            @Override
            public void onSuccessMatch(VoteResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getConversationId())) {
                    DbConversation conversation = new DbConversation();
                    conversation.setConversationId(response.getConversationId());
                    conversation.setProfileId(candidate.getProfileId())
                            .setFirstName(candidate.getFirstName())
                            .setProfilePictureUrl(candidate.getPictureUrl())
                            .setMatched(TimeUtils.currentTimeSeconds());
                    DatabaseManager.getInstance().saveConversation(conversation, null);
                    ChatNotifier.getInstance().notifyCountChanged();
                }
                onVoted(item);
            }

            @Override
            public void onSuccess(VoteResponse response) {
                onVoted(item);
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    item.setChecked(false);
                    mAdapter.notifyDataSetChanged();
                    DialogManager.getInstance().showAlert(mActivity, new DialogMessage(error));
                });
            }

            @Override
            public boolean isAvailable() {
                return LastLikeFeedDialog.this.isShowing();
            }
        });
    }

    private void onVoted(ProfileState item) {
        mHandler.post(() -> {
            item.setChecked(false);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onChatClick(String conversationId) {
        dismiss();
        if (mChatListener != null) {
            mChatListener.onChat(conversationId);
        }
    }
}
