/*
 * Backs a RecyclerView list of GIFs: update() keeps only entries whose type is "gif", wraps each
 * one in a GiphyItemAdapterModel and redraws the list. Every row is a GiphyItemViewHolder that
 * loads its GIF when bound, and taps go to the listener given to setListener.
 */
package com.ixnelio.additions.giphy.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.additions.giphy.models.GiphyItemAdapterModel;

import java.util.ArrayList;
import java.util.List;

public class GiphyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GiphyItemAdapterModel> mItems = new ArrayList<>();
    private IOnGiphyAdapterAction mOnGiphyAdapterAction;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return GiphyItemViewHolder.newInstance(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GiphyItemViewHolder) {
            GiphyItemViewHolder holder = (GiphyItemViewHolder) viewHolder;
            GiphyItemAdapterModel model = mItems.get(position);
            holder.update(model);
            // The listener field is read when the tap happens, not at bind time, so removeListener
            // also silences rows already on screen.
            holder.setOnClickListener(() -> {
                if (mOnGiphyAdapterAction != null) {
                    mOnGiphyAdapterAction.onClickItem(model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void update(List<Data> list) {
        // A null list is treated as empty, so the adapter ends up with no items instead of
        // failing.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Cleared first, so each call replaces the contents rather than appending to them.
        mItems.clear();
        // only plain GIF entries are shown
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).getType().equals("gif")) {
                mItems.add(new GiphyItemAdapterModel(list.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(IOnGiphyAdapterAction onGiphyAdapterAction) {
        mOnGiphyAdapterAction = onGiphyAdapterAction;
    }

    public void removeListener() {
        mOnGiphyAdapterAction = null;
    }

    public interface IOnGiphyAdapterAction {
        void onClickItem(GiphyItemAdapterModel item);
    }
}
