package com.ixnelio.additions.instagram.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.additions.instagram.models.IGThumbsModel;
import com.ixnelio.additions.instagram.models.MediaModel;
import com.ixnelio.helper.AvatarImageLoader;

import java.util.ArrayList;

/**
 * Horizontal strip of Instagram thumbnails, two to a column (IGThumbsModel); a tap hands the
 * media to the listener.
 */
public class IGThumbsGalleryAdapter extends RecyclerView.Adapter<IGThumbsGalleryAdapter.ThumbsHolder> {

    private Context mContext;
    private ArrayList<IGThumbsModel> mItems = new ArrayList<>();
    private IOnItemHolderClick mListener;

    public IGThumbsGalleryAdapter(Context context, ArrayList<MediaModel> models) {
        mContext = context;
        update(models);
    }

    public void setListener(IOnItemHolderClick listener) {
        mListener = listener;
    }

    public void update(ArrayList<MediaModel> models) {
        mItems = new ArrayList<>();
        for (int i = 0; i < models.size(); i += 2) {
            IGThumbsModel item = new IGThumbsModel();
            item.setTopMedia(models.get(i));
            if (i + 1 < models.size()) {
                item.setBottomPhoto(models.get(i + 1));
            } else {
                item.setType(IGThumbsModel.TYPE_SINGLE);
            }
            mItems.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public ThumbsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbsHolder(LayoutInflater.from(mContext).inflate(R.layout.view_holder_ig_thumbs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbsHolder holder, int position) {
        IGThumbsModel item = mItems.get(position);
        holder.bind(holder.mTop, item.getTopMedia());
        if (item.getType() == IGThumbsModel.TYPE_SINGLE) {
            holder.mBottom.setVisibility(View.INVISIBLE);
            holder.mBottom.setOnClickListener(null);
        } else {
            holder.mBottom.setVisibility(View.VISIBLE);
            holder.bind(holder.mBottom, item.getBottomMedia());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ThumbsHolder extends RecyclerView.ViewHolder {
        ImageView mTop;
        ImageView mBottom;

        ThumbsHolder(View itemView) {
            super(itemView);
            mTop = (ImageView) itemView.findViewById(R.id.top_thumb);
            mBottom = (ImageView) itemView.findViewById(R.id.bottom_thumb);
        }

        void bind(ImageView view, MediaModel media) {
            AvatarImageLoader.loadAvatar(media.getImages().getThumbnail().getUrl(), view);
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(media);
                }
            });
        }
    }

    public interface IOnItemHolderClick {
        void onItemClick(MediaModel model);
    }
}
