package com.ixnelio.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixnelio.R;

/**
 * Shown when the server is still preparing the new profile: sign-in is to be tried again later.
 */
public class WaitProfileDialog extends AlertDialog {

    public WaitProfileDialog(Activity activity) {
        super(activity);
        setTitle(activity.getString(R.string.wait_profile_title));
        setMessage(activity.getString(R.string.wait_profile_text));
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                (dialog, which) -> dismiss());
    }
}
