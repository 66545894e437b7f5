/*
 * Holds the InstagramGalleryActivity passed to create and, on click, calls its onBackPressed, so
 * this control behaves exactly like the system back key, including any override the activity has.
 */
package com.ixnelio.activity;

import android.view.View;

/**
 * Forwards close clicks to the owning InstagramGalleryActivity as a back press.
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
        activity.onBackPressed();
    }
}
