/*
 * Click listener that passes each click, with the clicked view, to AddPeopleActivity.onDoneClick
 * for the captured activity.
 */
package com.ixnelio.activity;

import android.view.View;

final class v implements View.OnClickListener {
    private final AddPeopleActivity activity;

    private v(AddPeopleActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(AddPeopleActivity activity) {
        return new v(activity);
    }

    @Override
    public void onClick(View view) {
        com.ixnelio.activity.AddPeopleActivity.onDoneClick(activity, view);
    }
}
