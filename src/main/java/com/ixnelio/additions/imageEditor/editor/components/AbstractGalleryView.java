/*
 * Base RecyclerView for picking images, laid out as a four-column vertical grid. Each instance
 * owns one GalleryAdapter, and subclasses fill it through loadData or their own update methods. A
 * listener registered with setListener is passed on to the adapter, which calls it when an item is
 * tapped.
 */
package com.ixnelio.additions.imageEditor.editor.components;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public abstract class AbstractGalleryView extends RecyclerView {
    protected GalleryAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    public AbstractGalleryView(Context context) {
        this(context, null);
    }

    public AbstractGalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGridLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        setLayoutManager(mGridLayoutManager);
        mAdapter = new GalleryAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Returns the GridLayoutManager typed as its LinearLayoutManager superclass, which still gives
     * callers the position queries they need.
     */
    public LinearLayoutManager getGridLayoutManager() {
        return mGridLayoutManager;
    }

    public void setListener(IOnGalleryAction listener) {
        mAdapter.setListener(listener);
    }

    public abstract void loadData();

    /**
     * The adapter calls onChooseModel once an item's click animation ends; GalleryView calls
     * onLoadFirst with the first loaded item.
     */
    public interface IOnGalleryAction {
        void onChooseModel(DataHolder path);

        void onLoadFirst(DataHolder path);
    }
}
