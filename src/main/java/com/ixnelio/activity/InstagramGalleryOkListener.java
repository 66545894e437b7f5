/*
 * DialogManager OK-button callback bound to an InstagramGalleryActivity at creation; pressing OK
 * finishes that activity, so the gallery itself closes and not only the dialog.
 */
package com.ixnelio.activity;

import com.ixnelio.ui.dialog.DialogManager;

final class InstagramGalleryOkListener implements DialogManager.OkListener {
    private final InstagramGalleryActivity activity;

    private InstagramGalleryOkListener(InstagramGalleryActivity activity) {
        this.activity = activity;
    }

    public static DialogManager.OkListener create(InstagramGalleryActivity activity) {
        return new InstagramGalleryOkListener(activity);
    }

    @Override
    public void onOkBtnClick() {
        activity.finish();
    }
}
