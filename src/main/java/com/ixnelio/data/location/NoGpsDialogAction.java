/*
 * Confirm handler for the no-GPS dialog: pressing confirm opens the system location settings
 * through the controller it was created with.
 */
package com.ixnelio.data.location;

import com.ixnelio.widget.dialog.NoGpsDialog;

final class NoGpsDialogAction implements NoGpsDialog.OnConfirmListener {
    private final LocationController controller;

    private NoGpsDialogAction(LocationController controller) {
        this.controller = controller;
    }

    public static NoGpsDialog.OnConfirmListener create(final LocationController tabsController) {
        return new NoGpsDialogAction(tabsController);
    }

    @Override
    public void onConfirm() {
        controller.openLocationSettings();
    }
}
