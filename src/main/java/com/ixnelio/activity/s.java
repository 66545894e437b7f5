/*
 * Click listener that passes each invite click, with the clicked view, to
 * AddPeopleActivity.onInviteClick for the captured activity.
 */
package com.ixnelio.activity;

import android.view.View;

final class s implements View.OnClickListener {
    private final AddPeopleActivity activity;

    private s(AddPeopleActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(AddPeopleActivity activity) {
        return new s(activity);
    }

    @Override
    public void onClick(View view) {
        com.ixnelio.activity.AddPeopleActivity.onInviteClick(activity, view);
    }
}
