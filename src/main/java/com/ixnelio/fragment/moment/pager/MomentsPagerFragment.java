/*
 * Shows moments one per page in a pager with swiping turned off, so the page only moves forward
 * when the user likes the current moment. The moment loader arrives as JSON in the fragment
 * arguments, is rebuilt in onViewCreated and fills the adapter. It fetches older moments when the
 * start moment is not yet loaded or the user is a third of the way through. Page actions come back
 * through mActionListener: a like walks a moment through a network upvote, a local liked state, a
 * double-liked state and deletion, while opening a profile fetches it before launching the profile
 * screen. The loader's callbacks keep mIsLoading current so that page selection does not start
 * overlapping loads.
 */
package com.ixnelio.fragment.moment.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.SwipeViewPager;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;

import java.lang.reflect.Field;
import java.util.List;

public class MomentsPagerFragment extends AbstractMomentsPager {

    public static final boolean IS_DEBUG = false;
    /**
     * Argument keys written by both factories; the moment id and loader JSON are read back in
     * onViewCreated.
     */
    public static final String ARGUMENT_CURRENT_MOMENT_ID = "ARGUMENT_CURRENT_MOMENT_ID";
    public static final String ARGUMENT_API = "ARGUMENT_API";
    public static final String ARGUMENT_IS_NEED_VOTE = "ARGUMENT_IS_NEED_VOTE";
    MomentsPagerAdapter mPageAdapter;
    protected MomentListLoader mApi;
    /**
     * True from the loader's onStartRequest until its success, empty or failure callback; page
     * selection checks it so it does not ask for more moments while a request is outstanding.
     */
    boolean mIsLoading;
    private SwipeViewPager mPager;

    /**
     * Builds the fragment from an activity intent. The moment id falls back to 0 when the intent
     * lacks it, and voting is always turned on.
     */
    public static MomentsPagerFragment newInstance(Intent data) {
        MomentsPagerFragment fragment = new MomentsPagerFragment();
        final Bundle extras = new Bundle();
        extras.putBoolean(ARGUMENT_IS_NEED_VOTE, true);
        extras.putLong(ARGUMENT_CURRENT_MOMENT_ID, data.getLongExtra("ARG_CURRENT_MOMENT_ID", 0));
        extras.putString(ARGUMENT_API, data.getStringExtra("ARG_API"));
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Serialises the loader to JSON so it can travel in the argument bundle; onViewCreated
     * rebuilds it with MomentListLoader.fromJson.
     */
    public static MomentsPagerFragment newInstance(MomentListLoader api, long currentId, boolean isNeedToVote) {
        MomentsPagerFragment fragment = new MomentsPagerFragment();
        final Bundle extras = new Bundle();
        extras.putBoolean(ARGUMENT_IS_NEED_VOTE, isNeedToVote);
        extras.putLong(ARGUMENT_CURRENT_MOMENT_ID, currentId);
        extras.putString(ARGUMENT_API, api.toJson());
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(
                R.layout.fragment_pager_moments,
                container,
                false
        );

        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Purges expired moments from the local database each time the view is created.
        DatabaseManager.getInstance().deleteExpiredMoments();

        long currentId = -1;
        // Missing arguments or unreadable loader JSON are reported rather than thrown, which
        // leaves currentId at -1 and can leave mApi null.
        try {
            currentId = getArguments().getLong(ARGUMENT_CURRENT_MOMENT_ID, -1);
            mApi = MomentListLoader.fromJson(getArguments().getString(ARGUMENT_API, ""));
        } catch (Exception e) {
            Logger.report(e);
        }

        // Without a loader there is nothing to page through, so the hosting activity is closed.
        if (mApi == null) {
            getMainActivity().finish();
            return;
        }
        // The listener is attached before any loadOlder call below, so mIsLoading and adapter
        // refreshes follow every request, including the first.
        mApi.setListener(mApiListener);

        mPager = (SwipeViewPager) mParentView.findViewById(R.id.pager);
        // Swap the ViewPager's private scroller to control the page switch speed
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext());
            // Any reflection failure in this block is ignored and the pager keeps its default
            // scroller, so only the page animation speed is affected.
            mScroller.set(mPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // With swiping off, pages change only through setCurrentItem, which the like handler calls
        // after each vote.
        mPager.setEnableSwipe(false);
        mPageAdapter = new MomentsPagerAdapter(getChildFragmentManager(), true, mActionListener);
        mPager.setAdapter(mPageAdapter);
        // Keeps three pages on each side of the current one alive as child fragments.
        mPager.setOffscreenPageLimit(3);
        mPageAdapter.update(mApi);

        // A start position at or past the adapter count means the requested moment is not among
        // those loaded yet, so older moments are requested at once; this call does not check
        // mIsLoading.
        int startPos = mPageAdapter.getPosById(currentId);
        if (startPos >= mPageAdapter.getCount()) {
            mApi.loadOlder();
        }

        mPager.setCurrentItem(startPos);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Integer division sets the threshold: with 30 pages a load starts at index 10,
                // and with fewer than 3 pages the threshold is 0, so any selected page triggers a
                // load.
                if (index >= mPageAdapter.getCount() / 3 && !mIsLoading) {
                    mApi.loadOlder();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    public MomentListLoader getApi() {
        return mApi;
    }

    protected void showProfile(Moment moment) {
        // A profile id of 0 cannot be fetched, so an alert is posted instead. Otherwise the
        // profile is fetched, and each UI step in the callbacks below is posted through mHandler.
        if (moment.getProfileId() == 0) {
            mHandler.post(() -> {
                        DialogMessage error = new DialogMessage(getString(R.string.can_not_load_user_profile));
                        DialogManager.getInstance().showAlert(getMainActivity(), error);
                    }
            );
            return;
        }

        final long id = moment.getProfileId();
        ApiService.getInstance().fetchProfile(id, new ProfileFetchRequest.ProfileFetchListener() {
                    @Override
                    public void onSuccess(ProfileResponse2 response) {
                        mHandler.post(() -> {
                                    DialogManager.getInstance().hideProgress();
                                    // A successful call without a body is treated as a critical
                                    // error and shown with code -1.
                                    if (response == null) {
                                        DialogMessage msg = new DialogMessage(
                                                -1,
                                                getString(R.string.critical_error)
                                        );
                                        getMainActivity().onErrorMessage(msg);
                                    } else {
                                        // The response is copied into a DbProfile tagged with the
                                        // requested id, and ProfileActivity is started for a
                                        // result with that profile under request code 12002.
                                        DbProfile data = new DbProfile();
                                        data.applyDetailsWithId(response, id);

                                        ProfileActivity.startForResult(
                                                getMainActivity(),
                                                data,
                                                true,
                                                true,
                                                true,
                                                false,
                                                true,
                                                12002
                                        );
                                    }
                                }
                        );
                    }

                    @Override
                    public void onStartRequest() {
                        mHandler.post(() ->
                                DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.loading_properties))
                        );
                    }

                    @Override
                    public void onFailed(ApiError error) {
                        mHandler.post(() -> {
                                    DialogManager.getInstance().hideProgress();
                                    // Title and message are both replaced with the same generic
                                    // text, so the server's own wording is not shown.
                                    error.setTitle(getString(R.string.can_not_load_user_profile));
                                    error.setMessage(getString(R.string.can_not_load_user_profile));
                                    getMainActivity().onErrorMessage(new DialogMessage(error));
                                }
                        );
                    }

                    @Override
                    public boolean isAvailable() {
                        return MomentsPagerFragment.this.isAvailable();
                    }
                }
        );
    }

    /**
     * Receives the actions raised by the page fragments that the adapter creates.
     */
    private IOnPageMomentAction mActionListener = new IOnPageMomentAction() {
        @Override
        public void onProfileOpen(MomentItem item) {
            if (item != null) {
                showProfile(item.getUser());
            }
        }

        @Override
        public void onBackPressed() {
            MomentsPagerFragment.this.onBackPress();
        }

        @Override
        public void onVoteLike(MomentItem item) {
            if (item != null) {

                // The moment is keyed by its id here. That same value is what gets deleted and
                // reported as liked below.
                long momentId = item.getMomentId();
                try {
                    DbMoments dbItem = item.getMoment();
                    // Each like moves the moment one step. A moment with no like gets a network
                    // upvote and is saved as liked when that succeeds. A liked moment is marked
                    // double-liked locally. A double-liked moment is deleted from the database.
                    if (dbItem.isDoubleLiked()) {
                        DatabaseManager.getInstance().deleteMoment(item.getMomentId());
                    } else if (dbItem.isLiked()) {
                        dbItem.setDoubleLiked(true);
                        DatabaseManager.getInstance().saveMoments(dbItem);
                    } else {
                        makeLikeRequest(item.getUser());
                    }

                    // Every branch reports the moment as liked. The pager then moves to the next
                    // page, or closes once the last one is reached.
                    onSuccessLike(momentId);
                    // Example: on index 4 with a count of 5 the next index is 5, which is not
                    // below the count, so the pager closes instead of advancing.
                    int nextPosition = mPager.getCurrentItem() + 1;
                    if (nextPosition < mPageAdapter.getCount()) {
                        mPager.setCurrentItem(nextPosition);
                    } else {
                        onBackPress();
                    }
                } catch (Exception e) {
                    // Any exception in these steps is reported and the pager stays on the current
                    // page.
                    Logger.report(e);
                }
            }
        }

        @Override
        public void onVoteDislike(MomentItem item) {

        }
    };


    /**
     * Closing the pager, whether from the back action or after the last like, goes through onDone.
     */
    public void onBackPress() {
        onDone();
    }

    private void makeLikeRequest(Moment moment) {
        // A null moment sends nothing. The moment's id is sent as the profile id, together with
        // the upvote token.
        if (moment != null) {
            final SessionRequest request = new SessionRequest().withProfileId(moment.getId())
                    .withToken("upvote");
            ApiService.getInstance().vote(request, new VoteRequest.VoteListener() {
                        @Override
                        public void onSuccessMatch(VoteResponse response) {
                            // A match and a plain success are handled the same way: the id is
                            // cached as the last vote, and the moment is stored in the database
                            // marked as liked.
                            DatabaseManager.getInstance().cacheLastVoteMoments(moment.getId());
                            DbMoments dbMoments = DbMoments.fromMoment(moment);
                            dbMoments.setLiked(true);
                            DatabaseManager.getInstance().saveMoments(dbMoments);
                        }

                        @Override
                        public void onSuccess(VoteResponse response) {
                            DatabaseManager.getInstance().cacheLastVoteMoments(moment.getId());
                            DbMoments dbMoments = DbMoments.fromMoment(moment);
                            dbMoments.setLiked(true);
                            DatabaseManager.getInstance().saveMoments(dbMoments);
                        }

                        @Override
                        public void onStartRequest() {
                        }

                        @Override
                        public void onFailed(ApiError error) {
                            // A 400 status only caches the id as the last vote, without saving the
                            // moment as liked and without an alert. Any other status is logged and
                            // shown to the user.
                            if (error.getStatus() != 400) {
                                Logger.warn("fragment home "
                                                + "onDislikeFail"
                                                + " getHTTPCode["
                                                + error.getStatus() + "]"
                                                + " id["
                                                + request.getProfileId() + "]"
                                                + " getMessage["
                                                + error.getTitle() + "]"
                                        , LogTag.life_cycle
                                        , LogTag.invite_api
                                );
                                mHandler.post(() -> {
                                            DialogManager.getInstance().showAlert(
                                                    getMainActivity(),
                                                    new DialogMessage(
                                                            error.getCode(),
                                                            error.getTitle(),
                                                            getString(R.string.can_not_like_this_moment)

                                                    )
                                            );
                                        }
                                );
                            } else {
                                DatabaseManager.getInstance().cacheLastVoteMoments(moment.getId());
                            }

                        }

                        @Override
                        public boolean isAvailable() {
                            return MomentsPagerFragment.this.isAvailable();
                        }
                    }
            );
        }
    }

    /**
     * Tracks the loader's request lifecycle in mIsLoading. Only a successful load refreshes the
     * adapter; empty and failed loads just clear the flag.
     */
    private MomentListLoader.Listener mApiListener = new MomentListLoader.Listener() {
        @Override
        public void onSuccess(List<Moment> moments, int responseSize) {
            mIsLoading = false;
            // The adapter refresh is run on the UI thread because it changes what the pager shows,
            // whichever thread delivers this callback.
            UiThread.runOnUiThread(() ->
                    mPageAdapter.update(mApi)
            );
        }

        @Override
        public void onEmptyChanges() {
            mIsLoading = false;
        }

        @Override
        public void onStartRequest() {
            mIsLoading = true;
        }

        @Override
        public void onFailed(ApiError error) {
            mIsLoading = false;
        }

        @Override
        public boolean isAvailable() {
            return MomentsPagerFragment.this.isAvailable();
        }
    };

}
