package com.ixnelio.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the friend list 300 ms after the last edit of the search field.
 */
class AddPeopleTextWatcher implements TextWatcher {
    private final AddPeopleActivity activity;

    private Runnable pending;

    AddPeopleTextWatcher(AddPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.getHandler().removeCallbacks(pending);
        pending = AddPeopleTextChangeRunnable.create(this, s);
        activity.getHandler().postDelayed(pending, 300);
    }

    static void handleTextChange(AddPeopleTextWatcher watcher, Editable text) {
        AddPeopleActivity.refreshFriendList(watcher.activity);
    }
}
