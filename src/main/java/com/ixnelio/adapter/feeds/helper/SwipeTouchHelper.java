package com.ixnelio.adapter.feeds.helper;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchUIUtil;

/**
 * ItemTouchHelper whose swiping can be switched off and whose swipe threshold can be set; its
 * callback moves the items through ItemTouchUiHelpers.
 */
public class SwipeTouchHelper extends ItemTouchHelper {

    private final Callback mCallback;

    public SwipeTouchHelper(Callback callback) {
        super(callback);
        mCallback = callback;
    }

    public void setSwipeEnabled(boolean enabled) {
        mCallback.mSwipeEnabled = enabled;
    }

    /**
     * Fraction of the item's width it must be moved before it counts as swiped.
     */
    public void setSwipeThreshold(float threshold) {
        mCallback.mSwipeThreshold = threshold;
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {

        private static final ItemTouchUIUtil UI_UTIL = Build.VERSION.SDK_INT >= 21
                ? new ItemTouchUiHelpers.ElevationTouchUi()
                : new ItemTouchUiHelpers.ClearTouchUi();

        private boolean mSwipeEnabled = true;
        private float mSwipeThreshold = .5f;

        /**
         * With swiping switched off the swipe flags are dropped, so no swipe can start.
         */
        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            if (!mSwipeEnabled) {
                flags &= ~makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, 0xFF);
            }
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return mSwipeThreshold;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                UI_UTIL.onSelected(viewHolder.itemView);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            UI_UTIL.clearView(viewHolder.itemView);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            UI_UTIL.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            UI_UTIL.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
