package com.ixnelio.fragment.home.homefeed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.adapter.feeds.FeedMatchAdapter;
import com.ixnelio.adapter.feeds.helper.HomeItemTouchCallback;
import com.ixnelio.adapter.feeds.helper.HomeListLayoutManager;
import com.ixnelio.adapter.feeds.helper.SwipeTouchHelper;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.location.LocationTracker;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.NearbyUsersResponse;
import com.ixnelio.data.profile.ProfileFetcher;
import com.ixnelio.fragment.home.AbstractFeedFragment;
import com.ixnelio.fragment.profile.SimpleProfileUser;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.SwipeAdvertisingService;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.TopAlignmentRecycleView;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.lastlikes.RewindAdDialog;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Home feed of nearby profiles: cards are liked or disliked by swipe or button, a card opens the
 * profile, the last dislike can be rewound, and a profile from an invite link goes first.
 * <p>
 * Its anonymous classes and lambdas are the FeedMatchesFragment$N and $$Lambda$N files beside it,
 * so this class declares none: javac would give them the same names.
 */
public class FeedMatchesFragment extends AbstractFeedFragment implements IHomeScreenMarker, MainActivity.InviteCallback {

    public enum State {
        LOADING,
        EMPTY_DATA,
        HAS_DATA
    }

    /**
     * Lets the profile screen slide away before its vote is played on the card.
     */
    static final long VOTE_FROM_PROFILE_DELAY = 500;
    static final int ANIM_DURATION = 300;
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    FeedMatchAdapter mFeedMatchAdapter;
    /**
     * The feed as loaded, with its share and ad rows but without the invite row. Raw, because the
     * rewind puts plain objects into it.
     */
    List mMatchesData = new ArrayList();
    /**
     * The last disliked profile, which the rewind brings back.
     */
    ArrayList<DbProfile> mArraylistDislikedProfile = new ArrayList<>();
    View mRelativeMaleLikeDislike;
    TopAlignmentRecycleView mRecyclerView;
    RewindAdDialog mAdvertisementDialog;
    boolean isInviteProfileAdd;
    DbProfile mDbProfile;
    FeedMatchAdapter.FeedMatchListener mOnMatchItemActionListener = new FeedMatchesFragment$13(this);

    private View mLoadingView;
    private View mEmptyView;
    private View mNoImageWidget;

    public static FeedMatchesFragment newInstance() {
        return new FeedMatchesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedMatchAdapter = new FeedMatchAdapter(new ArrayList<ProfileItem>(), mFirebaseAnalytics);
        mFeedMatchAdapter.setListener(mOnMatchItemActionListener);
        // Share results (request 1337) come back through the activity; onDestroy unsubscribes.
        getMainActivity().addOnActivityResultSubscription(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_feed_matches, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (TopAlignmentRecycleView) view.findViewById(R.id.feed_matches_list);
        mLoadingView = view.findViewById(R.id.feed_loading);
        mEmptyView = view.findViewById(R.id.feed_empty);
        mNoImageWidget = view.findViewById(R.id.no_image_widget);
        mRelativeMaleLikeDislike = view.findViewById(R.id.like_dislike_panel);

        mRecyclerView.setLayoutManager(new HomeListLayoutManager(getMainActivity()));
        mRecyclerView.setAdapter(mFeedMatchAdapter);
        new SwipeTouchHelper(new HomeItemTouchCallback(mFeedMatchAdapter)).attachToRecyclerView(mRecyclerView);
        mRecyclerView.setScrollDoneListener(FeedMatchesFragment$$Lambda$4.lambdaFactory$(this));

        // The like, dislike and rewind buttons are offered to men, who also get the ads.
        mRelativeMaleLikeDislike.setVisibility(isAdvertised() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_feed_like).setOnClickListener(FeedMatchesFragment$$Lambda$2.lambdaFactory$(this));
        view.findViewById(R.id.btn_feed_dislike).setOnClickListener(FeedMatchesFragment$$Lambda$2.lambdaFactory$(this));
        Button centerButton = (Button) view.findViewById(R.id.btn_feed_center);
        // With the panel shown the middle button rewinds the last dislike, else it opens the top
        // card's profile (FeedMatchesFragment$1).
        centerButton.setText(isAdvertised() ? R.string.feed_rewind : R.string.feed_view_profile);
        centerButton.setOnClickListener(new FeedMatchesFragment$1(this));
        view.findViewById(R.id.btn_feed_refresh).setOnClickListener(FeedMatchesFragment$$Lambda$1.lambdaFactory$(this));
        view.findViewById(R.id.btn_feed_settings).setOnClickListener(FeedMatchesFragment$$Lambda$5.lambdaFactory$());
        view.findViewById(R.id.btn_add_photo).setOnClickListener(FeedMatchesFragment$$Lambda$3.lambdaFactory$());

        setState(mFeedMatchAdapter.getItemCount() == 0 ? State.LOADING : isEmptyMatches() ? State.EMPTY_DATA : State.HAS_DATA);
        mHandler.post(FeedMatchesFragment$$Lambda$9.lambdaFactory$(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.post(FeedMatchesFragment$$Lambda$8.lambdaFactory$(this));
    }

    @Override
    public void onPause() {
        if (mAdvertisementDialog != null && mAdvertisementDialog.isShowing()) {
            mAdvertisementDialog.dismiss();
        }
        mAdvertisementDialog = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mFeedMatchAdapter.clearListener();
        if (getMainActivity().getFeedsAdapter() == mFeedMatchAdapter) {
            getMainActivity().setFeedsAdapter(null);
        }
        super.onDestroy();
    }

    // ---- loading

    /**
     * Asks for the people around the saved location; the answer comes to FeedMatchesFragment$3.
     */
    final void loadMatches() {
        LatLng latLng = LocationTracker.getSavedLatLng(getMainActivity());
        if (!LocationTracker.isValidLatLng(latLng)) {
            DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage(getString(R.string.can_not_get_location)));
            setState(State.EMPTY_DATA);
            return;
        }
        new ProfileFetcher((float) latLng.latitude, (float) latLng.longitude, new FeedMatchesFragment$3(this)).fetch();
    }

    /**
     * Keeps the people voted on in the last day out of the feed, ends the list with the filler row
     * that lets the last card reach the top, and has FeedMatchesFragment$5 build the rows.
     */
    final void updateMatches(NearbyUsersResponse response) {
        ArrayList<DbProfile> profiles = new ArrayList<>();
        for (DbProfile profile : DbProfile.fromWrapperList(response.getNearbyUsers())) {
            if (!DatabaseManager.getInstance().isLastVoteCached(profile.getProfileId())) {
                profiles.add(profile);
            }
        }
        Logger.verbose("updateMatches count = " + profiles.size(), LogTag.feed);
        List items = ProfileItem.fromProfiles(profiles);
        items.add(ProfileItem.createDefault());
        mMatchesData = items;
        mHandler.post(new FeedMatchesFragment$5(this));
    }

    final void setState(State state) {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingView.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(state == State.EMPTY_DATA ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(state == State.HAS_DATA ? View.VISIBLE : View.GONE);
    }

    /**
     * True when no row of the feed holds a profile; share, ad and filler rows don't count.
     */
    final boolean isEmptyMatches() {
        return findProfilePosition(null) == -1;
    }

    // ---- votes

    final void makeLikeRequest(DbProfile profile) {
        if (profile == null) {
            return;
        }
        final SessionRequest request = new SessionRequest()
                .withProfileId(profile.getProfileId())
                .withToken("upvote");
        ApiService.getInstance().vote(request, new FeedMatchesFragment$7(this, profile, request));
    }

    final void makeDislikeRequest(DbProfile profile) {
        if (profile == null) {
            return;
        }
        // Only the last dislike can be rewound.
        mArraylistDislikedProfile.clear();
        mArraylistDislikedProfile.add(profile);
        final SessionRequest request = new SessionRequest()
                .withProfileId(profile.getProfileId())
                .withToken("downvote");
        ApiService.getInstance().vote(request, new FeedMatchesFragment$8(this, profile, request));
    }

    /**
     * Called for each row that leaves the feed. The adapter drops the row from its own list; when
     * that list is a copy, the profile leaves mMatchesData too, so a rewind brings back only the
     * rows still unvoted. The state is checked once the adapter has removed the row.
     */
    final void removeFromData(int position, DbProfile profile) {
        Logger.verbose("removeFromData position = " + position, LogTag.feed);
        if (mMatchesData != mFeedMatchAdapter.getItems() && profile != null) {
            for (int i = 0; i < mMatchesData.size(); i++) {
                DbProfile item = ((ProfileItem) mMatchesData.get(i)).getProfile();
                if (item != null && item.getProfileId() == profile.getProfileId()) {
                    mMatchesData.remove(i);
                    break;
                }
            }
        }
        mHandler.post(FeedMatchesFragment$$Lambda$10.lambdaFactory$(this));
    }

    final boolean isProfileExist(DbProfile profile) {
        return profile != null && findProfilePosition(profile) != -1;
    }

    /**
     * Position of the row holding that profile, or with a null profile of the first row holding
     * any; -1 when there is none.
     */
    private int findProfilePosition(DbProfile profile) {
        List<ProfileItem> items = mFeedMatchAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            DbProfile item = items.get(i) == null ? null : items.get(i).getProfile();
            if (item != null && (profile == null || item.getProfileId() == profile.getProfileId())) {
                return i;
            }
        }
        return -1;
    }

    private View findCardView(int position) {
        RecyclerView.ViewHolder holder = position == -1 ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    // ---- profile screen

    final void showMatchProfile(DbProfile profile, SimpleProfileUser.IOnVoteResult listener) {
        SimpleProfileUser potentialMatch = UiManager.getInstance().showPotentialMatchProfile(profile, profile.getProfileId());
        if (potentialMatch != null) {
            potentialMatch.setOnVoteResultListener(listener);
        }
    }

    /**
     * Opens the profile of the top card; a vote there is played on that card.
     */
    final void onViewProfileOutside() {
        int position = findProfilePosition(null);
        View cardView = findCardView(position);
        if (cardView != null) {
            DbProfile profile = mFeedMatchAdapter.getItems().get(position).getProfile();
            showMatchProfile(profile, new FeedMatchesFragment$10(this, position, profile, cardView));
        }
    }

    final void onInstagramLoginSuccess() {
        mFeedMatchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the call to add a photo while the user's own profile has none.
     */
    public void checkOnNoImage() {
        if (mNoImageWidget != null) {
            DbProfile self = UserSession.getInstance().getProfile();
            boolean noImage = self == null || TextUtils.isEmpty(self.getPictureUrlText());
            mNoImageWidget.setVisibility(noImage ? View.VISIBLE : View.GONE);
        }
    }

    // ---- invite link (MainActivity)

    /**
     * Comes off the main thread, before MainActivity opens the profile's own screen; the profile
     * goes first whenever the feed is built until it gets a vote.
     */
    @Override
    public void onInviteUser(DbProfile profile) {
        mDbProfile = profile;
        isInviteProfileAdd = true;
    }

    @Override
    public void onInviteLikeClick(DbProfile profile) {
        dropInviteCard(profile, true);
        makeLikeRequest(profile);
    }

    @Override
    public void onInviteDisLikeClick(DbProfile profile) {
        dropInviteCard(profile, false);
        makeDislikeRequest(profile);
    }

    /**
     * A vote on the invite profile's own screen: its card leaves the feed.
     */
    private void dropInviteCard(DbProfile profile, boolean liked) {
        isInviteProfileAdd = false;
        int position = findProfilePosition(profile);
        if (position != -1) {
            if (liked) {
                mFeedMatchAdapter.onItemLiked(position);
            } else {
                mFeedMatchAdapter.onItemDisliked(position);
            }
            removeFromData(position, profile);
        }
    }

    // ---- ads (men only)

    private boolean isAdvertised() {
        return UserSession.getInstance().getProfile().getGender() == 1;
    }

    /**
     * Hands the adapter to MainActivity and starts the service that keeps its ad queue filled,
     * then loads the ad that the rewind offers.
     */
    final void startService() {
        getMainActivity().setFeedsAdapter(mFeedMatchAdapter);
        getMainActivity().startService(new Intent(getMainActivity(), SwipeAdvertisingService.class));
        mHandler.post(FeedMatchesFragment$$Lambda$11.lambdaFactory$(this));
    }

    /**
     * Loads ad number index of count, one after another (FeedMatchesFragment$6); nextIndex and
     * counter place the ad rows.
     */
    final void loadAdvertise(int index, int count, int nextIndex, int counter) {
        new AdLoader.Builder(getMainActivity(), AD_UNIT_ID)
                .forAppInstallAd(FeedMatchesFragment$$Lambda$6.lambdaFactory$(this))
                .withAdListener(new FeedMatchesFragment$6(this, index, count, nextIndex, counter))
                .build()
                .loadAd(createAdRequest());
    }

    private PublisherAdRequest createAdRequest() {
        return new PublisherAdRequest.Builder().build();
    }

    // ---- bodies of the FeedMatchesFragment$$Lambda$N classes

    /**
     * Refresh button of the empty feed.
     */
    static void onFeedViewClick(FeedMatchesFragment fragment, View view) {
        fragment.setState(State.LOADING);
        fragment.loadMatches();
    }

    /**
     * Like and dislike buttons of the panel: they vote on the top card as its own buttons do.
     */
    static void onFeedActionClick(FeedMatchesFragment fragment, View view) {
        int position = fragment.findProfilePosition(null);
        View cardView = fragment.findCardView(position);
        if (cardView != null) {
            DbProfile profile = fragment.mFeedMatchAdapter.getItems().get(position).getProfile();
            if (view.getId() == R.id.btn_feed_like) {
                fragment.mOnMatchItemActionListener.onLikeClick(position, profile, cardView, false);
            } else {
                fragment.mOnMatchItemActionListener.onDislikeClick(position, profile, cardView);
            }
        }
    }

    /**
     * "Add a photo" button: the own profile; UiManager checks the photo again on the way back.
     */
    static void onViewCreatedClick(View view) {
        UiManager.getInstance().showSelfProfile();
    }

    static void onInitScrollDone(FeedMatchesFragment fragment) {
        fragment.mRecyclerView.setIsTouchEnable(true);
    }

    /**
     * Settings button of the empty feed: a wider search finds more people.
     */
    static void onStateClick(View view) {
        UiManager.getInstance().showSettings();
    }

    static void onAdvertiseLoaded(FeedMatchesFragment fragment, NativeAppInstallAd ad) {
        fragment.mFeedMatchAdapter.getConfig().push(ad);
    }

    static void onUndoAdLoaded(NativeAppInstallAd ad) {
        App.getInstance().undoAd = ad;
    }

    /**
     * On resume: takes invite links, and loads the feed when it has none yet.
     */
    static void runAfterSetupCallback(FeedMatchesFragment fragment) {
        fragment.getMainActivity().setInviteCallback(fragment);
        if (fragment.mFeedMatchAdapter.getItemCount() == 0) {
            fragment.setState(State.LOADING);
            fragment.loadMatches();
        }
    }

    /**
     * Once the list is laid out: the filler row gets its height, so the last card can reach the
     * top.
     */
    static void runAfterSetup(FeedMatchesFragment fragment) {
        fragment.mFeedMatchAdapter.setDummyHeight(fragment.mRecyclerView.getHeight());
        fragment.checkOnNoImage();
    }

    /**
     * After a row left the feed: the empty view once no card is left.
     */
    static void runAfterRefresh(FeedMatchesFragment fragment) {
        if (fragment.mFeedMatchAdapter.getItemCount() > 0) {
            fragment.setState(fragment.isEmptyMatches() ? State.EMPTY_DATA : State.HAS_DATA);
        }
    }

    /**
     * Loads the install ad that the rewind dialog shows, while none is kept.
     */
    static void runAfterAdvertise(FeedMatchesFragment fragment) {
        if (App.getInstance().undoAd == null) {
            new AdLoader.Builder(fragment.getMainActivity(), AD_UNIT_ID)
                    .forAppInstallAd(FeedMatchesFragment$$Lambda$7.lambdaFactory$())
                    .build()
                    .loadAd(fragment.createAdRequest());
        }
    }
}
