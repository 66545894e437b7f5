/*
 * Click listener bound at creation to one AddPeopleActivity; each click is forwarded, with the
 * clicked view, to the activity's static onViewClick.
 */
package com.ixnelio.activity;

import android.view.View;

final class AddPeopleViewClickListener implements View.OnClickListener {
    private final AddPeopleActivity activity;

    private AddPeopleViewClickListener(AddPeopleActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddPeopleActivity activity) {
        return new AddPeopleViewClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AddPeopleActivity.onViewClick(activity, v);
    }
}
