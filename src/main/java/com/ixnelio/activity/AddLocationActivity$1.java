package com.ixnelio.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Слушатель вводимых значений в поле поиска
 */
class AddLocationActivity$1 implements TextWatcher {
    /**
     * Listener for the search field that delays each search by 600 ms after the last edit.
     */
    final AddLocationActivity activity;

    AddLocationActivity$1(AddLocationActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(final Editable s) {
        if (s.length() > 0) {
            // Removing every pending callback with a null token cancels any earlier delayed
            // search, and also any other message posted on this handler.
            activity.getHandler().removeCallbacksAndMessages(null);
            // The text is read when the delay runs out, so what gets searched is the text as it
            // stands 600 ms after the last keystroke.
            activity.getHandler().postDelayed(() -> activity.searchPlaces(s.toString().trim()), 600);
        } else {
            activity.getHandler().removeCallbacksAndMessages(null);
            activity.getHandler().postDelayed(() -> activity.loadCurrentPlaces(), 600);
        }
    }
}
