/*
 * Confirm handler for the permission dialog: pressing confirm sends the user to this app's details
 * screen in system settings, through the controller it wraps.
 */
package com.ixnelio.data.location;

import com.ixnelio.widget.dialog.NoPermissionsDialog;

final class PermissionDialogAction implements NoPermissionsDialog.OnConfirmListener {
    private final LocationController controller;

    private PermissionDialogAction(LocationController controller) {
        this.controller = controller;
    }

    public static NoPermissionsDialog.OnConfirmListener create(final LocationController locationController) {
        return new PermissionDialogAction(locationController);
    }

    @Override
    public void onConfirm() {
        controller.openAppSettings();
    }
}
