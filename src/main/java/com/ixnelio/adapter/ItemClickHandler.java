/*
 * Turns a row tap from a MenuHolder into an ExploreListAdapter item click. It keeps the adapter
 * and a position fixed when the row was bound.
 */
package com.ixnelio.adapter;

import com.ixnelio.adapter.base.ClickableHolder;

final class ItemClickHandler implements ClickableHolder.HolderClickListener {

    private final ExploreListAdapter adapter;
    private final int position;

    private ItemClickHandler(ExploreListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static ClickableHolder.HolderClickListener create(ExploreListAdapter adapter, int position) {
        return new ItemClickHandler(adapter, position);
    }

    @Override
    public void onHolderClick() {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
    }
}
