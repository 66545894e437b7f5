package com.ixnelio.additions.instagram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnelio.additions.instagram.adapters.holder.InstagramShareItemHolder;
import com.ixnelio.additions.instagram.models.InstagramThumbsItem;
import com.ixnelio.additions.instagram.models.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of Instagram thumbnails to share as a moment; a tap hands the media to the
 * listener.
 */
public class InstagramShareMomentAdapter extends RecyclerView.Adapter<InstagramShareItemHolder> {

    private Context mContext;
    private List<InstagramThumbsItem> mItems = new ArrayList<>();
    private IOnItemHolderClick mListener;

    public InstagramShareMomentAdapter(Context context, ArrayList<MediaModel> models, IOnItemHolderClick listener) {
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
    public InstagramShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return InstagramShareItemHolder.getInstance(mContext);
    }

    @Override
    public void onBindViewHolder(InstagramShareItemHolder holder, int position) {
        final InstagramThumbsItem item = mItems.get(position);
        holder.update(item);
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
