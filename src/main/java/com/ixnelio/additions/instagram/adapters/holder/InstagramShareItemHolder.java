/*
 * Builds a clickable row for the share list that shows one Instagram thumbnail: getInstance
 * inflates the share layout, the constructor looks up and caches the thumbs image view, and update
 * loads the item's thumbnail URL into it through AvatarImageLoader.
 */
package com.ixnelio.additions.instagram.adapters.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.adapter.base.ClickableHolder;
import com.ixnelio.additions.instagram.models.InstagramThumbsItem;
import com.ixnelio.helper.AvatarImageLoader;

public class InstagramShareItemHolder extends ClickableHolder {

    private ImageView mImageView;

    public static InstagramShareItemHolder getInstance(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent given, the row is returned detached, ready for the adapter to attach.
        return new InstagramShareItemHolder(inflater.inflate(R.layout.view_holder_instagram_share_item, null, false));
    }

    public InstagramShareItemHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView)itemView.findViewById(R.id.thumbs);
    }

    public void update(InstagramThumbsItem instagramThumbsItem){

        // Each of model, images and thumbnail is dereferenced in turn, so the item needs all of
        // them.
        AvatarImageLoader.loadAvatar(instagramThumbsItem.getModel().getImages().getThumbnail().getUrl(), mImageView);

    }
}
