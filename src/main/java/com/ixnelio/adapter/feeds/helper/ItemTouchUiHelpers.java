/*
 * Holds three ItemTouchUIUtil strategies for how a touched list item is moved and drawn.
 * DefaultTouchUi hides the real view on selection and paints a shifted copy through the canvas,
 * using onDraw for swipes and onDrawOver for drags so that a dragged item is painted above its
 * siblings. ClearTouchUi moves the view itself through its translation properties.
 * ElevationTouchUi builds on it by lifting the view above every other child for the gesture and
 * restoring its old elevation in clearView.
 */
package com.ixnelio.adapter.feeds.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

import com.ixnelio.R;

public class ItemTouchUiHelpers {

    /**
     * Paints the item by hand instead of moving the view; the view stays INVISIBLE from onSelected
     * until clearView runs.
     */
    static class DefaultTouchUi implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelected(View view) {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View item, float dX, float dY,
                      int actionState, boolean isCurrentlyActive) {
            // Only fire this logic when the ViewHolder is not being dragged...
            if (actionState != 2) {
                translateAndDraw(c, recyclerView, item, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView,
                      View item, float dX, float dY, int actionState,
                      boolean isCurrentlyActive) {
            // Only fire this logic if the ViewHolder is being dragged...
            if (actionState == 2) {
                translateAndDraw(c, recyclerView, item, dX, dY);
            }
        }

        private void translateAndDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY) {
            // save and restore bracket the translation so the shift applies to this one child and
            // the canvas returns to its prior state for later drawing.
            c.save();
            c.translate(dX, dY);

            recyclerView.drawChild(c, view, 0);

            c.restore();
        }

    }

    /**
     * Moves items through their translation properties; clearView resets the translation to zero.
     */
    static class ClearTouchUi implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setTranslationY(view, 0);
        }

        @Override
        public void onSelected(View view) {
            // Do nothing
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View item, float dX, float dY,
                      int actionState, boolean isCurrentlyActive) {
            ViewCompat.setTranslationX(item, dX);
            ViewCompat.setTranslationY(item, dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View item, float dX, float dY,
                      int actionState, boolean isCurrentlyActive) {
            // Do nothing
        }
    }

    /**
     * Lifts the active item above its siblings while it moves, storing the original elevation in a
     * view tag so that clearView can put it back.
     */
    static class ElevationTouchUi extends ClearTouchUi {


        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View item, float dX, float dY,
                      int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                Object originalElevation = item.getTag(R.id.item_touch_helper_previous_elevation);
                // The tag doubles as a once-per-gesture marker: later frames find it set and keep
                // the raised elevation instead of lifting again from the already raised value.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(item);
                    // Places the item one unit above the highest other child; with siblings at 2
                    // and 4 it gets 5, and with no other children it gets 1.
                    float newElevation = 1f + getMaxElevation(recyclerView, item);
                    ViewCompat.setElevation(item, newElevation);
                    item.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, item, dX, dY, actionState, isCurrentlyActive);
        }

        private float getMaxElevation(RecyclerView recyclerView, View itemView) {
            float max = 0;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child == itemView) {
                    continue;
                }
                float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // getElevation returns a float that is boxed to Float when stored, so a tag written by
            // onDraw passes this check. Clearing the tag afterwards lets the next gesture record a
            // fresh original.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }
}
