/*
 * Drives a RecyclerView feed of moments in which each row is a ProfileBundle, and the bundle's
 * type number chooses the view holder. setItems builds the list from live moments when there are
 * any; otherwise it uses liked moments stored through DatabaseManager, or else a single empty-feed
 * row. It then puts two header rows in front and records the case in ViewState. Binding wires the
 * avatar, like, unlike and option clicks to the inherited listener, each with the row position. As
 * an ItemTouchListener it handles swipes: dismissing a row deletes or saves its moment, or shows a
 * like or dislike tutorial before removing it. animateReset brings a card back when it stays in
 * the list.
 */
package com.ixnelio.adapter.feeds;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.R;
import com.ixnelio.adapter.feeds.holder.FeedBaseHolder;
import com.ixnelio.adapter.feeds.holder.FeedEntryItem;
import com.ixnelio.adapter.feeds.holder.FeedPromoItem;
import com.ixnelio.adapter.feeds.holder.InflatedHolder;
import com.ixnelio.adapter.feeds.viewholders.BaseFeedViewHolder;
import com.ixnelio.adapter.feeds.viewholders.MomentViewHolder;
import com.ixnelio.adapter.feeds.viewholders.MomentsHeaderViewHolder;
import com.ixnelio.adapter.feeds.viewholders.PlaceholderViewHolder;
import com.ixnelio.adapter.feeds.viewholders.PostMomentViewHolder;
import com.ixnelio.adapter.feeds.viewholders.PostViewHolder;
import com.ixnelio.callbacks.ItemTouchListener;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.location.ProfileBundle;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.SwipeTutorial;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FeedAdapter2 extends FeedAdapter implements ItemTouchListener {

    /**
     * Nonzero forces the two header rows in setItems even when only the empty-feed row is shown;
     * it is also passed to the header holder's bind.
     */
    private int headerFlag;
    /**
     * Only read when binding the header row, where it is passed through unchanged.
     */
    protected int layoutMode;
    /**
     * Starts as LIKED_STATE until setItems picks one of the three states from the data it
     * received.
     */
    private ViewState state = ViewState.LIKED_STATE;

    /**
     * Set on the first right-swipe callback so the like bounce plays once per gesture, and cleared
     * by left or idle swipes; this is separate from the static FeedMatchAdapter.swiping flag.
     */
    private boolean swiping = false;

    public FeedAdapter2(List<ProfileBundle> bundleList) {
        // Keeps the caller's list object itself, so changes the caller makes to it are seen here
        // until setItems or showPlaceholders replaces it.
        this.items = bundleList;
    }

    public ViewState getState() {
        return state;
    }

    public void setState(ViewState state) {
        this.state = state;
    }

    @Override
    public int getItemViewType(int position) {
        // The bundle's type is the view type, so it must match a case in onCreateViewHolder or the
        // row falls to the divider placeholder.
        return items.get(position).getType();
    }

    @Override
    public List<ProfileBundle> getItems() {
        return items;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;

        // Type 1 is a live moment, 2 the first header, 4 the empty-feed row, 7 a stored liked
        // moment, 8 a post and 10 the loader; type 3 (the second header row from setItems) and any
        // unknown type get the divider placeholder.
        switch (type) {
            case 1:
                holder = BaseFeedViewHolder.create(parent.getContext(), R.layout.view_holder_item_moment);
                break;
            case 2:
                holder = MomentsHeaderViewHolder.create(parent.getContext(), R.layout.view_holder_header_feed);
                break;
            case 10:
                holder = InflatedHolder.inflate(parent.getContext(), R.layout.view_holder_loader);
                break;
            case 4:
                holder = PostMomentViewHolder.create(parent.getContext(), R.layout.view_holder_empty_moments_feed);
                break;
            case 7:
                holder = MomentViewHolder.inflate(parent.getContext(), R.layout.view_holder_item_moment);
                break;
            case 8:
                holder = PostViewHolder.inflate(parent.getContext(), R.layout.view_holder_item_moment);
                break;
            default:
                holder = PlaceholderViewHolder.create(parent.getContext(), R.layout.view_holder_divider_feed);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Swiping moves and tilts the row's view, and a reused holder could still carry those
        // offsets, so they are cleared before binding.
        holder.itemView.setRotation(0);
        holder.itemView.setTranslationX(0);

        final ProfileBundle profileBundle = items.get(position);
        if (holder instanceof MomentsHeaderViewHolder) {
            ((MomentsHeaderViewHolder) holder).bind(profileBundle, listener, layoutMode, headerFlag);
        } else {
            final MomentItem momentItem = profileBundle.getPayload();

            // MomentViewHolder and PostViewHolder are passed where a BaseFeedViewHolder is
            // expected, so they are subtypes. They must be tested before the BaseFeedViewHolder
            // branch, or they would also get its option-button wiring.
            if (holder instanceof MomentViewHolder) {
                final MomentViewHolder momentHolder = (MomentViewHolder) holder;
                momentHolder.bind(profileBundle, listener, position);
                bindActionButtons(momentHolder, position, momentItem);
                hideBadges(momentHolder);
                bindLikeButton(momentHolder, position, momentItem);
            } else if (holder instanceof PostViewHolder) {
                // Posts skip bindActionButtons, so this branch sets no like or unlike listener for
                // them.
                final PostViewHolder momentHolder = (PostViewHolder) holder;
                momentHolder.bind(profileBundle, listener, position);
                hideBadges(momentHolder);
                bindLikeButton(momentHolder, position, momentItem);
            } else if (holder instanceof BaseFeedViewHolder) {
                final BaseFeedViewHolder momentHolder = (BaseFeedViewHolder) holder;
                momentHolder.bind(profileBundle, listener, position);
                bindActionButtons(momentHolder, position, momentItem);
                hideBadges(momentHolder);
                bindLikeButton(momentHolder, position, momentItem);
                // Only plain BaseFeedViewHolder rows (type 1) wire the option button, which calls
                // onShowDeleteMoment with this row's bundle, position and view.
                momentHolder.getOptionButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onShowDeleteMoment(profileBundle, position, momentHolder.itemView);
                        }
                    }
                });
            } else if (holder instanceof PostMomentViewHolder) {
                final PostMomentViewHolder momentHolder = (PostMomentViewHolder) holder;
                momentHolder.bind(profileBundle, listener, position);
            }
        }
    }

    /**
     * Wires the avatar click, not a like button; the click reaches onAvatarClick only when a
     * listener is set and the item has a user.
     */
    private void bindLikeButton(final BaseFeedViewHolder holder, final int position, final MomentItem momentItem) {
        holder.getAvatar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && momentItem.getUser() != null) {
                    listener.onAvatarClick(position, momentItem.getUser(), holder.itemView);
                }
            }
        });
    }

    /**
     * Both like-count views are hidden on every moment row this adapter binds.
     */
    protected void hideBadges(BaseFeedViewHolder holder) {
        holder.getLikesCountWrap().setVisibility(View.GONE);
        holder.getEmptyLikes().setVisibility(View.GONE);
    }

    protected void bindActionButtons(final BaseFeedViewHolder holder, final int position, final MomentItem momentItem) {
        // assure obtaining a valid and existing user
        if (momentItem != null && momentItem.getUser() != null) {
            // A click first plays a bounce on the button; the lambda passed as the bounce's end
            // listener then reports the like with the position captured at bind time.
            holder.getLikeButton().setOnClickListener(view -> BounceAnimation.playBounce(view, () -> {
                if (listener != null) {
                    listener.onLikeClick(position, momentItem.getUser(), holder.itemView);
                }
            }));
            // The unlike button follows the same pattern and reports onDislikeClick.
            holder.getUnlikeButton().setOnClickListener(view -> BounceAnimation.playBounce(view, () -> {
                if (listener != null) {
                    listener.onDislikeClick(position, momentItem.getUser(), holder.itemView);
                }
            }));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<Moment> moments, int headerFlag) {
        // headerFlag is stored before delegating because the one-argument setItems reads it when
        // deciding on header rows.
        this.headerFlag = headerFlag;
        setItems(moments);
    }

    public void setItems(ArrayList<Moment> moments) {
        // A fresh list replaces the old one, so the list given to the constructor is no longer
        // used.
        items = new ArrayList<>();
        if (moments == null || moments.size() == 0) {
            // With no live moments, moments stored as liked in the database become type 7 rows.
            ArrayList<DbMoments> liked_moments = (ArrayList<DbMoments>) DatabaseManager.getInstance().getLikedMoments(2000);
            if (liked_moments != null && liked_moments.size() > 0) {
                for (DbMoments liked_moment : liked_moments) {
                    items.add(new ProfileBundle(7, Moment.fromDbMoments(liked_moment)));
                }
                setState(ViewState.LIKED_STATE);

            } else {
                // With no liked moments either, the list holds a single type 4 empty-feed row.
                items.add(new ProfileBundle(4, null));
                setState(ViewState.EMPTY_STATE);
            }
        } else {
            // Live moments become type 1 rows, in the order given.
            for (int i = 0; i < moments.size(); i++) {
                items.add(new ProfileBundle(1, moments.get(i)));
            }
            setState(ViewState.LIVE_STATE);
        }

        // add the header items
        if (headerFlag != 0 || items.size() > 0 && items.get(0).getType() != 4) {
            items.add(0, new ProfileBundle(2, null));
            items.add(1, new ProfileBundle(3, null));
        }
        // A full refresh is used because the whole list object changed.
        notifyDataSetChanged();
    }

    @Override
    public void showPlaceholders() {
        // Shows only the two header rows; state and headerFlag keep their values.
        items = new ArrayList<>();
        items.add(new ProfileBundle(2, null));
        items.add(new ProfileBundle(3, null));
        notifyDataSetChanged();
    }

    // -------------------- ItemTouchListener --------------------- //

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moving rows is not supported; the call is only logged.
        Logger.warn("onItemMove :: fromPosition[" + fromPosition + "] toPosition[" + toPosition + "]", LogTag.feed);
    }

    @Override
    public void onItemDismiss(int position, int direction, RecyclerView.ViewHolder holder) {
        Logger.warn("onItemDismiss :: position[" + position + "]", LogTag.feed);

        View view = holder.itemView;
        final MomentItem momentItem = items.get(position).getPayload();
        // moment is null when the row has no payload or the payload has no user, which changes how
        // each holder branch below reacts.
        final Moment moment = momentItem != null ? momentItem.getUser() : null;
        switch (direction) {
            case ItemTouchHelper.START:
                // START on cached entries and promos deletes the moment from the database by id,
                // when there is one, and removes the row at once.
                if (holder instanceof FeedEntryItem) {
                    if (moment != null) {
                        DatabaseManager.getInstance().deleteMoment(moment.getMomentId());
                    }
                    items.remove(position);
                    notifyItemRemoved(position);
                    // Rows after the removed one are rebound so that their click listeners capture
                    // their new positions.
                    notifyItemRangeChanged(position, items.size());
                    // Only header rows remain, because getHeaderCount is 2. For example, swiping
                    // the last card of [2, 3, 7] leaves size 2, and 2 <= 2 triggers
                    // onLastCachedItemSwiped.
                    if (items.size() <= getHeaderCount()) {
                        listener.onLastCachedItemSwiped();
                    }
                } else if (holder instanceof FeedPromoItem) {
                    if (moment != null) {
                        DatabaseManager.getInstance().deleteMoment(moment.getMomentId());
                    }
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                    if (items.size() <= getHeaderCount()) {
                        listener.onLastCachedItemSwiped();
                    }
                } else if (holder instanceof FeedBaseHolder) {
                    // A base row without a moment is removed straight away, with no tutorial.
                    if (moment == null) {
                        items.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, items.size());
                        return;
                    } else {
                        // Otherwise removal waits for the tutorial: confirming reports the dislike
                        // and removes the row, while cancelling animates the card back and keeps
                        // it.
                        SwipeTutorial.showMomentDislikeTutorial(holder.itemView.getContext(), null, new SwipeTutorial.TutorialCallback() {
                            @Override
                            public void onConfirm() {
                                // Posted to the row's view so the change runs on its message queue
                                // after the tutorial callback returns; position is still the value
                                // given to onItemDismiss.
                                holder.itemView.post(() -> {
                                    if (listener != null) {
                                        listener.onDislikeSwipe(position, moment);
                                    }
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, items.size());
                                });
                            }

                            @Override
                            public void onCancel() {
                                holder.itemView.post(() -> animateReset(view));
                            }
                        });
                    }
                } else {
                    // Any other holder is simply dropped from the list.
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                }
                break;
            case ItemTouchHelper.END:
                if (holder instanceof FeedEntryItem) {
                    // END on a cached entry does not like it; the card only returns to its place.
                    animateReset(view);
                } else if (holder instanceof FeedPromoItem) {
                    if (moment != null) {
                        // Promos are saved as double-liked and not liked before the row is
                        // removed; nothing is saved when there is no moment or it yields no
                        // DbMoments.
                        DbMoments dbMoment = moment.toDbMoments();
                        if (dbMoment != null) {
                            dbMoment.setDoubleLiked(true);
                            dbMoment.setLiked(false);
                            DatabaseManager.getInstance().saveMoments(dbMoment);
                        }
                    }
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                    if (items.size() <= getHeaderCount()) {
                        listener.onLastCachedItemSwiped();
                    }
                } else if (holder instanceof FeedBaseHolder) {
                    if (moment == null) {
                        items.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, items.size());
                        return;
                    } else {
                        // The like tutorial mirrors the START case and reports onLikeSwipe on
                        // confirm.
                        SwipeTutorial.showMomentLikeTutorial(holder.itemView.getContext(), null, new SwipeTutorial.TutorialCallback() {
                            @Override
                            public void onConfirm() {
                                holder.itemView.post(() -> {
                                    if (listener != null) {
                                        listener.onLikeSwipe(position, moment);
                                    }
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, items.size());
                                });
                            }

                            @Override
                            public void onCancel() {
                                holder.itemView.post(() -> animateReset(view));
                            }
                        });
                    }
                } else {
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                }
                break;
            default:
                // Directions other than START and END only reset the card.
                animateReset(view);
                break;
        }
    }

    @Override
    public void onItemRightSwipe(int position, RecyclerView.ViewHolder holder) {
        // The like bounce plays only on the first right-swipe callback of a gesture; later calls
        // do nothing until swiping is cleared.
        if (!swiping) {
            if (((BaseFeedViewHolder) holder).getLikeButton() != null) {
                BounceAnimation.playBounce(((BaseFeedViewHolder) holder).getLikeButton(), FeedDismissCallback.getInstance());
            }
            swiping = true;
        }
    }

    @Override
    public void onItemLeftSwipe(int position, RecyclerView.ViewHolder holder) {
        // Left and idle swipes clear the guard and deselect the like button, ready for the next
        // right swipe.
        swiping = false;
        if (((BaseFeedViewHolder) holder).getLikeButton() != null) {
            ((BaseFeedViewHolder) holder).getLikeButton().setSelected(false);
        }
    }

    @Override
    public void onItemIdealSwipe(int position, RecyclerView.ViewHolder holder) {
        swiping = false;
        if (((BaseFeedViewHolder) holder).getLikeButton() != null) {
            ((BaseFeedViewHolder) holder).getLikeButton().setSelected(false);
        }
    }

    // -------------------- End of ItemTouchListener --------------------- //

    public int getHeaderCount() {
        // Matches the two rows (types 2 and 3) that setItems and showPlaceholders put at the top.
        return 2;
    }

    /**
     * End of the like bounce that starts a right swipe; the swiped card itself leaves through
     * onItemDismiss, so nothing is left to do here.
     */
    static void dismissFirstItem() {
        Logger.verbose("dismissFirstItem", LogTag.feed);
    }

    private void animateReset(final View view) {
        // animate the swiped item back to normal position
        AnimatorSet set = new AnimatorSet();
        // Rotation and both translations animate back to 0 together.
        set.play(ObjectAnimator.ofFloat(view, "rotation", 0))
                .with(ObjectAnimator.ofFloat(view, "translationX", 0))
                .with(ObjectAnimator.ofFloat(view, "translationY", 0));
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the card is back, every row is rebound and the properties are then set to 0
                // directly.
                FeedAdapter2.this.notifyDataSetChanged();
                view.setRotation(0);
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation sets the values to 0 without a rebind.
                view.setRotation(0);
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.start();
    }

    public void setHeaderFlag(int headerFlag) {
        this.headerFlag = headerFlag;
    }

    public int getHeaderFlag() {
        return this.headerFlag;
    }

    @Override
    public void removeItem(int position) {
        Logger.warn("removeItemLike mItems.size() = " + items.size() + " position = " + position, LogTag.feed);
        // An out-of-range position throws inside the try and is reported through Logger.report
        // instead of being passed on; this variant also does a full refresh after the removal
        // notices.
        try {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    @Override
    public void removeItemQuietly(int _position) {
        Logger.warn("removeItemLike mItems.size() = " + items.size() + " position = " + _position, LogTag.feed);
        // Same as removeItem without the final notifyDataSetChanged, so only the removal and
        // range-change notices are sent.
        try {
            items.remove(_position);
            notifyItemRemoved(_position);
            notifyItemRangeChanged(_position, items.size());
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    /**
     * Forwards a like of the moment with the given id to the listener.
     * @param _id - id of the moment
     */
    public void notifyLikeOutside(final long _id) {
        // Finds the first type 1 or type 7 row whose moment id equals _id, passes its index to
        // onLikeOutside, then stops. A moment id of 0 never matches. Example: with rows [2, 3, 1
        // (id 5), 7 (id 9)] and _id 9, the index passed is 3.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i).getType();
                if (type != 1 && type != 7) {
                    continue;
                }
                final MomentItem momentItem = items.get(i).getPayload();
                if (momentItem != null) {
                    final Moment moment = momentItem.getUser();
                    if (moment != null) {
                        final long moment_id = moment.getMomentId();
                        if (moment_id != 0 && moment_id == _id) {
                            if (listener != null) {
                                listener.onLikeOutside(i, moment);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    public void notifyDislikeOutside(final long _id) {
        // Same search as notifyLikeOutside, but only over type 1 live rows and reporting
        // onDislikeOutside; type 7 rows are skipped.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() != 1) {
                    continue;
                }
                final MomentItem momentItem = items.get(i).getPayload();
                if (momentItem != null) {
                    final Moment moment = momentItem.getUser();
                    if (moment != null) {
                        final long moment_id = moment.getMomentId();
                        if (moment_id != 0 && moment_id == _id) {
                            if (listener != null) {
                                listener.onDislikeOutside(i, moment);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    // -------------------- View State --------------------- //

    public enum ViewState {
        /**
         * Set when setItems received live moments.
         */
        LIVE_STATE,
        /**
         * Set when setItems fell back to liked moments from the database.
         */
        LIKED_STATE,
        /**
         * Set when neither was available and only the empty-feed row is shown.
         */
        EMPTY_STATE
    }

}
