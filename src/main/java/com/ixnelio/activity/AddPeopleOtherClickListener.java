/*
 * Click listener that passes each click, with the clicked view, to AddPeopleActivity's static
 * onOtherClick together with the activity given to create.
 */
package com.ixnelio.activity;

import android.view.View;

final class AddPeopleOtherClickListener implements View.OnClickListener {
    private final AddPeopleActivity activity;

    private AddPeopleOtherClickListener(AddPeopleActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AddPeopleActivity activity) {
        return new AddPeopleOtherClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        AddPeopleActivity.onOtherClick(activity, v);
    }
}
