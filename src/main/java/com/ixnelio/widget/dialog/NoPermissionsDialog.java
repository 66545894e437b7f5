package com.ixnelio.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixnelio.R;

/**
 * Tells that a permission is missing; confirming goes to the listener (the app's settings page).
 */
public class NoPermissionsDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public NoPermissionsDialog(Activity activity, String title, String description,
                               final OnConfirmListener listener) {
        super(activity);
        setTitle(title);
        setMessage(description);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.open_settings),
                (dialog, which) -> listener.onConfirm());
    }
}
