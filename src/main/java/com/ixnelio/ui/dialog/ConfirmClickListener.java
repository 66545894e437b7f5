package com.ixnelio.ui.dialog;

import android.content.DialogInterface;

/**
 * The confirm click listener for a dialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener{
    /**
     * The ok listener.
     */
    private final DialogManager.OkListener listener;

    /**
     * Instantiates a new Confirm click listener .
     */
    private ConfirmClickListener(DialogManager.OkListener listener){
        // No null check is made here, so a null listener fails only when the button is clicked.
        this.listener = listener;
    }

    /**
     * Create a new Confirm click listened by the given listener.
     * @param listener The listener.
     * @return The complete OnClickListener
     */
    public static DialogInterface.OnClickListener create(DialogManager.OkListener listener){
        return new ConfirmClickListener(listener);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The index of the button pressed is ignored.
        listener.onOkBtnClick();
    }
}
