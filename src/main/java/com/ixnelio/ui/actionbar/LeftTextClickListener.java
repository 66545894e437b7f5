package com.ixnelio.ui.actionbar;

import android.view.View;

/**
 * Forwards left text clicks to the action bar's package-private handler, so that handler does not
 * have to be public.
 */
final class LeftTextClickListener implements View.OnClickListener {
    /**
     * The action bar.
     */
    private final ActionBarSimpleText actionBar;

    /**
     * Instantiates a new Left text click listener.
     */
    private LeftTextClickListener(ActionBarSimpleText actionBar){
        this.actionBar = actionBar;
    }

    /**
     * Create a new listener for the left text click.
     * @return The listener.
     */
    public static View.OnClickListener create(ActionBarSimpleText actionBar){
        return new LeftTextClickListener(actionBar);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on unchanged.
        actionBar.onLeftTextClick(view);
    }
}
