/*
 * Stateless confirm listener for a LimitMomentsDialog that closes the dialog on confirm and does
 * nothing else.
 */
package com.ixnelio.activity;

import android.app.Dialog;
import com.ixnelio.widget.dialog.LimitMomentsDialog;

final class ShareUnavailableDialogListener implements LimitMomentsDialog.Callback2 {
    /**
     * Holds no state, so one shared instance is reused.
     */
    private static final ShareUnavailableDialogListener INSTANCE = new ShareUnavailableDialogListener();

    private ShareUnavailableDialogListener() {}

    public static LimitMomentsDialog.Callback2 getInstance() {
        return INSTANCE;
    }

    /**
     * dismiss() is reached through a cast to android.app.Dialog.
     */
    @Override
    public void onConfirm(LimitMomentsDialog dialog) {
        ((Dialog) dialog).dismiss();
    }
}
