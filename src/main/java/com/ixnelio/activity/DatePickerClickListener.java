/*
 * Stateless click listener shared as one eagerly created instance; every click goes to
 * DatePickerActivity's static handleViewClick, so the same object can serve many views.
 */
package com.ixnelio.activity;

import android.view.View;

final class DatePickerClickListener implements View.OnClickListener {
    private static final DatePickerClickListener INSTANCE;

    static {
        INSTANCE = new DatePickerClickListener();
    }

    private DatePickerClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        DatePickerActivity.handleViewClick(v);
    }
}
