package com.ixnelio.additions.instagram.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.additions.instagram.adapters.holder.InstagramShareItemHolder;
import com.ixnelio.additions.instagram.models.InstagramThumbsItem;
import com.ixnelio.additions.instagram.models.MediaModel;

import java.util.ArrayList;

/**
 * Horizontal strip of Instagram thumbnails to share as a moment, in the share item cells.
 */
public class InstagramShareMomentAdapter extends InstagramGalleryAdapter {

    public InstagramShareMomentAdapter(Context context, ArrayList<MediaModel> models, IOnItemHolderClick listener) {
        super(context, models, listener);
    }

    @Override
    public ClickableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return InstagramShareItemHolder.getInstance(mContext);
    }

    @Override
    protected void bind(ClickableHolder holder, InstagramThumbsItem item) {
        ((InstagramShareItemHolder) holder).update(item);
    }
}
