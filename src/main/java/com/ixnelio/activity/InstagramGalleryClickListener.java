package com.ixnelio.activity;

import android.view.View;

/**
 * Forwards general view clicks to InstagramGalleryActivity together with the owning activity
 * instance.
 */
final class InstagramGalleryClickListener implements View.OnClickListener {
    private final InstagramGalleryActivity activity;

    private InstagramGalleryClickListener(InstagramGalleryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InstagramGalleryActivity activity) {
        return new InstagramGalleryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        InstagramGalleryActivity.onClick(activity, v);
    }
}
