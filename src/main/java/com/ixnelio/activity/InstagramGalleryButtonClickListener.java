package com.ixnelio.activity;

import android.view.View;

/**
 * Forwards "view more" button clicks to the owning InstagramGalleryActivity, which fetches the
 * next page.
 */
final class InstagramGalleryButtonClickListener implements View.OnClickListener {
    private final InstagramGalleryActivity activity;

    private InstagramGalleryButtonClickListener(InstagramGalleryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InstagramGalleryActivity activity) {
        return new InstagramGalleryButtonClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.fetchMedia();
    }
}
