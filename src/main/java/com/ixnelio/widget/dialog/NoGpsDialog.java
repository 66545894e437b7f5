package com.ixnelio.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixnelio.R;

/**
 * Asks to turn location on; confirming goes to the listener (the location settings).
 */
public class NoGpsDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public NoGpsDialog(Activity activity, final OnConfirmListener listener) {
        super(activity);
        setTitle(activity.getString(R.string.no_gps_title));
        setMessage(activity.getString(R.string.no_gps_text));
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.open_settings),
                (dialog, which) -> listener.onConfirm());
    }
}
