/*
 * Turns horizontal swipes on feed cards into listener callbacks while tilting the card and
 * coordinating with a pull-to-refresh layout. Only FeedItem holders get swipe flags, and
 * long-press dragging is off. On every draw pass onChildDraw reports the swipe direction by the
 * sign of dX. During a swipe it also turns refresh off whenever the card moves vertically.
 * onSwiped hands the dismissal to the listener and calls setIsEnable(true) again. The refresh
 * layout is optional and set after construction, so each use is null-checked.
 */
package com.ixnelio.adapter.feeds.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnelio.adapter.feeds.holder.FeedItem;
import com.ixnelio.callbacks.ItemTouchListener;
import com.ixnelio.ui.view.CustomSwipeToRefresh;

/**
 * Callback invoked by the TouchHelper when dragging occurs.
 **/
public class HomeItemTouchCallback extends SwipeTouchHelper.Callback {

    private final ItemTouchListener touchListener;
    private CustomSwipeToRefresh refreshLayout;

    public HomeItemTouchCallback(ItemTouchListener listener) {
        touchListener = listener;
    }

    public void setRefreshLayout(CustomSwipeToRefresh refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Shared by all instances and writable from outside; caps the tilt, in degrees, applied in
     * onChildDraw.
     */
    public static float maxRotation = 20f;

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Drag flags are zero, and any holder that is not a FeedItem gets zero swipe flags, so
        // such rows cannot be swiped at all.
        return makeMovementFlags(0, viewHolder instanceof FeedItem
                ? 17 + 34
                : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        touchListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        touchListener.onItemDismiss(viewHolder.getAdapterPosition(), direction, viewHolder);
        if (refreshLayout != null) {
            refreshLayout.setIsEnable(true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // These run on every draw frame rather than once per gesture, so the listener sees
        // repeated calls while the card moves.
        if (dX > 0) touchListener.onItemRightSwipe(viewHolder.getAdapterPosition(), viewHolder);
        if (dX < 0) touchListener.onItemLeftSwipe(viewHolder.getAdapterPosition(), viewHolder);
        if (dX == 0) touchListener.onItemIdealSwipe(viewHolder.getAdapterPosition(), viewHolder);
        // swipe in progress
        if (actionState == 1) {
            if (refreshLayout != null) {
                // A frame with dY of exactly zero re-enables refresh, so a purely horizontal frame
                // undoes the block set by an earlier frame with vertical movement.
                if (dY == 0.0f) {
                    refreshLayout.setIsEnable(true);
                } else {
                    refreshLayout.setIsEnable(false);
                }
            }

            View view = viewHolder.itemView;
            int width = view.getWidth();
            // Tilt grows linearly with the horizontal offset: on a 1000-pixel-wide card, dX = 500
            // gives 20 × 500 / 1000 = 10 degrees, and dX = -1000 gives -20.
            float rotation = (maxRotation * dX) / width;

            // An offset wider than the card would exceed the cap, so such frames skip setRotation
            // and leave the previous tilt in place.
            if (Math.abs(rotation) <= maxRotation) {
                view.setRotation(rotation);
            }
        }
    }

}
