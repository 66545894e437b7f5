/*
 * Reacts to taps and swipes on the match feed cards of the fragment it holds. A tap on a card or
 * on its like or dislike button waits 333 ms on the fragment's Handler. It then checks that the
 * adapter still holds the same profile at that position before opening the profile or sliding the
 * card off screen. A swipe logs an analytics event, sends the like or dislike request when there
 * is a profile, and removes the item from the data. The other callbacks forward camera, share and
 * Instagram actions, or post a delayed scroll fix.
 */
package com.ixnelio.fragment.home.homefeed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.adapter.feeds.FeedMatchAdapter;
import com.ixnelio.adapter.feeds.helper.HomeItemTouchCallback;
import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

class FeedMatchesFragment$13 implements FeedMatchAdapter.FeedMatchListener {
    /**
     * The fragment whose handler, adapter, analytics and listeners these callbacks use.
     */
    final FeedMatchesFragment fragment;

    FeedMatchesFragment$13(FeedMatchesFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public void onItemClick(int position, DbProfile dbProfile, View view) {
        FirebaseEventLogger.logFirebaseEvent(this.fragment.mFirebaseAnalytics, this.fragment.getString(R.string.Middle_Profile_Button_Pressed));
        // The captured position and profile are checked again when this runs 333 ms later, because
        // the adapter's list can change in between.
        this.fragment.mHandler.postDelayed(FeedMatchesFragment$13$$Lambda$1.lambdaFactory$(this, position, dbProfile, view), 333);
    }

    /**
     * The profile does not open in two cases: the item at position now has another profile id, or
     * the lookup throws (an index past the end, or an item that is not a ProfileItem). In both
     * cases the adapter is refreshed instead. Otherwise showMatchProfile opens the profile with a
     * callback that keeps the profile, position and view.
     */
    static void onItemClickDelayed(FeedMatchesFragment$13 this$1, int position, DbProfile dbProfile, View view) {
        try {
            if (((ProfileItem) this$1.fragment.mFeedMatchAdapter.getItems().get(position)).getProfile().getProfileId() != dbProfile.getProfileId()) {
                this$1.fragment.mFeedMatchAdapter.notifyDataSetChanged();
                return;
            }
        } catch (Exception e) {
            Logger.report(e);
            this$1.fragment.mFeedMatchAdapter.notifyDataSetChanged();
            return;
        }
        this$1.fragment.showMatchProfile(dbProfile, new FeedMatchesFragment$13$1(this$1, dbProfile, position, view));
    }

    @Override
    public void onLikeClick(int position, DbProfile dbProfile, View view, boolean isNativeActionsHidden) {
        if (!isNativeActionsHidden) {
            // The bounce plays only when isNativeActionsHidden is false. The delayed step below is
            // posted either way.
            BounceAnimation.playBounce(view.findViewById(BaseFeedViewHolder.getLikeButtonId()), FeedMatchesFragment$13$$Lambda$2.lambdaFactory$());
        }
        this.fragment.mHandler.postDelayed(FeedMatchesFragment$13$$Lambda$3.lambdaFactory$(this, view, position, dbProfile), 333);
    }

    static void onLikeAnimationDone() {
    }

    /**
     * Slides the card off to the right and tilts it, but only after confirming that position still
     * points at dbProfile.
     */
    static void runLikeAnimation(FeedMatchesFragment$13 this$1, View itemView, int position, DbProfile dbProfile) {
        if (itemView != null) {
            DbProfile item = null;
            try {
                item = ((ProfileItem) this$1.fragment.mFeedMatchAdapter.getItems().get(position)).getProfile();
            } catch (Exception e) {
                Logger.report(e);
            }
            try {
                // If the slot holds another profile or the lookup failed, the adapter is refreshed
                // and the profile's current index is looked up. If that throws, position becomes
                // -1. A position of -1, from either source, skips the animation.
                if (item == null || item.getProfileId() != dbProfile.getProfileId()) {
                    this$1.fragment.mFeedMatchAdapter.notifyDataSetChanged();
                    position = this$1.fragment.mFeedMatchAdapter.findPosition(dbProfile);
                }
            } catch (Exception e2) {
                position = -1;
            }
            if (position != -1) {
                AnimatorSet set = new AnimatorSet();
                // The target x is screen width plus card width, cut to an int, so the card ends
                // past the right edge. For example, a 1080 px screen and a 1000 px card move it
                // 2080 px.
                ObjectAnimator a1 = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{(int) (ScreenUtils.getScreenWidth(this$1.fragment.getMainActivity()) + itemView.getWidth())});
                ObjectAnimator a2 = ObjectAnimator.ofFloat(itemView, "rotation", new float[]{HomeItemTouchCallback.maxRotation});
                // Rotation and slide run together for ANIM_DURATION. The end listener receives the
                // checked, possibly updated, position.
                set.play(a1).with(a2);
                set.setDuration(FeedMatchesFragment.ANIM_DURATION);
                set.addListener(new FeedMatchesFragment$13$2(this$1, position, dbProfile));
                set.start();
            }
        }
    }

    @Override
    public void onDislikeClick(int position, DbProfile dbProfile, View view) {
        this.fragment.mHandler.postDelayed(FeedMatchesFragment$13$$Lambda$4.lambdaFactory$(this, view, position, dbProfile), 333);
    }

    /**
     * Mirrors runLikeAnimation with the same profile check, but the card leaves to the left with
     * the opposite tilt.
     */
    static void runDislikeAnimation(FeedMatchesFragment$13 this$1, View itemView, int position, DbProfile dbProfile) {
        if (itemView != null) {
            DbProfile item = null;
            try {
                item = ((ProfileItem) this$1.fragment.mFeedMatchAdapter.getItems().get(position)).getProfile();
            } catch (Exception e) {
                Logger.report(e);
            }
            try {
                if (item == null || item.getProfileId() != dbProfile.getProfileId()) {
                    this$1.fragment.mFeedMatchAdapter.notifyDataSetChanged();
                    position = this$1.fragment.mFeedMatchAdapter.findPosition(dbProfile);
                }
            } catch (Exception e2) {
                position = -1;
            }
            if (position != -1) {
                AnimatorSet set = new AnimatorSet();
                // The same distance made negative: a 1080 px screen and a 1000 px card give -2080,
                // past the left edge.
                ObjectAnimator a1 = ObjectAnimator.ofFloat(itemView, "translationX", new float[]{(int) (ScreenUtils.getScreenWidth(this$1.fragment.getMainActivity()) + itemView.getWidth()) * -1});
                ObjectAnimator a2 = ObjectAnimator.ofFloat(itemView, "rotation", new float[]{-HomeItemTouchCallback.maxRotation});
                set.play(a1).with(a2);
                set.setDuration(FeedMatchesFragment.ANIM_DURATION);
                set.addListener(new FeedMatchesFragment$13$3(this$1, position, dbProfile));
                set.start();
            }
        }
    }

    /**
     * With a null profile no request is sent. Instead, updateCount runs if the adapter config
     * count is not zero. The item is removed from the data in both cases.
     */
    @Override
    public void onLikeSwipe(int position, DbProfile dbProfile) {
        FirebaseEventLogger.logFirebaseEvent(this.fragment.mFirebaseAnalytics, this.fragment.getString(R.string.User_Send_Like));
        if (dbProfile != null) {
            this.fragment.makeLikeRequest(dbProfile);
        } else if (this.fragment.mFeedMatchAdapter.getConfig().getCount() != 0) {
            this.fragment.mFeedMatchAdapter.getConfig().updateCount();
        }
        this.fragment.removeFromData(position, dbProfile);
    }

    /**
     * Same steps as onLikeSwipe, but with the dislike event and request.
     */
    @Override
    public void onDislikeSwipe(int position, DbProfile dbProfile) {
        FirebaseEventLogger.logFirebaseEvent(this.fragment.mFirebaseAnalytics, this.fragment.getString(R.string.User_Send_Dislike));
        if (dbProfile != null) {
            this.fragment.makeDislikeRequest(dbProfile);
        } else if (this.fragment.mFeedMatchAdapter.getConfig().getCount() != 0) {
            this.fragment.mFeedMatchAdapter.getConfig().updateCount();
        }
        this.fragment.removeFromData(position, dbProfile);
    }

    /**
     * A card whose ad failed to load is removed like a swiped one, without any request.
     */
    @Override
    public void onFailedToLoadAdvertise(int position, DbProfile dbProfile) {
        this.fragment.removeFromData(position, dbProfile);
    }

    @Override
    public void onNeedScrollFixed() {
        Logger.warn("onNeedScrollFixed", LogTag.feed);
        // The fix runs 600 ms later on the RecyclerView's queue, not on the fragment's Handler.
        this.fragment.mRecyclerView.postDelayed(new FeedMatchesFragment$13$4(this), 600);
    }

    @Override
    public void onHorizontalReturn(int position) {
        Logger.warn("onHorizontalReturn position = " + position, LogTag.feed);
    }

    @Override
    public void onGoToCamera() {
        this.fragment.mOnShareBlockActionsListener.onCameraClick();
    }

    public void onConnectInstagram() {
        // Login starts only when no access token is stored. The listener is set before authorize
        // so that the result reaches it. With a token, nothing happens.
        if (!InstagramManager.getInstance().hasAccessToken()) {
            InstagramManager.getInstance().setListener(new FeedMatchesFragment$13$5(this));
            InstagramManager.getInstance().authorize(this.fragment.getMainActivity());
        }
    }

    @Override
    public void onGoToShareMoment() {
        this.fragment.mOnShareBlockActionsListener.onShareClick();
    }
}
