package com.ixnelio.ui.actionbar;

import android.view.View;

import com.ixnelio.ui.UiManager;

/**
 * Stateless, so one shared instance serves every back button.
 */
final class BackClickListener implements View.OnClickListener {
    /**
     * The private instance.
     */
    private static final BackClickListener instance = new BackClickListener();

    /**
     * Instantiates a new Back Click listener.
     **/
    private BackClickListener() {

    }

    /**
     * Gets the private instance.
     * @return The instance.
     */
    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        // Back handling is left entirely to the UI manager.
        UiManager.getInstance().onBackPressed();
    }
}
