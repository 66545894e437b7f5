package com.ixnelio.additions.instagram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.additions.instagram.adapters.holder.InstagramGalleryItemHolder;
import com.ixnelio.additions.instagram.models.InstagramThumbsItem;
import com.ixnelio.additions.instagram.models.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of Instagram thumbnails; a tap hands the item's media to the listener.
 */
public class InstagramGalleryAdapter extends RecyclerView.Adapter<ClickableHolder> {

    protected Context mContext;
    private List<InstagramThumbsItem> mItems = new ArrayList<>();
    private IOnItemHolderClick mListener;

    public InstagramGalleryAdapter(Context context, ArrayList<MediaModel> models, IOnItemHolderClick listener) {
        mContext = context;
        mListener = listener;
        update(models);
    }

    public void update(List<MediaModel> models) {
        mItems = new ArrayList<>();
        for (MediaModel model : models) {
            mItems.add(new InstagramThumbsItem(model));
        }
        notifyDataSetChanged();
    }

    @Override
    public ClickableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return InstagramGalleryItemHolder.getInstance(mContext);
    }

    protected void bind(ClickableHolder holder, InstagramThumbsItem item) {
        ((InstagramGalleryItemHolder) holder).update(item);
    }

    @Override
    public void onBindViewHolder(ClickableHolder holder, int position) {
        final InstagramThumbsItem item = mItems.get(position);
        bind(holder, item);
        holder.setOnClickListener(() -> {
            if (mListener != null) {
                mListener.onItemClick(item.getModel());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface IOnItemHolderClick {
        void onItemClick(MediaModel model);
    }
}
