/*
 * OK-button listener that passes each click to MainActivity.handleOkClick, which takes no
 * arguments.
 */
package com.ixnelio.activity;

final class aq implements com.ixnelio.ui.dialog.DialogManager.OkListener {
    /**
     * One shared instance is enough because the listener holds no state.
     */
    private static final aq INSTANCE = new aq();

    private aq() {}

    public static com.ixnelio.ui.dialog.DialogManager.OkListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onOkBtnClick() {
        com.ixnelio.activity.MainActivity.handleOkClick();
    }
}
