package com.ixnelio.fragment.photo;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid whose column count follows the list's width: as many columns of the given width as fit,
 * at least one.
 */
public class VarColumnGridLayoutManager extends GridLayoutManager {

    private final int mColumnWidth;

    public VarColumnGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        mColumnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && mColumnWidth > 0) {
            setSpanCount(Math.max(1, width / mColumnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
