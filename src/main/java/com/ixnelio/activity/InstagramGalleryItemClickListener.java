/*
 * Adapter item-click callback created for one InstagramGalleryActivity; when a gallery item is
 * tapped, the adapter's MediaModel is passed unchanged to the activity's onMediaSelected, which
 * decides what happens with the chosen media.
 */
package com.ixnelio.activity;

import com.ixnelio.additions.instagram.adapters.InstagramGalleryAdapter;
import com.ixnelio.additions.instagram.models.MediaModel;

final class InstagramGalleryItemClickListener implements InstagramGalleryAdapter.IOnItemHolderClick {
    private final InstagramGalleryActivity activity;

    private InstagramGalleryItemClickListener(InstagramGalleryActivity activity) {
        this.activity = activity;
    }

    public static InstagramGalleryAdapter.IOnItemHolderClick create(InstagramGalleryActivity activity) {
        return new InstagramGalleryItemClickListener(activity);
    }

    @Override
    public void onItemClick(MediaModel mMediaModel) {
        activity.onMediaSelected(mMediaModel);
    }
}
