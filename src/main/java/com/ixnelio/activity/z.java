/*
 * Click listener that passes each click, with the clicked view, to AddPeopleActivity.onSearchClick
 * for the captured activity.
 */
package com.ixnelio.activity;

import android.view.View;

final class z implements View.OnClickListener {
    private final AddPeopleActivity activity;

    private z(AddPeopleActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(AddPeopleActivity activity) {
        return new z(activity);
    }

    @Override
    public void onClick(View view) {
        com.ixnelio.activity.AddPeopleActivity.onSearchClick(activity, view);
    }
}
