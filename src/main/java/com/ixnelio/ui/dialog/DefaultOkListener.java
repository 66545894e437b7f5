package com.ixnelio.ui.dialog;

import com.ixnelio.util.thread.UiThread;

/**
 * The listener used by simple alerts when no other is given; it is stateless, so one instance is
 * shared.
 */
final class DefaultOkListener implements DialogManager.OkListener {
    /**
     * The private instance.
     */
    private static final DefaultOkListener instance = new DefaultOkListener();

    /**
     * Instantiates a new Default ok listener.
     */
    private DefaultOkListener()
    {

    }

    /**
     * Gets the private instance.
     * @return The instance.
     */
    public static DialogManager.OkListener getInstance ()
    {
        return instance;
    }

    @Override
    public void onOkBtnClick() {
        // Pressing OK calls UiThread.init.
        UiThread.init();
    }
}
