/*
 * Displays a list of moments in a RecyclerView, with a header that shows a likes total and an
 * overlay widget for deleting moments. On resume it builds a MomentLimitLoader once a valid saved
 * location exists. It then either requests the newest page or redraws from the loader's cached
 * list and may fetch older entries; scrolling near the end fetches older pages, with the shared
 * mIsLoading flag gating repeat requests. Loader results come back through mApiListener, which
 * stores them in DatabaseManager and calls updateAdapter, which rebuilds the adapter and refreshes
 * the header through setCountToBar. A moment can be deleted through the widget and the delete API,
 * or when MomentActivity returns a result, and both paths drop it from the loader's list. Taps on
 * avatars and like counts open a server-fetched profile or a dialog of recent likers that can
 * start a chat.
 */
package com.ixnelio.fragment.home.moments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.AbstractActivity;
import com.ixnelio.activity.ChatActivity;
import com.ixnelio.activity.MomentActivity;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.adapter.feeds.MomentsFeedAdapter;
import com.ixnelio.adapter.feeds.viewholders.MomentsHeaderViewHolder;
import com.ixnelio.callbacks.MapApiHost;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.callbacks.ProfileNavigator;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.DeleteMomentRequest;
import com.ixnelio.data.feed.MomentLimitLoader;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.location.LocationTracker;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.fragment.base.AbstractFragment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.OverlayActionWidget;
import com.ixnelio.widget.lastlikes.LastLikeFeedDialog;
import com.ixnelio.widget.lastlikes.PersonalLastLikeFeedDialog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FeedMomentsSelfActivityFragment extends AbstractFragment implements MapApiHost, ProfileNavigator {

    /**
     * Milliseconds, as ObjectAnimator.setDuration takes them, for the header's fade from alpha 0
     * to 1.
     */
    private static final int ANIM_DURATION = 500;
    /**
     * A likes count with more digits than this leaves the header text and font size as they were.
     */
    private static final int MAX_DIGIT_COUNT = 5;
    protected MomentsFeedAdapter mFeedMomentAdapter;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Stays null until initApi finds a valid saved location, so every reader checks for null
     * except checkForAutoUpload, which onResume calls only when the loader exists.
     */
    protected MomentListLoader mApi;
    /**
     * True from a loader's onStartRequest until one of its result callbacks runs; the scroll
     * listener skips paging while it is set.
     */
    boolean mIsLoading;
    OverlayActionWidget mWidget;
    private View mCountMomentsEmptyLikesIcon;
    private View mCountMomentsWrap;
    private TextView mCountMomentsView;
    private View mParentView;

    /**
     * Dimension resources indexed by the digit count of the likes total, so a 3-digit count uses
     * entry 3; entry 0 is used only by the fallback branch.
     */
    private int[] mFonts = new int[]{R.dimen.self_moments_heade_count_font_0,
        R.dimen.self_moments_heade_count_font_1,
        R.dimen.self_moments_heade_count_font_2,
        R.dimen.self_moments_heade_count_font_3,
        R.dimen.self_moments_heade_count_font_4,
        R.dimen.self_moments_heade_count_font_5};

    public static FeedMomentsSelfActivityFragment newInstance() {
        FeedMomentsSelfActivityFragment fragment = new FeedMomentsSelfActivityFragment();
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the root's layout_* attributes are not applied; the view is kept in
        // mParentView so onViewCreated can look up children from it.
        mParentView = inflater.inflate(R.layout.fragment_self_moments, null, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = mParentView.findViewById(R.id.feeds_list);

        mLayoutManager = new LinearLayoutManager(getMainActivity(), LinearLayoutManager.VERTICAL, false);
        mFeedMomentAdapter = new MomentsFeedAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mFeedMomentAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mCountMomentsWrap = mParentView.findViewById(R.id.inside_wrap);
        // The likes header starts hidden and fully transparent; setCountToBar reveals it once the
        // loader reports a non-zero count.
        mCountMomentsWrap.setAlpha(0f);
        mCountMomentsWrap.setVisibility(View.GONE);
        mCountMomentsEmptyLikesIcon = mParentView.findViewById(R.id.empty_likes_icon);
        FrameLayout button_back = mParentView.findViewById(R.id.button_back);
        button_back.setOnClickListener(v -> {
            getMainActivity().finish();
        });
        mCountMomentsView = mParentView.findViewById(R.id.count_moments);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mFeedMomentAdapter.setListener(mOnActionListener);
        mWidget = mParentView.findViewById(R.id.del_moment_widget);
        // On first creation mApi is normally still null, so this returns at once and the header
        // stays hidden until loader data arrives.
        setCountToBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        initApi();
        // Without a valid saved location initApi showed its alert and left mApi null: the list
        // shows its empty state, and the next resume tries again.
        if (mApi == null) {
            updateAdapter();
        } else if (mApi.getMoments().size() == 0) {
            // An empty cache means nothing is drawn yet: the adapter shows its loader row while
            // the newest page is requested.
            mFeedMomentAdapter.showLoader();
            loadNewest();
        } else {
            // Cached moments are redrawn right away, and older ones are fetched if the cache is
            // short.
            updateAdapter();
            checkForAutoUpload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the in-flight flag so that scroll paging after resuming does not wait on a
        // request started before the pause.
        mIsLoading = false;
    }

    public OverlayActionWidget getDeleteMomentWidget() {
        return mWidget;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is not checked for this request: any return triggers a reload of the newest
        // moments.
        if (requestCode == 1337) {
            loadNewest();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 7001 && data != null) {
            long momentId = 0;
            boolean isDeleted = false;
            // If reading an extra throws, the exception is reported and the defaults (false, 0)
            // are kept, so no deletion is applied.
            try {
                isDeleted = data.getBooleanExtra("IS_DELETED", false);
                momentId = data.getLongExtra("MOMENT_ID", 0);
            } catch (Exception e) {
                Logger.report(e);
            }

            // A momentId of 0 is treated as absent; deletion needs both a real id and the deleted
            // flag.
            if ((momentId != 0) && isDeleted) {
                onDeleteMoment(momentId);
            }
        }
    }

    public void initApi() {
        // The loader is built only once per fragment; later calls do nothing while it exists, and
        // each call retries while it is null.
        if (mApi == null) {
            LatLng latLng = LocationTracker.getSavedLatLng(getMainActivity());
            boolean isValid = LocationTracker.isValidLatLng(latLng);
            if (!isValid) {

                DialogMessage dialogMessage = new DialogMessage(getString(R.string.can_not_get_location));
                DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
            } else {
                createApiInstance(latLng);
            }
        }
    }

    @Override
    public void createApiInstance(LatLng latLng) {
        // The location has already been validated by initApi but is not passed on; the loader gets
        // only the value 30 and the shared listener.
        mApi = new MomentLimitLoader(30, mApiListener);
    }

    /**
     * Shared by every request this loader makes; UI work in the result callbacks is posted through
     * mHandler.
     */
    private MomentListLoader.Listener mApiListener = new MomentListLoader.Listener() {
        @Override
        public void onStartRequest() {
            // Runs on whatever thread the loader calls it from, without posting, so the flag is
            // set before a response can clear it.
            mIsLoading = true;
        }

        @Override
        public void onSuccess(List<Moment> changes, int progress) {
            // The flag reset, the database save of the changed moments and the adapter rebuild all
            // run together on the handler.
            mHandler.post(() -> {
                mIsLoading = false;
                DatabaseManager.getInstance().saveMomentsList(changes);
                updateAdapter();
            });
        }

        @Override
        public void onEmptyChanges() {
            // Cleared directly on the callback thread, unlike the other callbacks, with only the
            // adapter rebuild posted.
            mIsLoading = false;
            mHandler.post(() -> {
                updateAdapter();
            });
        }

        @Override
        public void onFailed(ApiError error) {
            // On failure the list is left as it was and only an alert with the API error is shown.
            mHandler.post(() -> {
                mIsLoading = false;
                DialogMessage dialogMessage = new DialogMessage(error);
                DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
            });
        }

        @Override
        public boolean isAvailable() {
            return FeedMomentsSelfActivityFragment.this.isAvailable();
        }
    };

    public void checkForAutoUpload() {
        // Called only when mApi is non-null; with 20 or fewer cached moments, e.g. 15, an older
        // page is requested at once.
        if (mApi.getMoments().size() <= 20) {
            loadOldest();
        }
    }

    public void loadNewest() {
        if (mApi != null) {
            mApi.loadNewer();
        }
    }

    public void loadOldest() {
        if (mApi != null) {
            mApi.loadOlder();
        }
    }

    public void updateAdapter() {
        // Without a loader the adapter is given an empty list, which gives the empty state
        // described in onResume.
        if (mApi == null) {
            mFeedMomentAdapter.setMoments(new ArrayList<Moment>());
        } else {
            // The loader's list is cast to ArrayList and handed to the adapter itself, so later
            // removals from mApi.getMoments() affect the same list.
            ArrayList<Moment> moments = (ArrayList<Moment>) mApi.getMoments();
            if (moments == null) {
                moments = new ArrayList<>();
            }
            if (moments.size() > 0) {
                // For each moment with no database counterpart, an existing DbMoments row is
                // loaded or a new one created, filled from the moment and saved.
                for (Moment moment : moments) {
                    if (moment.toDbMoments() == null) {
                        DbMoments dbMoments = DatabaseManager.getInstance()
                                .getMoments(moment.getMomentId());
                        if (dbMoments == null) {
                            dbMoments = DbMoments.create();
                        } else {
                            dbMoments.copyFrom(moment);
                        }
                        dbMoments.copyFrom(moment);
                        DatabaseManager.getInstance().saveMoments(dbMoments);
                    }
                }
            }
            mFeedMomentAdapter.setMoments(moments);
        }
        // Every rebuild also refreshes the likes header from the loader's current count.
        setCountToBar();
    }

    public void onMomentItemClick(final Moment model, boolean isNeedVotes, int index, View view) {

        // A null model only logs; a moment without an image link is ignored silently.
        if (model == null) {
            Logger.verbose("Model is empty...", LogTag.moment);
        } else if (model.hasImageLink()) {
            Intent intent = new Intent(getMainActivity(), MomentActivity.class);
            intent.putExtra("ARGUMENT_MOMENT_ITEM", model.toJson());
            intent.putExtra("IS_NEED_VOTES", isNeedVotes);
            // Marks the moment as the user's own when its profile id equals the session profile's
            // id.
            boolean isSelfMoments =
                    model.getProfileId() == UserSession.getInstance().getUserData().getProfile().getProfileId();

            intent.putExtra("ARGUMENT_IS_SELF_MOMENT", isSelfMoments);
            // The 7001 request code ties this launch to the deletion handling in onActivityResult.
            startActivityForResult(intent, 7001);
        }
    }

    public void showProfile(Moment moment) {
        // A missing moment or a profile id of 0 cannot be fetched, so an alert is shown instead.
        if (moment == null || moment.getProfileId() == 0) {
            mHandler.post(() -> {
                DialogMessage msg = new DialogMessage(getString(R.string.can_not_load_user_profile));
                DialogManager.getInstance().showAlert(getMainActivity(), msg);
            });
            return;
        }

        long userId = moment.getProfileId();
        // The progress dialog opened in onStartRequest is hidden on both success and failure
        // before anything else is shown.
        ApiService.getInstance().fetchProfile(userId, new ProfileFetchRequest.ProfileFetchListener() {

            @Override
            public void onSuccess(ProfileResponse2 details) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    if (details == null) {
                        DialogMessage msg = new DialogMessage(getString(R.string.server_error));
                        DialogManager.getInstance().showAlert(getMainActivity(), msg);
                    } else {
                        // The server response is wrapped in a fresh DbProfile carrying the
                        // requested id, then ProfileActivity is opened with request code 12001.
                        DbProfile profile = new DbProfile();
                        profile.applyDetailsWithId(details, userId);
                        ProfileActivity.startForResult(getMainActivity(), profile, true, true, true,
                                false, false, 12001);
                    }
                });
            }

            @Override
            public void onStartRequest() {
                mHandler.post(() -> {
                    DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.loading_properties));
                });
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    DialogMessage msg = new DialogMessage(error);
                    DialogManager.getInstance().showAlert(getMainActivity(), msg);
                });
            }

            @Override
            public boolean isAvailable() {
                return FeedMomentsSelfActivityFragment.this.isAvailable();
            }
        });

    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // mIsLoading is set in onStartRequest and cleared in every result callback, which
            // keeps repeated scroll events from firing overlapping loads. Without a loader (no
            // valid saved location) there is nothing to page.
            if (!mIsLoading && mApi != null) {
                // Example: with 30 moments and position 22 as the last fully visible item,
                // needToLoad is 8, so an older page is requested; if no item is fully visible
                // (-1), needToLoad is 31 and nothing loads.
                int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemsCount = mApi.getMoments().size();
                int needToLoad = (itemsCount - lastVisibleItem);
                // Paging starts only when the last fully visible item is within 10 positions of
                // the end of the loader's list.
                if (needToLoad > 0 && needToLoad <= 10) {
                    loadOldest();
                }
            }

        }
    };

    private FeedAdapter.FeedListener mOnActionListener = new FeedAdapter.FeedListener() {

        // Only item click, like-count click, avatar click and delete request act; the other
        // callbacks are left empty.
        @Override
        public void onHeaderIconPressed(int index) {

        }

        @Override
        public void onHeaderPressed(MomentsHeaderViewHolder v) {

        }

        @Override
        public void onItemClick(ProfileBundle bundle, int index, View v) {
            if (bundle == null) {
                return;
            }
            // Only payloads with a non-empty image link open the moment view; the payload's user
            // moment is passed along.
            MomentItem item = bundle.getPayload();
            if (item != null && !TextUtils.isEmpty(item.getImageLink())) {
                onMomentItemClick(item.getUser(), true, index, v);
            }
        }

        @Override
        public void onCountLikeClick(int index, Moment model, View v) {
            showLikedUsersForMoment(model);
        }

        @Override
        public void onLastCachedItemSwiped() {

        }

        @Override
        public void onPostMomentClick() {

        }

        @Override
        public void onAvatarClick(int index, Moment model, View v) {
            showProfile(model);
        }

        @Override
        public void onLikeClick(int index, Moment model, View v) {

        }

        @Override
        public void onLikeOutside(int index, Moment model) {

        }

        @Override
        public void onLikeSwipe(int index, Moment model) {

        }

        @Override
        public void onDislikeClick(int index, Moment model, View v) {

        }

        @Override
        public void onDislikeOutside(int index, Moment model) {

        }

        @Override
        public void onDislikeSwipe(int index, Moment model) {

        }

        @Override
        public void onShowDeleteMoment(ProfileBundle models, int index, View v) {
            // The widget holds the delete action until the user confirms; the payload and index
            // are captured now and used when it runs.
            mWidget.showWithAction(() -> {
                action(models.getPayload(), index);
            });
        }
    };

    private void setCountToBar() {
        if (mApi == null) {
            return;
        }

        // A negative count from the loader is clamped to 0, which shows the empty-likes icon and
        // hides the header.
        int count = mApi.getLikesCount();

        if (count < 0) {
            count = 0;
        }

        if (count == 0) {
            mCountMomentsEmptyLikesIcon.setVisibility(View.VISIBLE);
            mCountMomentsWrap.setAlpha(0f);
            mCountMomentsWrap.setVisibility(View.GONE);
        } else {
            mCountMomentsEmptyLikesIcon.setVisibility(View.GONE);
            // Digit count via log10: 1234 gives log10 about 3.09, truncated to 3, plus 1 is 4; 9
            // gives 1 and 10 gives 2.
            int numberLenght = (int) Math.log10(count) + 1;
            float font_size;

            // counts with more digits than MAX_DIGIT_COUNT keep the previous text
            if (numberLenght <= MAX_DIGIT_COUNT) {

                // Since MAX_DIGIT_COUNT is 5 and mFonts has 6 entries, counts passing the check
                // above always index their own entry.
                if (numberLenght < mFonts.length) {
                    font_size = App.getInstance().getResources().getDimension(mFonts[numberLenght]);
                } else {
                    font_size = App.getInstance().getResources().getDimension(mFonts[0]);
                }

                if (mCountMomentsView != null) {
                    // The dimension is already in pixels, hence COMPLEX_UNIT_PX rather than the
                    // default sp.
                    mCountMomentsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
                    mCountMomentsView.setText(Integer.toString(count));
                    final int likes = count;
                    // The listener captures the count at the time it was set; a later refresh
                    // replaces it with the new value.
                    mCountMomentsView.setOnClickListener(click -> {
                        showLikedUsers(likes);
                    });
                }
            }

            // The fade runs only when the header turns from hidden to shown; if it is already
            // visible, it is simply set fully opaque.
            if (mCountMomentsWrap.getVisibility() != View.VISIBLE) {
                mCountMomentsWrap.setAlpha(0f);
                mCountMomentsWrap.setVisibility(View.VISIBLE);
                ObjectAnimator animator =
                        ObjectAnimator.ofFloat(mCountMomentsWrap, "alpha", 0f, 1f).setDuration(ANIM_DURATION);
                animator.start();
            } else {
                mCountMomentsWrap.setAlpha(1f);
            }
        }
    }

    protected void showLikedUsers(int count) {

        // A count of 0 opens nothing; the dialog's chosen liker opens a chat with request code
        // REQUEST_CHAT.
        if (count != 0) {
            LastLikeFeedDialog lastLikeFeedDialog =
                    new LastLikeFeedDialog(getMainActivity(), FeedMomentsSelfActivityFragment.this, (from) -> {
                        ChatActivity.start(getMainActivity(), from, ChatActivity.REQUEST_CHAT);
                    });
            lastLikeFeedDialog.show();
        }
    }

    final void showLikedUsersForMoment(Moment moment) {
        if (moment != null && moment.getMomentId() != 0) {
            long mMomentId = moment.getMomentId();
            if (mMomentId != 0) {
                // Lists the likers of this one moment; picking one opens a chat just as in
                // showLikedUsers.
                new PersonalLastLikeFeedDialog(mMomentId, getMainActivity(), FeedMomentsSelfActivityFragment.this, (from) -> {
                    ChatActivity.start(getMainActivity(), from, ChatActivity.REQUEST_CHAT);
                }).show();
            }
        } else {
            DialogMessage dialogMessage = new DialogMessage(getString(R.string.missing_moment_id));
            DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
        }

    }

    public void onDeleteMoment(long momentId) {
        if (mApi == null || momentId == 0) {
            return;
        }

        // Returning right after the removal matters: continuing a for-each over the list after
        // changing it would throw ConcurrentModificationException. Only UiManager is told; the
        // adapter here is not updated directly.
        for (Moment item : mApi.getMoments()) {
            if (item.getMomentId() == momentId) {
                mApi.getMoments().remove(item);
                UiManager.getInstance().deleteMomentFromFeed(momentId);
                return;
            }
        }
    }

    final AbstractActivity getMainActivity() {
        AbstractActivity ret = (AbstractActivity) getActivity();
        if (ret == null) {
            System.exit(0);
        }
        return ret;
    }

    protected void action(MomentItem item, int position) {
        // A missing item or an id of 0 reports a critical error through the activity instead of
        // calling the API.
        if (item == null || item.getMomentId() == 0) {
            DialogMessage dialog =
                    new DialogMessage(-2, App.getInstance().getString(R.string.critical_error));
            getMainActivity().onErrorMessage(dialog);
            return;
        }

        long momentId = item.getMomentId();
        ApiService.getInstance().deleteMoment(momentId, new DeleteMomentRequest.Listener() {
            @Override
            public void onStartRequest() {
                mHandler.post(() -> {
                    DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.loading_properties));
                });
            }

            @Override
            public void onSuccess() {
                // The database row is removed on the callback thread before the posted UI update.
                DatabaseManager.getInstance().deleteMoment(momentId);
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    // The position captured when the widget was shown is used for the adapter
                    // removal.
                    onDeleteMomentLocally(momentId, position);
                });
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    getMainActivity().onErrorMessage(new DialogMessage(error));
                });
            }

            @Override
            public boolean isAvailable() {
                return FeedMomentsSelfActivityFragment.this.isAvailable();
            }
        });
    }

    final void onDeleteMomentLocally(long momentId, int position) {
        if (mApi == null || momentId == 0) {
            return;
        }

        // The loader's list is searched by id, then the adapter row is removed by position; the
        // early return keeps the iteration from continuing after the removal.
        for (Moment item : mApi.getMoments()) {
            if (item.getMomentId() == momentId) {
                mApi.getMoments().remove(item);
                mFeedMomentAdapter.removeItem(position);
                return;
            }
        }
    }

    @Override
    public void showProfileActivity(DbProfile profile) {
        // Opens a profile supplied by the caller, with request code 12564 and a different first
        // flag than showProfile uses.
        ProfileActivity.startForResult(getMainActivity(), profile, false, true, true, false, false, 12564);
    }

}
