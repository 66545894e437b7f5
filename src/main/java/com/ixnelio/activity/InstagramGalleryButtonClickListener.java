package com.ixnelio.activity;

import android.view.View;

/**
 * Forwards button clicks to a separate static handler of InstagramGalleryActivity with the owning
 * activity.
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
        InstagramGalleryActivity.onButtonClick(activity, v);
    }
}
