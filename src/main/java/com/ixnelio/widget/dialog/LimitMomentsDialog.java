package com.ixnelio.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixnelio.R;

/**
 * Tells that no more moments can be posted while the active ones have not expired; its one
 * button goes to the callback.
 */
public class LimitMomentsDialog extends AlertDialog {

    public interface Callback2 {
        void onConfirm(LimitMomentsDialog dialog);
    }

    public LimitMomentsDialog(Context context, final Callback2 callback) {
        super(context);
        setTitle(context.getString(R.string.limit_moments_title));
        setMessage(context.getString(R.string.limit_moments_text));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> callback.onConfirm(LimitMomentsDialog.this));
    }
}
