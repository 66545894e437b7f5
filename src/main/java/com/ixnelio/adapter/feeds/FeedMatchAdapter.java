/*
 * Drives a swipeable card feed in a RecyclerView. Each ProfileItem's type picks one of four holder
 * kinds, and profile, filler, share-prompt and ad rows are bound with click listeners that pass
 * actions to a single FeedMatchListener. Confirmed likes and dislikes, whether reported back
 * through onItemLiked and onItemDisliked or coming from swipes through ItemTouchListener, remove
 * the row from items, notify the removal and, while adVisible is false, rebind the rows after it.
 * Swipes on profile cards go through a SwipeTutorial dialog first, and cancelling it springs the
 * card back with animateReturn. adVisible is shared state: an ad bind sets it, and an ad row's
 * removal or a failed ad bind clears it.
 */
package com.ixnelio.adapter.feeds;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.adapter.feeds.holder.card.AdHolder;
import com.ixnelio.adapter.feeds.holder.card.ContainerHolder;
import com.ixnelio.adapter.feeds.holder.card.ProfileHolder;
import com.ixnelio.adapter.feeds.holder.card.ShareHolder;
import com.ixnelio.callbacks.ItemTouchListener;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.ProfileItem;
import com.ixnelio.fragment.home.homefeed.StateHolder;
import com.ixnelio.helper.SwipeTutorial;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.util.ObjectQueue;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public final class FeedMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchListener {

    /**
     * Never null once construction or setConfig has run, because both replace a null with an empty
     * ObjectQueue. Ad rows check isEmpty before calling peek.
     */
    protected ObjectQueue config;
    /**
     * May be null, for example after clearListener. Each call on it in these classes checks for
     * null first.
     */
    protected FeedMatchListener listener;

    /**
     * These layout ids are non-final and are read each time onCreateViewHolder inflates a row.
     */
    protected int matchLayout = R.layout.view_holder_item_match;
    protected int momentReminderLayout = R.layout.view_holder_moment_reminder_match;

    /**
     * View types 6 and 7 share this layout; only the flag passed to bindAd tells them apart.
     */
    protected int installAdLayout = R.layout.view_holder_install_ad_custom_match;

    protected int dummyLayout = R.layout.view_holder_dummy_match;

    /**
     * Live list: the constructor and setItems keep the caller's reference, so every removal here
     * also changes the caller's list. A null input becomes an empty ArrayList.
     */
    List<ProfileItem> items;
    /**
     * Height for filler rows, applied as an absolute value at bind time; a change affects only
     * rows bound afterwards.
     */
    private int dummyHeight;
    /**
     * Set by the first right-swipe callback on a profile card and cleared by a left or idle swipe,
     * so the like button bounces once per rightward drag rather than on each repeated callback.
     */
    private boolean isRightSwiped = false;
    /**
     * Read by the like and dislike click listeners when they log button events.
     */
    FirebaseAnalytics analytics;

    public FeedMatchAdapter(List<ProfileItem> items, FirebaseAnalytics analytics) {
        this.items = items;
        this.analytics = analytics;
        this.config = new ObjectQueue();
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public List<ProfileItem> getItems() {
        return items;
    }

    public ObjectQueue getConfig() {
        return config;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        // The view type is the item's getType value. Only 0, 1, 3, 6 and 7 get a holder, and 6 and
        // 7 both inflate the ad layout into an AdHolder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(matchLayout, parent, false);
                viewHolder = new ProfileHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(dummyLayout, parent, false);
                viewHolder = new ContainerHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(momentReminderLayout, parent, false);
                viewHolder = new ShareHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(installAdLayout, parent, false);
                viewHolder = new AdHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(installAdLayout, parent, false);
                viewHolder = new AdHolder(view);
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // A swipe leaves rotation and translation on the item view, and recycled views keep them,
        // so both are reset before binding.
        viewHolder.itemView.setRotation(0);
        viewHolder.itemView.setTranslationX(0);
        if (viewHolder instanceof ProfileHolder) {
            DbProfile profile = items.get(position).getProfile();
            ProfileHolder holder = (ProfileHolder) viewHolder;
            holder.bind(items.get(position));
            // A fresh listener is made on every bind so it holds this bind's position and profile.
            // Those values stay as they are until the row is bound again.
            holder.getAvatarView().setOnClickListener(ItemClickListener.create(this, holder,
                    position, profile, viewHolder));

            // Clears any selected state that a swipe left on the like button.
            holder.getLikeButton().setSelected(false);
            holder.getLikeButton().setOnClickListener(LikeClickListener.create(this, position, profile, viewHolder));
            holder.getUnlikeButton().setOnClickListener(DislikeClickListener.create(this, position, profile, viewHolder));
        } else if (viewHolder instanceof ContainerHolder) {
            Logger.warn("FeedMatchDummyViewHolder mDummyItemHeight = " + dummyHeight, LogTag.feed);
            ContainerHolder holder = (ContainerHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.getContainer().getLayoutParams();
            // Math.abs lets a negative height work: a dummyHeight of -240 gives a 240 px
            // container.
            layoutParams.height = Math.abs(dummyHeight);
            holder.getContainer().setLayoutParams(layoutParams);
        } else if (viewHolder instanceof ShareHolder) {
            Logger.warn("FeedMatchMomentReminderViewHolder", LogTag.feed);
            ShareHolder holder = (ShareHolder) viewHolder;
            // Share-row actions go straight to the adapter's listener, which is looked up at click
            // time.
            holder.setListener(new ShareHolder.ShareListener() {
                @Override
                public void onCameraClick() {
                    if (listener != null) {
                        listener.onGoToCamera();
                    }
                }

                @Override
                public void onShareClick() {
                    if (listener != null) {
                        listener.onGoToShareMoment();
                    }
                }
            });
            holder.bindClickListeners();
        } else if (viewHolder instanceof AdHolder) {
            Logger.warn("FeedMatchAdItem", LogTag.advertisement);
            AdHolder holder = (AdHolder) viewHolder;
            // Set before the config check; the empty-config branch below clears it again.
            adVisible = true;
            if (!getConfig().isEmpty()) {
                // In both branches, type 7 binds with true and any other ad type binds with false.
                if (items.get(position).getType() == 7) {
                    holder.bindAd(true, getConfig().peek());
                } else {
                    holder.bindAd(false, getConfig().peek());
                }
            } else {
                // The item is kept as an object so the posted removal can find it with indexOf
                // even if earlier rows have shifted in the meantime. An index of -1 means the row
                // is already gone, and then nothing happens.
                final ProfileItem adItem = items.get(position);
                adVisible = false;
                if (adItem.getType() == 7) {
                    holder.bindAd(true, null);
                } else {
                    holder.bindAd(false, null);
                }
                // Posted so the list is changed and notified after the current layout pass; like
                // the other listener calls, this one is guarded for null.
                holder.itemView.post(() -> {
                    int index = getItems().indexOf(adItem);
                    if (index >= 0) {
                        getItems().remove(index);
                        notifyItemRemoved(index);
                        if (listener != null) {
                            listener.onFailedToLoadAdvertise(index, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the current position, so a row's id changes whenever a row above it is
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ProfileItem> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Full refresh, with no diff against the previous list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Also used by onCreateViewHolder and by the ad-type checks; position must lie within
        // items.
        return items.get(position).getType();
    }

    public void setConfig(ObjectQueue config) {
        this.config = config;
        if (this.config == null) {
            this.config = new ObjectQueue();
        }
        // Rebinds every row so ad rows read the new config.
        notifyDataSetChanged();
    }

    public void setListener(FeedMatchListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        // After this call, swipes still remove rows from items but nothing is reported, and button
        // taps do nothing.
        listener = null;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only logs; dragging does not reorder items.
        Logger.warn("onItemMove :: fromPosition[" + fromPosition + "] toPosition[" + toPosition + "]", LogTag.feed);
    }

    @Override
    public void onItemDismiss(int position, int swipeType, RecyclerView.ViewHolder viewHolder) {
        Logger.warn("onItemDismiss :: position:" + position, LogTag.feed);
        // Kept final so the tutorial callbacks and posted runnables, which run after this method
        // returns, can use it.
        final View itemView = viewHolder.itemView;
        final DbProfile profile;
        // A ProfileHolder showing an ad card gets a null profile. The swipe then skips the
        // tutorial and reports null to the listener.
        if (viewHolder instanceof ProfileHolder && ((ProfileHolder) viewHolder).getCardKind() == ProfileHolder.CardKind.AD) {
            profile = null;
        } else {
            profile = items.get(position).getProfile();
        }
        // 16 dislikes the card, 32 likes it, anything else springs it back
        switch (swipeType) {
            case 16:
                // Swiping away an ad row clears adVisible, so the range rebind after the removal
                // runs.
                if (items.get(position).getType() == 7 || items.get(position).getType() == 6) {
                    adVisible = false;
                }
                if (profile == null) {
                    // Posted to the view's queue, so the items.size() check below reads the size
                    // when the runnable runs, not at swipe time.
                    viewHolder.itemView.post(() -> {
                        if (listener != null) {
                            listener.onDislikeSwipe(position, null);
                        }
                        // Matches the second-to-last row; for example, with 5 items this is
                        // position 3. This branch runs only while a listener is set, and
                        // onNeedScrollFixed is then called on it; otherwise the else branch removes the row.
                        if (position == items.size() - 1 - 1 && listener != null) {
                            try {
                                // If the removal throws, for example because position is now past
                                // the end, the exception is reported and the removal is still
                                // notified.
                                items.remove(position);
                            } catch (Exception e) {
                                Logger.report(e);
                            }
                            Logger.warn("== onItemDisLike (onNeedScrollFixed) :: mItems.size = " + items.size() + " position = " + position, LogTag.feed_adapter);
                            listener.onNeedScrollFixed();
                        } else {
                            try {
                                items.remove(position);
                            } catch (Exception e) {
                                Logger.report(e);
                            }
                        }
                        Logger.warn("== OnItemDislikeSwipe = " + position + " mItems.size() = " + items.size(), LogTag.feed_adapter);
                        notifyItemRemoved(position);
                        // With adVisible false, rows from position onward are rebound, so their
                        // click listeners get their new, shifted positions.
                        if (!adVisible) {
                            notifyItemRangeChanged(position, items.size());
                            adVisible = false;
                        }
                    });
                } else {
                    // Profile cards go through SwipeTutorial first. Removal waits for its
                    // onConfirm, and onCancel springs the card back.
                    SwipeTutorial.showMatchDislikeTutorial(viewHolder.itemView.getContext(), profile.getFirstName(), new SwipeTutorial.TutorialCallback() {
                        @Override
                        public void onConfirm() {
                            // The same removal sequence as the ad-card branch above, but it
                            // reports the profile.
                            viewHolder.itemView.post(() -> {
                                if (listener != null) {
                                    listener.onDislikeSwipe(position, profile);
                                }
                                if (position == items.size() - 1 - 1 && listener != null) {
                                    try {
                                        items.remove(position);
                                    } catch (Exception e) {
                                        Logger.report(e);
                                    }
                                    Logger.warn("== onItemDisLike (onNeedScrollFixed) :: mItems.size = " + items.size() + " position = " + position, LogTag.feed_adapter);
                                    listener.onNeedScrollFixed();
                                } else {
                                    try {
                                        items.remove(position);
                                    } catch (Exception e) {
                                        Logger.report(e);
                                    }
                                }
                                Logger.warn("== OnItemDislikeSwipe = " + position + " mItems.size() = " + items.size(), LogTag.feed_adapter);
                                notifyItemRemoved(position);
                                if (!adVisible) {
                                    notifyItemRangeChanged(position, items.size());
                                    adVisible = false;
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // The return animation is posted to the view's queue rather than
                            // started inside the tutorial callback.
                            viewHolder.itemView.post(() -> animateReturn(position, itemView));
                        }
                    });
                }
                break;
            case 32:
                // Mirrors the dislike case: the same ad check, tutorial gate and removal, reported
                // through onLikeSwipe.
                if (items.get(position).getType() == 7 || items.get(position).getType() == 6) {
                    adVisible = false;
                }

                if (profile == null) {
                    viewHolder.itemView.post(() -> {
                        if (listener != null) {
                            listener.onLikeSwipe(position, null);
                        }
                        if (position == items.size() - 1 - 1 && listener != null) {
                            try {
                                items.remove(position);
                            } catch (Exception e) {
                                Logger.report(e);
                            }
                            Logger.warn("== onItemLike (onNeedScrollFixed) :: mItems.size = " + items.size() + " position = " + position, LogTag.feed_adapter);
                            listener.onNeedScrollFixed();
                        } else {
                            try {
                                items.remove(position);
                            } catch (Exception e) {
                                Logger.report(e);
                            }
                        }
                        Logger.warn("== OnItemLikeSwipe = " + position + " mItems.size() = " + items.size(), LogTag.feed_adapter);
                        notifyItemRemoved(position);
                        if (!adVisible) {
                            notifyItemRangeChanged(position, items.size());
                            adVisible = false;
                        }
                    });
                } else {
                    SwipeTutorial.showMatchLikeTutorial(viewHolder.itemView.getContext(), profile.getFirstName(), new SwipeTutorial.TutorialCallback() {
                        @Override
                        public void onConfirm() {
                            viewHolder.itemView.post(() -> {
                                if (listener != null) {
                                    listener.onLikeSwipe(position, profile);
                                }
                                if (position == items.size() - 1 - 1 && listener != null) {
                                    // Here the size is logged before the removal, so it reads one
                                    // higher than in the other paths.
                                    Logger.warn("== onItemLike (onNeedScrollFixed) :: mItems.size = " + items.size() + " position = " + position, LogTag.feed_adapter);
                                    try {
                                        items.remove(position);
                                    } catch (Exception e) {
                                        Logger.report(e);
                                    }
                                    listener.onNeedScrollFixed();
                                } else {
                                    try {
                                        items.remove(position);
                                    } catch (Exception e) {
                                        Logger.report(e);
                                    }
                                }
                                Logger.warn("== OnItemLikeSwipe = " + position + " mItems.size() = " + items.size(), LogTag.feed_adapter);
                                notifyItemRemoved(position);
                                if (!adVisible) {
                                    notifyItemRangeChanged(position, items.size());
                                    adVisible = false;
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            viewHolder.itemView.post(() -> animateReturn(position, itemView));
                        }
                    });
                }
                break;
            case 1:
            default:
                // Nothing is removed here. animateReturn ends with a full refresh and a call to
                // onHorizontalReturn.
                animateReturn(position, itemView);
                break;
        }
    }

    @Override
    public void onItemRightSwipe(int position, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ProfileHolder) {
            // Bounces only on the first callback of a rightward swipe. The flag is set even when
            // the card has no like button.
            if (!isRightSwiped && ((ProfileHolder) viewHolder).getLikeButton() != null) {
                BounceAnimation.playBounce(((ProfileHolder) viewHolder).getLikeButton(), () -> {
                });
            }
            isRightSwiped = true;
        }
    }

    @Override
    public void onItemLeftSwipe(int position, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ProfileHolder) {
            // A left swipe re-arms the bounce and deselects the like button, but only on profile
            // cards. The idle callback below resets the flag for any holder.
            isRightSwiped = false;
            if (((ProfileHolder) viewHolder).getLikeButton() != null) {
                ((ProfileHolder) viewHolder).getLikeButton().setSelected(false);
            }
        }
    }

    @Override
    public void onItemIdealSwipe(int position, RecyclerView.ViewHolder viewHolder) {
        isRightSwiped = false;
        if (viewHolder instanceof ProfileHolder) {
            if (((ProfileHolder) viewHolder).getLikeButton() != null) {
                ((ProfileHolder) viewHolder).getLikeButton().setSelected(false);
            }
        }
    }

    /**
     * Springs a card back by animating rotation, translationX and translationY to 0 together over
     * 300 ms. Both the end and the cancel callbacks refresh the whole list and report
     * onHorizontalReturn with the position passed in.
     */
    final void animateReturn(final int position, final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator returnRotation = ObjectAnimator.ofFloat(view, "rotation", 0f);
        Animator returnPosX = ObjectAnimator.ofFloat(view, "translationX", 0f);
        Animator returnPosY = ObjectAnimator.ofFloat(view, "translationY", 0f);
        animatorSet.play(returnRotation).with(returnPosX).with(returnPosY);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The full refresh rebinds the card, and onBindViewHolder resets its rotation and
                // translationX.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onHorizontalReturn(position);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation may stop partway, so all three values are set to 0
                // directly.
                view.setRotation(0);
                view.setTranslationX(0);
                view.setTranslationY(0);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onHorizontalReturn(position);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Removes the row at position after a like and notifies RecyclerView; position must index into
     * items. For example, with 4 items, position 2 is the second-to-last row, and it also triggers
     * onNeedScrollFixed when a listener is set.
     */
    public void onItemLiked(int position) {
        if (items.get(position).getType() == 7 || items.get(position).getType() == 6) {
            adVisible = false;
        }
        if (position == items.size() - 1 - 1 && listener != null) {
            try {
                items.remove(position);
            } catch (Exception e) {
                Logger.report(e);
            }
            Logger.warn("onItemLike (onNeedScrollFixed) :: mItems.size = " + items.size() + " position = " + position, LogTag.feed_adapter);
            listener.onNeedScrollFixed();
        } else {
            try {
                items.remove(position);
            } catch (Exception e) {
                Logger.report(e);
            }
        }
        Logger.warn("removeItemLike mItems.size() = " + items.size() + " position = " + position, LogTag.feed_adapter);
        notifyItemRemoved(position);
        // The later rows are rebound only while no ad is marked visible; see the adVisible field.
        if (!adVisible) {
            notifyItemRangeChanged(position, items.size());
            adVisible = false;
        }
    }

    /**
     * Package-private and shared by binding and removal. An AdHolder bind with a non-empty config
     * sets it; removing an ad row, or an ad bind with an empty config, clears it. While it is
     * true, removals skip the range rebind after notifyItemRemoved.
     */
    boolean adVisible = false;

    /**
     * Dislike counterpart of onItemLiked, with the same second-to-last-row and adVisible
     * handling.
     */
    public void onItemDisliked(int position) {
        if (items.get(position).getType() == 7 || items.get(position).getType() == 6) {
            adVisible = false;
        }
        if (position == items.size() - 1 - 1 && listener != null) {
            try {
                items.remove(position);
            } catch (Exception e) {
                Logger.report(e);
            }
            Logger.warn("onItemDisLike (onNeedScrollFixed) :: mItems.size = " + items.size() + " position = " + position, LogTag.feed_adapter);
            listener.onNeedScrollFixed();
        } else {
            try {
                items.remove(position);
            } catch (Exception e) {
                Logger.report(e);
            }
        }
        Logger.warn("removeItemDisLike mItems.size() = " + items.size() + " position = " + position, LogTag.feed_adapter);
        notifyItemRemoved(position);
        if (!adVisible) {
            notifyItemRangeChanged(position, items.size());
            adVisible = false;
        }
    }

    /**
     * Applies to filler rows bound after this call; it does not trigger a refresh.
     */
    public void setDummyHeight(int dummyHeight) {
        this.dummyHeight = dummyHeight;
    }

    /**
     * Returns the first index whose profile id matches, or -1 when the list is empty or has no
     * match. Rows without a profile are skipped.
     */
    public int findPosition(DbProfile profile) {
        if (items == null || items.size() == 0) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            // profile is dereferenced only inside the loop, so a null argument with an empty list
            // still returns -1.
            if (items.get(i).getProfile() != null && items.get(i).getProfile().getProfileId() == profile.getProfileId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For each item with a profile, sets the item's position to the state holder's subtype when
     * the profile ids match and to 0 otherwise, then refreshes all rows. Does nothing, not even a
     * refresh, when stateHolder is null or items is empty.
     */
    public void switchSubType(StateHolder stateHolder) {
        if (stateHolder != null
                && items != null
                && items.size() > 0) {
            for (ProfileItem item : items) {
                if (item != null
                        && item.getProfile() != null) {
                    if (item.getProfile().getProfileId() != stateHolder.getProfileId()) {
                        item.setPosition(0);
                    } else {
                        item.setPosition(stateHolder.getSubType());
                    }
                }
            }
            notifyDataSetChanged();
            Logger.warn("FeedMatchAdapter onSwitchSubType", LogTag.feed);
        }
    }

    /**
     * Receives every action the feed reports. The profile argument is null when an ad card is
     * swiped away and in onFailedToLoadAdvertise from a failed ad bind.
     */
    public interface FeedMatchListener {

        void onItemClick(int position, DbProfile profile, View itemView);

        void onDislikeClick(int position, DbProfile profile, View itemView);

        void onDislikeSwipe(int position, DbProfile profile);

        /**
         * isNeedToAnimate is true when the call comes from the like button.
         */
        void onLikeClick(int position, DbProfile profile, View itemView, boolean isNeedToAnimate);

        void onLikeSwipe(int position, DbProfile profile);

        /**
         * Called from animateReturn when the return animation ends or is cancelled.
         */
        void onHorizontalReturn(int position);

        /**
         * Called when a like or dislike removes the second-to-last row, after the row has already
         * been removed from items.
         */
        void onNeedScrollFixed();

        void onGoToShareMoment();

        void onGoToCamera();

        /**
         * position is the index the ad row had when it was removed.
         */
        void onFailedToLoadAdvertise(int position, DbProfile profile);
    }
}
