/*
 * Shows a vertical feed of nearby moments that a MomentListLoader pages in, and turns like and
 * dislike actions (button taps, swipes, or results from the moment pager) into vote requests. A
 * liked or disliked moment leaves the adapter and the loader's list, and the feed refills itself:
 * it reloads when only header rows remain, and loads older moments after every eighth removal.
 * Scrolling near the end of the list and pulling down from the top also load more moments. The
 * mIsLoading flag is shared by the loader callbacks and all load paths, and it holds back new load
 * calls while it is set. UI work from callbacks is posted to mHandler. An optional Instagram
 * widget shows or hides as the list scrolls, and it can turn a chosen picture into a saved file
 * for onGetPhoto.
 */
package com.ixnelio.fragment.home.moments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnelio.R;
import com.ixnelio.activity.MomentsPagerActivity;
import com.ixnelio.activity.ProfileActivity;
import com.ixnelio.adapter.feeds.FeedAdapter;
import com.ixnelio.adapter.feeds.FeedAdapter2;
import com.ixnelio.adapter.feeds.helper.HomeItemTouchCallback;
import com.ixnelio.adapter.feeds.helper.SwipeTouchHelper;
import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.adapter.feeds.viewholders.MomentsHeaderViewHolder;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.additions.instagram.widgets.IGShareMomentWidget;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.feed.MomentListLoader;
import com.ixnelio.data.profile2.ProfileFetchRequest;
import com.ixnelio.data.vote.VoteRequest;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.request.SessionRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.ProfileResponse2;
import com.ixnelio.data.models.response.VoteResponse;
import com.ixnelio.helper.BitmapSaver;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.PermissionHelper;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.CustomSwipeToRefresh;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.pull_to_refresh.CustomSwipyRefreshLayout;
import com.ixnelio.widget.pull_to_refresh.SwipeDirection;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FeedMomentsFragment extends AbstractMomentsFeedFragment {

    /**
     * After every 8th moment removed through afterAction, checkForAutoUpload asks for older
     * moments. For example, a count of 8 or 16 triggers a load, but 9 does not.
     */
    private static final int MIN_SWIPED_ITEMS = 8;
    /**
     * Duration in milliseconds of the fly-off animations for likes and dislikes. It is static and
     * not final, so changing it affects every instance.
     */
    static int ANIM_DURATION = 300;
    CustomSwipeToRefresh mSwipeContainer;
    /**
     * Set to true in onStartRequest and set back to false on success, no changes, failure, and
     * onPause. loadNewest, loadOldest and the scroll prefetch do nothing while it is set.
     */
    boolean mIsLoading;
    IGShareMomentWidget mIGShareMomentWidget;
    /**
     * Counts moments that afterAction removed from the loader list. checkForAutoUpload uses it,
     * and no shown code resets it.
     */
    private int mCountRemoved;
    /**
     * Receives page results from mApi. The flag is updated at once, but adapter and spinner
     * changes are posted to mHandler so they run on the handler's thread. isAvailable lets the
     * loader check whether the fragment can still take results.
     */
    private MomentListLoader.Listener mApiListener = new MomentListLoader.Listener() {

        @Override
        public void onSuccess(List<Moment> moments, int count) {
            Logger.verbose("load moments listener onSuccess", LogTag.moments);
            mIsLoading = false;
            // On success, rebuilds the adapter from the loader's full moment list and stops the
            // pull-to-refresh spinner.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateAdapter();
                    mSwipeContainer.setRefreshing(false);
                }
            });
        }

        @Override
        public void onEmptyChanges() {
            Logger.verbose("load moments listener onEmptyChanges", LogTag.moments);
            mIsLoading = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeContainer.setRefreshing(false);
                }
            });
        }

        @Override
        public void onStartRequest() {
            mIsLoading = true;
        }

        @Override
        public void onFailed(final ApiError error) {
            Logger.verbose("load moments listener onFailed", LogTag.moments);
            mIsLoading = false;
            // On failure, stops the spinner and shows the error. updateAdapterOnError puts
            // placeholders in only when nothing is loaded yet, so a failed page load keeps the
            // moments already on screen.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeContainer.setRefreshing(false);
                    DialogMessage dialogMessage = new DialogMessage(error);
                    DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                    updateAdapterOnError();
                }
            });
        }

        @Override
        public boolean isAvailable() {
            return FeedMomentsFragment.this.isAvailable();
        }
    };
    /**
     * Links the Instagram share widget to the list layout, to the storage permission request, and
     * to the photo pipeline.
     */
    private IGShareMomentWidget.IOnIGShareMomentWidget mIGWidgetListener = new IGShareMomentWidget.IOnIGShareMomentWidget() {
        @Override
        public void onPermissionDenied() {
            PermissionHelper.requestWriteStoragePermission(getMainActivity());
        }

        @Override
        public void onChangeState() {
            // While the widget is visible, the refresh container gets a bottom margin equal to the
            // widget header height so the widget does not cover the list; otherwise the margin is
            // zero. The cast requires the container's parent to be a RelativeLayout.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwipeContainer.getLayoutParams();
            if (mIGShareMomentWidget != null) {
                if (mIGShareMomentWidget.isWidgetVisible()) {
                    int margin = (int) getMainActivity().getResources().getDimension(R.dimen.header_widget_ig_height);
                    params.setMargins(0, 0, 0, margin);
                    mSwipeContainer.setLayoutParams(params);
                } else {
                    params.setMargins(0, 0, 0, 0);
                    mSwipeContainer.setLayoutParams(params);
                }
            }
        }

        @Override
        public void onMediaItem(MediaModel mediaModel) {
            final String bitmapUrl = mediaModel.getImages().getStandard_resolution().getUrl();
            // An empty standard-resolution URL ends the flow at once, with no download.
            if (TextUtils.isEmpty(bitmapUrl)) {
                Logger.info("Empty photo url...", LogTag.instagram);
                return;
            }
            // The image is fetched with loadImage inside map on the io scheduler because Picasso's
            // get() blocks. The subscriber also runs on io, so saving the bitmap stays off the
            // main thread, and only onGetPhoto is posted to mHandler. A null bitmap, an empty
            // saved path, or a thrown error each only logs.
            Observable
                    .just(true)
                    .map(new Function() {
                        @Override
                        public Bitmap apply(Object o) throws Exception {
                            return loadImage(bitmapUrl);
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            final Bitmap bitmap = (Bitmap) o;
                            if (bitmap == null) {
                                Logger.info("Can't load bitmap...", LogTag.instagram);

                            } else {
                                final String photoUrl = BitmapSaver.saveBitmap(bitmap);
                                if (TextUtils.isEmpty(photoUrl)) {
                                    Logger.info("Can't save bitmap...", LogTag.instagram);

                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onGetPhoto(photoUrl, getMainActivity());
                                        }
                                    });
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.info("Can't load bitmap...", LogTag.instagram);
                        }
                    });
        }
    };
    /**
     * Drives the widget's show and hide behaviour and prefetches older moments as the user nears
     * the end of the list.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Logger.verbose("onScrolled Feed Moments dy = " + dy, LogTag.moments);
            try {
                // Moving to the Down
                if (dy > 0) {

                    if (mIGShareMomentWidget != null) mIGShareMomentWidget.onScrollMomentsUp();

                    // Moving to the Up
                } else {

                    if (mIGShareMomentWidget != null) mIGShareMomentWidget.onScrollMomentsDown();
                }
            } catch (Exception e) {
            }


            // Prefetch skips the liked-state view. remain is the loaded count minus the last fully
            // visible position, and older moments load when remain is in (0, size/3]. Example:
            // with 30 moments, a last visible position of 22 gives remain 8, which is at most 10,
            // so it loads; position 15 gives 15, so it does not. If no item is fully visible the
            // position is -1, so remain is size+1 and nothing loads.
            if (!mIsLoading && mFeedMomentAdapter.getState() != FeedAdapter2.ViewState.LIKED_STATE) {
                int last_visible = mLayoutManager.findLastCompletelyVisibleItemPosition();
                int remain = mApi.getMoments().size() - last_visible;
                if (remain > 0 && remain <= mApi.getMoments().size() / 3) {
                    loadOldest();
                }
            }
        }
    };
    /**
     * Handles every user action raised by the feed adapter and its header rows.
     */
    private FeedAdapter.FeedListener mOnActionListener = new FeedAdapter.FeedListener() {

        @Override
        public void onHeaderPressed(MomentsHeaderViewHolder headerViewHolder) {
            UiManager.getInstance().openSelfMoments((Activity) getMainActivity());
        }

        @Override
        public void onHeaderIconPressed(int pos) {
            showLikedUsers(pos);
        }

        @Override
        public void onAvatarClick(int pos, Moment item, View v) {
            showProfile(item);
        }

        @Override
        public void onItemClick(ProfileBundle item, int pos, View v) {
            // Acts only when the payload has a non-empty image link. Types 7 and 8 pass
            // liked=false and other types pass true; onMomentItemClick reads only the moment it is
            // given.
            if (item.getPayload() != null && !TextUtils.isEmpty(item.getPayload().getImageLink())) {
                if (item.getType() == 7) {
                    onMomentItemClick(item.getPayload().getUser(), false, pos, v);

                } else if (item.getType() == 8) {
                    onMomentItemClick(item.getPayload().getUser(), false, pos, v);

                } else {
                    onMomentItemClick(item.getPayload().getUser(), true, pos, v);
                }
            }
        }

        @Override
        public void onCountLikeClick(int pos, Moment item, View v) {
            showLikedUsersForMoment(item);
        }

        // Runs on mHandler and marks the card's like button as selected. It then slides the card
        // right by the screen width plus its own width while rotating it, and removes it when the
        // animation stops. Nothing happens if the view is null.
        @Override
        public void onLikeClick(final int pos, final Moment item, final View v) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (v != null) {
                        try {
                            View actVote = v.findViewById(BaseFeedViewHolder.getLikeButtonId());
                            if (actVote != null) actVote.setSelected(true);
                        } catch (Exception e) {
                        }

                        // The distance makes sure the card leaves the screen from anywhere. For
                        // example, a 1080 px screen and a 1000 px card give a 2080 px shift.
                        int width = (int) (ScreenUtils.getScreenWidth(getMainActivity()) + v.getWidth());
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", width);
                        ObjectAnimator rotateX = ObjectAnimator.ofFloat(v, "rotation", HomeItemTouchCallback.maxRotation);
                        animatorSet.play(translationX).with(rotateX);

                        animatorSet.setDuration(ANIM_DURATION);
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            // AnimatorSet calls onAnimationEnd after onAnimationCancel when it is
                            // cancelled. This flag makes removal and voting happen once per
                            // animation.
                            private boolean mHandled;

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mHandled) return;
                                mHandled = true;
                                mFeedMomentAdapter.removeItemQuietly(pos);

                                // If the moment's database copy is already marked as liked, the
                                // local record is deleted and no vote or afterAction follows.
                                // Otherwise an upvote is sent and the moment is dropped from the
                                // loader list.
                                if (item.toDbMoments() != null && item.toDbMoments().isLiked()) {
                                    DatabaseManager.getInstance().deleteMoment(item.getMomentId());
                                } else {
                                    makeLikeRequest(item);
                                    afterAction(item);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (mHandled) return;
                                mHandled = true;
                                mFeedMomentAdapter.removeItemQuietly(pos);

                                if (item.toDbMoments() != null && item.toDbMoments().isLiked()) {
                                    DatabaseManager.getInstance().deleteMoment(item.getMomentId());
                                } else {
                                    makeLikeRequest(item);
                                    afterAction(item);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animatorSet.start();
                    }
                }
            });
        }

        @Override
        public void onDislikeClick(final int pos, final Moment item, final View v) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (v != null) {
                        int width = (int) (v.getWidth() * -1);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", width);
                        ObjectAnimator rotateX = ObjectAnimator.ofFloat(v, "rotation", -HomeItemTouchCallback.maxRotation);
                        animatorSet.play(translationX).with(rotateX);

                        animatorSet.setDuration(ANIM_DURATION);
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // Guards against the end callback that follows a cancel, so the card
                            // is removed once and one downvote is sent.
                            private boolean mHandled;

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mHandled) return;
                                mHandled = true;
                                mFeedMomentAdapter.removeItemQuietly(pos);
                                makeDislikeRequest(item);
                                afterAction(item);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (mHandled) return;
                                mHandled = true;
                                // simple removal from adapter
                                mFeedMomentAdapter.removeItemQuietly(pos);
                                makeDislikeRequest(item);
                                afterAction(item);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animatorSet.start();
                    }
                }
            });
        }

        @Override
        public void onLikeSwipe(int pos, Moment item) {
            makeLikeRequest(item);
            afterAction(item);
        }

        @Override
        public void onDislikeSwipe(int pos, Moment item) {
            makeDislikeRequest(item);
            afterAction(item);
        }

        @Override
        public void onLikeOutside(final int pos, final Moment item) {
            final View v = mLayoutManager.findViewByPosition(pos);
            if (v != null) {
                // A zero delay still defers the work to a later turn of the handler's queue rather
                // than running it inside the current callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLikeClickOutside(pos, item, v);
                    }
                }, 0);
            } else {
                mFeedMomentAdapter.removeItem(pos);
                afterAction(item);
            }
        }

        @Override
        public void onDislikeOutside(final int pos, final Moment item) {
            final View v = mLayoutManager.findViewByPosition(pos);
            if (v != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDislikeClickOutside(pos, item, v);
                    }
                }, 0);
            } else {
                mFeedMomentAdapter.removeItem(pos);
                afterAction(item);
            }
        }

        @Override
        public void onPostMomentClick() {
            mOnShareBlockActionsListener.onShareClick();
        }

        @Override
        public void onLastCachedItemSwiped() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }

        @Override
        public void onShowDeleteMoment(ProfileBundle profileBundle, int pos, View v) {
            // empty
        }
    };

    /**
     * Builds the fragment with IS_HOME_SCREEN set to false in its arguments.
     */
    public static FeedMomentsFragment newInstance() {
        FeedMomentsFragment fragment = new FeedMomentsFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_HOME_SCREEN", false);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root (hence the lint suppression), so the layout's root parameters
        // are not resolved against the container. The view is kept in mParentView for later
        // lookups.
        mParentView = inflater.inflate(R.layout.fragment_live, null, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connects the adapter actions to this fragment. The widget lookup may return null, and
        // every later widget use checks for that.
        mFeedMomentAdapter.setListener(mOnActionListener);
        mIGShareMomentWidget = (IGShareMomentWidget) mParentView.findViewById(R.id.instagram_share_moment_widget);
    }

    /**
     * Attaches the widget listener again, hides the widget, and reloads if the adapter is empty,
     * for example on first display or after a load that left nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mIGShareMomentWidget != null) {
            mIGShareMomentWidget.setListener(mIGWidgetListener);
            mIGShareMomentWidget.setActive(false);
            mIGShareMomentWidget.onResume();
        }

        if (mFeedMomentAdapter.getItemCount() == 0) {
            reload();
        }
    }

    /**
     * Coordinates are narrowed to float for the loader, and mApiListener becomes the target of
     * every page result. Until this runs, reload and the load methods do nothing.
     */
    @Override
    public void createApiInstance(LatLng location) {
        float lat = (float) location.latitude;
        float lon = (float) location.longitude;
        mApi = new MomentListLoader(lat, lon, 30, mApiListener);
    }

    /**
     * Clears mIsLoading even if a request is still in flight, so the next resume can start a new
     * load. The widget listener is detached here and attached again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSwipeContainer.setRefreshing(false);
        mIsLoading = false;

        if (mIGShareMomentWidget != null) {
            mIGShareMomentWidget.onPause();
            mIGShareMomentWidget.removeListener();
        }
    }

    @Override
    public void onDestroy() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        mFeedMomentAdapter.setListener((FeedAdapter.FeedListener) null);
        getMainActivity().removeOnActivityResultSubscription(this);
        super.onDestroy();
    }

    /**
     * Load the photo synchronously
     *
     * @param url Photo url
     * @return Bitmap, or null if it could not be loaded
     */
    final Bitmap loadImage(String url) {
        // Blocks on Picasso's get() and must run off the main thread, as it does from the io map
        // above. Failures are reported and give null instead of throwing.
        Bitmap bitmap = null;
        try {
            bitmap = Picasso
                    .with(getMainActivity())
                    .load(url)
                    .get();
            if (bitmap == null) {
                Logger.info("Can't load bitmap...", LogTag.instagram);
            }
        } catch (Exception ex) {
            Logger.report(ex);
            Logger.info("Can't load bitmap...", LogTag.instagram);
        }
        return bitmap;
    }

    @Override
    public void init() {
        // set adapter
        mFeedMomentAdapter = new FeedAdapter2(new ArrayList<>());

        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.feeds_list);

        mSwipeContainer = (CustomSwipeToRefresh) mParentView.findViewById(R.id.swipeContainer);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getMainActivity(), LinearLayoutManager.VERTICAL, false);

        // The touch callback gets the refresh layout, and the helper is attached before swiping is
        // turned off.
        HomeItemTouchCallback callback = new HomeItemTouchCallback(mFeedMomentAdapter);
        callback.setRefreshLayout(mSwipeContainer);
        SwipeTouchHelper helper = new SwipeTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
        helper.setSwipeEnabled(false);
        helper.setSwipeThreshold(1.5f);

        // set adapter
        mRecyclerView.setAdapter(mFeedMomentAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mSwipeContainer.setDirection(SwipeDirection.TOP);
        mSwipeContainer.setOnRefreshListener(new CustomSwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeDirection direction) {
                reload();
            }
        });

        // All four spinner colours are white.
        mSwipeContainer.setColorSchemeResources(
                R.color.white,
                R.color.white,
                R.color.white,
                R.color.white);
    }

    /**
     * Order matters: reset the loader, show the loader row, then ask for the newest page.
     * loadNewest does nothing while mIsLoading is still set, so calling reload during a load only
     * shows the loader row. Without a loader (no saved location yet) nothing loads, and the next
     * resume tries again.
     */
    public void reload() {
        // Returning when mApi is null keeps reset from being called before createApiInstance.
        if (mApi == null) return;
        mApi.reset();
        updateAdapterLoad();
        loadNewest();
    }

    /**
     * Asks the loader for the newest page. It does nothing while a load is marked as running or
     * while there is no loader.
     */
    public void loadNewest() {
        Logger.verbose("try loadNewest()", LogTag.moments);
        if (!mIsLoading && mApi != null) {
            mApi.loadNewer();
        }
    }

    /**
     * Asks the loader for the next older page under the same guards as loadNewest. The scroll
     * prefetch and checkForAutoUpload call it.
     */
    public void loadOldest() {
        Logger.verbose("try loadOldest()", LogTag.moments);
        if (!mIsLoading && mApi != null) {
            mApi.loadOlder();
        }
    }

    /**
     * Shows the loading row in the adapter. reload calls it before asking for the newest page.
     */
    private void updateAdapterLoad() {
        mFeedMomentAdapter.showLoader();
    }

    /**
     * Replaces the list with placeholders only when the loader has no moments. The header flag
     * still comes from mApi, so this expects the loader to exist, as it does when called from its
     * own listener.
     */
    final void updateAdapterOnError() {
        if (mApi.getMoments() == null || mApi.getMoments().size() == 0) {
            mFeedMomentAdapter.setLayoutMode(0);
            mFeedMomentAdapter.setHeaderFlag(mApi.getMyLastMomentAt());
            mFeedMomentAdapter.showPlaceholders();
        }
    }

    /**
     * With no loader, it shows an empty list with mode 0 and header flag 0. Otherwise the layout
     * mode comes from the loader's like count, and the header flag and item list from its last
     * own-moment time and loaded moments.
     */
    public void updateAdapter() {
        if (mApi == null) {
            mFeedMomentAdapter.setLayoutMode(0);
            mFeedMomentAdapter.setHeaderFlag(0);
            mFeedMomentAdapter.setItems(new ArrayList<Moment>(), 0);
            mSwipeContainer.setIsEnable(true);

        } else {
            mFeedMomentAdapter.setLayoutMode(mApi.getLikesCount());
            mFeedMomentAdapter.setHeaderFlag(mApi.getMyLastMomentAt());
            mFeedMomentAdapter.setItems((ArrayList) mApi.getMoments(), mApi.getMyLastMomentAt());
        }

        // Work with Instagram
        if (mIGShareMomentWidget != null) {

            // After 333 ms the widget is deactivated. The visibility check inside does nothing.
            mIGShareMomentWidget.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mIGShareMomentWidget.isConnected() && mFeedMomentAdapter.getHeaderFlag() <= 0) {
                        // Do not open instagram widget by now
                    }

                    // Hide view
                    mIGShareMomentWidget.setActive(false);
                }
            }, 333);
        }

        // Turns pull-to-refresh back on after every adapter update.
        mSwipeContainer.setIsEnable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1337) {
            loadNewest();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 7000 && data != null) {
            long id = 0;
            boolean lbLike = false;
            try {
                lbLike = data.getBooleanExtra("IS_LIKE", false);
                id = data.getLongExtra("MOMENT_ID", 0);
            } catch (Exception ex) {
                Logger.report(ex);
            }
            if (id != 0) {
                if (lbLike) {
                    mFeedMomentAdapter.notifyLikeOutside(id);
                } else {
                    mFeedMomentAdapter.notifyDislikeOutside(id);
                }
            }
        }
    }

    /**
     * Marks the like button at once, then waits 666 ms before starting the like animation and vote
     * through mOnActionListener.
     */
    final void onLikeClickOutside(int pos, Moment item, View v) {
        try {
            View actVote = v.findViewById(BaseFeedViewHolder.getLikeButtonId());
            if (actVote != null) actVote.setSelected(true);
        } catch (Exception e) {
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnActionListener.onLikeClick(pos, item, v);
            }
        }, 666);
    }

    /**
     * Waits 666 ms, then runs the dislike animation and downvote through mOnActionListener.
     */
    final void onDislikeClickOutside(int pos, Moment item, View v) {
        try {
            View actVote = v.findViewById(BaseFeedViewHolder.getLikeButtonId());
            if (actVote != null) actVote.setSelected(true);
        } catch (Exception e) {
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnActionListener.onDislikeClick(pos, item, v);
            }
        }, 666);
    }

    /**
     * Opens the moment pager with the shared loader and the moment's id. A null moment is ignored,
     * and liked, pos and v are not used.
     */
    public void onMomentItemClick(Moment item, boolean liked, int pos, View v) {
        if (item != null) {
            MomentsPagerActivity.start(getMainActivity(), mApi, item.getMomentId());
        }
    }

    public void showProfile(Moment item) {
        // Fetches the full profile before opening it. A progress dialog shows while the request
        // runs, and every outcome hides it again. A null response shows a server error; otherwise
        // the profile opens for result 12001. A moment without a profile id shows an alert and
        // sends no request.
        if (item != null && item.getProfileId() != 0) {
            final long profileId = item.getProfileId();
            ApiService.getInstance().fetchProfile(profileId, new ProfileFetchRequest.ProfileFetchListener() {

                @Override
                public void onSuccess(final ProfileResponse2 response) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().hideProgress();
                            if (response == null) {
                                DialogMessage dialogMessage = new DialogMessage(getString(R.string.server_error));
                                DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                            } else {
                                DbProfile profile = new DbProfile();
                                profile.applyDetailsWithId(response, profileId);
                                ProfileActivity.startForResult(getMainActivity(), profile, true, true,
                                        true, false, true, 12001);
                            }
                        }
                    });
                }

                @Override
                public void onStartRequest() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.loading_properties));
                        }
                    });
                }

                @Override
                public void onFailed(final ApiError error) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().hideProgress();
                            DialogMessage dialogMessage = new DialogMessage(error);
                            DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                        }
                    });
                }

                @Override
                public boolean isAvailable() {
                    return FeedMomentsFragment.this.isAvailable();
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogMessage dialogMessage = new DialogMessage(getString(R.string.can_not_load_user_profile));
                    DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                }
            });
        }
    }

    /**
     * Sends an upvote for the moment
     *
     * @param item
     */
    final void makeLikeRequest(Moment item) {
        // Debug mode and a null moment skip the request. The moment id goes in the request's
        // profile-id field, with "upvote" as the token.
        if (item == null || FRAGMENT_DEBUG_MODE) return;
        final SessionRequest request = new SessionRequest()
                .withProfileId(item.getMomentId())
                .withToken("upvote");

        ApiService.getInstance().vote(request, new VoteRequest.VoteListener() {

            @Override
            public void onSuccessMatch(VoteResponse response) {

                // cache this entities
                DatabaseManager.getInstance().cacheLastVoteMoments(item.getMomentId());

                DbMoments moments = DbMoments.fromMoment(item);
                moments.setLiked(true);
                DatabaseManager.getInstance().saveMoments(moments);
            }

            @Override
            public void onSuccess(VoteResponse response) {
                // cache this entities
                DatabaseManager.getInstance().cacheLastVoteMoments(item.getMomentId());
                DbMoments moments = DbMoments.fromMoment(item);
                moments.setLiked(true);
                DatabaseManager.getInstance().saveMoments(moments);
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(final ApiError error) {
                // Status 400 is treated like an accepted vote: the id is cached and no alert is
                // shown. Any other failure is logged and shown to the user on mHandler.
                if (error.getStatus() == 400) {
                    DatabaseManager.getInstance().cacheLastVoteMoments(item.getMomentId());
                } else {
                    Logger.warn("fragment home onDislikeFail getHTTPCode[" + error.getStatus() + "] id[" + request.getProfileId() + "] getMessage["
                            + error.getTitle() + "]", LogTag.life_cycle, LogTag.invite_api);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogMessage dialogMessage = new DialogMessage(error.getCode(), error.getTitle(),
                                    getString(R.string.can_not_like_this_moment));
                            DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                        }
                    });
                }
            }

            @Override
            public boolean isAvailable() {
                return FeedMomentsFragment.this.isAvailable();
            }
        });
    }

    /**
     * Sends a downvote for the moment
     *
     * @param item
     */
    final void makeDislikeRequest(Moment item) {
        // Same request shape as makeLikeRequest with the "downvote" token. Success only caches the
        // voted id, and no liked copy is saved.
        if (item == null || FRAGMENT_DEBUG_MODE) return;
        final SessionRequest request = new SessionRequest()
                .withProfileId(item.getMomentId())
                .withToken("downvote");

        ApiService.getInstance().vote(request, new VoteRequest.VoteListener() {

            @Override
            public void onSuccessMatch(VoteResponse response) {
                // cache this entities
                DatabaseManager.getInstance().cacheLastVoteMoments(item.getMomentId());
            }

            @Override
            public void onSuccess(VoteResponse response) {
                // cache this entities
                DatabaseManager.getInstance().cacheLastVoteMoments(item.getMomentId());
            }

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onFailed(final ApiError error) {
                // As for likes, status 400 only caches the id, and other failures log and show a
                // dislike-specific alert.
                if (error.getStatus() == 400) {
                    DatabaseManager.getInstance().cacheLastVoteMoments(item.getMomentId());
                } else {
                    Logger.warn("fragment home onDislikeFail getHTTPCode[" + error.getStatus() + "] id[" + request.getProfileId() + "] getMessage["
                            + error.getTitle() + "]", LogTag.life_cycle, LogTag.invite_api);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogMessage dialogMessage = new DialogMessage(error.getCode(), error
                                    .getTitle(), getString(R.string.can_not_dislike_this_moment));
                            DialogManager.getInstance().showAlert(getMainActivity(), dialogMessage);
                        }
                    });
                }
            }

            @Override
            public boolean isAvailable() {
                return FeedMomentsFragment.this.isAvailable();
            }
        });
    }

    /**
     * Removes the moment from the loaded list and checks whether more moments must be loaded.
     *
     * @param item
     */
    final void afterAction(Moment item) {
        Logger.warn("afterAction", LogTag.feed);
        // Removes the first loader entry whose positive id matches the item. Breaking right after
        // the removal keeps the for-each loop from reading the changed list again. The refill
        // check in finally runs even when the removal throws.
        if (mApi == null) return;
        try {
            // remove from the loaded list
            if (mApi.getMoments().size() > 0) {
                for (Moment _moment : mApi.getMoments()) {
                    long id = _moment.getMomentId();
                    if (id > 0 && item.getMomentId() > 0 && id == item.getMomentId()) {
                        mApi.getMoments().remove(_moment);
                        mCountRemoved++;
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            Logger.report(ex);

        } finally {
            checkForAutoUpload();
        }
    }

    public void checkForAutoUpload() {
        // If the adapter holds no rows beyond its header rows, the feed reloads. Otherwise every
        // eighth removal loads older moments; for example, with 1 header and 1 row in total it
        // reloads, and at mCountRemoved 16 it calls loadOldest.
        if (mFeedMomentAdapter.getItemCount() <= mFeedMomentAdapter.getHeaderCount()) {
            reload();
        } else if (mCountRemoved != 0 && mCountRemoved % MIN_SWIPED_ITEMS == 0) {
            loadOldest();
        }
    }

    @Override
    public boolean onBackPress() {
        UiManager.getInstance().showHome();
        return false;
    }

    public void onDeleteMoment(long momentId) {
        // Drops the first loader entry with this id and does not touch the adapter. An id of 0 or
        // a missing loader does nothing.
        if (momentId == 0 || mApi == null) return;
        for (Moment p : mApi.getMoments()) {
            if (p.getMomentId() == momentId) {
                mApi.getMoments().remove(p);
                break;
            }
        }
    }

    /**
     * Removes each given moment id from both the loader list and the adapter items. Each adapter
     * removal refreshes the whole list.
     */
    public void update(ArrayList<Long> moments) {
        Logger.verbose("FeedMomentsFragment update", LogTag.moment_pager);
        if (moments != null && moments.size() > 0) {
            try {

                // Any exception here, including a failed ProfileBundle cast below, is reported and
                // replaced by a full reload.
                List<Moment> momentList = mApi.getMoments();
                for (Long moment : moments) {
                    for (int i = 0; i < momentList.size(); i++) {
                        long momentId = momentList.get(i).getMomentId();
                        // Matches by moment id in the loader list, and the adapter loop below
                        // matches the payload's moment id the same way.
                        if (momentId == moment.longValue()) {
                            momentList.remove(i);
                            break;
                        }
                    }
                    // Every adapter item is cast to ProfileBundle, and items without a payload are
                    // skipped. Only the first match per id is removed.
                    for (int i = 0; i < mFeedMomentAdapter.getItems().size(); i++) {
                        ProfileBundle bundle = (ProfileBundle) mFeedMomentAdapter.getItems().get(i);
                        MomentItem item = bundle.getPayload();
                        if (item != null) {
                            long momentId = item.getMomentId();
                            if (momentId == moment.longValue()) {
                                mFeedMomentAdapter.getItems().remove(i);
                                mFeedMomentAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.report(ex);
                reload();
            }
        }
    }
}
