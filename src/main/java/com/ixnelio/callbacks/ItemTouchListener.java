/*
 * Receives gestures on RecyclerView items: a move between two adapter positions, one swipe
 * callback per swipe kind with the affected ViewHolder, and a dismissal that also carries the
 * swipe direction.
 */
package com.ixnelio.callbacks;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchListener {

    void onItemMove(int fromPosition, int toPosition);

    void onItemRightSwipe(int position, RecyclerView.ViewHolder viewHolder);

    void onItemLeftSwipe(int position, RecyclerView.ViewHolder viewHolder);

    void onItemIdealSwipe(int position, RecyclerView.ViewHolder viewHolder);

    void onItemDismiss(int position, int swipeDir, RecyclerView.ViewHolder viewHolder);
}
