package com.ixnelio.ui.actionbar;

import android.view.View;

/**
 * Forwards right text clicks to the action bar's package-private handler, so that handler does not
 * have to be public.
 */
final class RightTextClickListener implements View.OnClickListener {
    /**
     * The action bar.
     */
    private final ActionBarSimpleText actionBar;

    /**
     * Instantiates a new Right text click listener.
     */
    private RightTextClickListener(ActionBarSimpleText actionBar){
        this.actionBar = actionBar;
    }

    /**
     * Create a new listener for the right text click.
     * @return The listener.
     */
    public static View.OnClickListener create(ActionBarSimpleText actionBar){
        return new RightTextClickListener(actionBar);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on unchanged.
        actionBar.onRightTextClick(view);
    }
}
