package com.ixnelio.ui.dialog;

import android.content.DialogInterface;

/**
 * The ok click listener for a dialog.
 */
final class OkClickListener implements DialogInterface.OnClickListener{
    /**
     * The ok listener.
     */
    private final DialogManager.OkListener listener;

    /**
     * Instantiates a new Ok click listener .
     */
    private OkClickListener(DialogManager.OkListener listener){
        // No null check is made here, so a null listener fails only when the button is clicked.
        this.listener = listener;
    }

    /**
     * Create a new Ok click listened by the given listener.
     * @param listener The listener.
     * @return The complete OnClickListener
     */
    public static DialogInterface.OnClickListener create(DialogManager.OkListener listener){
        return new OkClickListener(listener);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The index of the button pressed is ignored.
        listener.onOkBtnClick();
    }
}
