/*
 * Stateless confirm listener for a LimitMomentsDialog that only closes the dialog when the user
 * confirms.
 */
package com.ixnelio.activity;

import android.app.Dialog;
import com.ixnelio.widget.dialog.LimitMomentsDialog;

final class SharePhotoUnavailableDialogListener implements LimitMomentsDialog.Callback2 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final SharePhotoUnavailableDialogListener INSTANCE = new SharePhotoUnavailableDialogListener();

    private SharePhotoUnavailableDialogListener() {}

    public static LimitMomentsDialog.Callback2 getInstance() {
        return INSTANCE;
    }

    /**
     * The dialog is cast to android.app.Dialog to reach dismiss(); a non-Dialog implementation
     * would throw ClassCastException.
     */
    @Override
    public void onConfirm(LimitMomentsDialog dialog) {
        ((Dialog) dialog).dismiss();
    }
}
