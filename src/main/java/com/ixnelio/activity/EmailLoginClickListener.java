/*
 * Single shared, stateless click listener that forwards each clicked view to EmailLoginActivity's
 * static handleViewClick; getInstance always returns the object built in the static initializer.
 */
package com.ixnelio.activity;

import android.view.View;

final class EmailLoginClickListener implements View.OnClickListener {
    private static final EmailLoginClickListener INSTANCE;

    static {
        INSTANCE = new EmailLoginClickListener();
    }

    private EmailLoginClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        EmailLoginActivity.handleViewClick(v);
    }
}
