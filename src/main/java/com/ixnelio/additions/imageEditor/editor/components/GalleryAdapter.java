/*
 * Binds a list of DataHolder items to GalleryViewHolder cells and passes item clicks to a single
 * IOnGalleryAction listener. The whole list is replaced by update, and each bind attaches a click
 * animation that calls the listener when it ends.
 */
package com.ixnelio.additions.imageEditor.editor.components;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnelio.additions.imageEditor.helpers.ButtonClickAnimator;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

    private List<DataHolder> mItems = new ArrayList<>();
    private AbstractGalleryView.IOnGalleryAction mListener;

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GalleryViewHolder.newInstance(parent.getContext());
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        holder.update(mItems.get(position));
        // The click handler is set again on every bind, so a recycled holder reports the item at
        // its latest bound position; mListener is read at click time, so a later setListener still
        // takes effect.
        new ButtonClickAnimator().onGalleryItemClick(holder.getImageView(), () -> {
            if (mListener != null)
                mListener.onChooseModel(mItems.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Keeps the given list itself, not a copy; null becomes an empty list so getItemCount never
     * sees null.
     */
    public void update(final List<DataHolder> items) {
        mItems = items;

        if (mItems == null)
            mItems = new ArrayList<>();

        notifyDataSetChanged();
    }

    public void setListener(AbstractGalleryView.IOnGalleryAction mListener) {
        this.mListener = mListener;
    }

    public AbstractGalleryView.IOnGalleryAction getListener() {
        return mListener;
    }

    public List<DataHolder> getItems() {
        return mItems;
    }
}
