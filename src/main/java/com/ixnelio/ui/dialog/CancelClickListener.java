package com.ixnelio.ui.dialog;

import android.content.DialogInterface;

/**
 * The cancel click listener for a dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener{
    /**
     * The ok listener.
     */
    private final DialogManager.OkListener listener;

    /**
     * Instantiates a new Cancel click listener .
     */
    private CancelClickListener(DialogManager.OkListener listener){
        // No null check is made here, so a null listener fails only when the button is clicked.
        this.listener = listener;
    }

    /**
     * Create a new Cancel click listened by the given listener.
     * @param listener The listener.
     * @return The complete OnClickListener
     */
    public static DialogInterface.OnClickListener create(DialogManager.OkListener listener){
        return new CancelClickListener(listener);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The cancel button also reports through onOkBtnClick.
        listener.onOkBtnClick();
    }
}
