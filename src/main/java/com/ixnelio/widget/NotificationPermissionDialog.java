package com.ixnelio.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixnelio.R;

/**
 * Tells that notifications are off and offers the settings to turn them on.
 */
public class NotificationPermissionDialog extends AlertDialog {

    public interface PermissionCallback {
        void onCancel();

        void onAllow();
    }

    public NotificationPermissionDialog(Context context, final PermissionCallback callback) {
        super(context);
        setTitle(context.getString(R.string.notifications_off_title));
        setMessage(context.getString(R.string.notifications_off_text));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.open_settings),
                (dialog, which) -> callback.onAllow());
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (dialog, which) -> callback.onCancel());
    }
}
