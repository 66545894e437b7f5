/*
 * Shared dialog button listener with no state: getInstance returns the one instance built in the
 * static initializer, and each click passes the dialog and the pressed button index to
 * AbstractActivity.onErrorMessageDialogClick.
 */
package com.ixnelio.activity;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    private static final ErrorDialogClickListener INSTANCE;

    static {
        INSTANCE = new ErrorDialogClickListener();
    }

    private ErrorDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AbstractActivity.onErrorMessageDialogClick(dialog, which);
    }
}
