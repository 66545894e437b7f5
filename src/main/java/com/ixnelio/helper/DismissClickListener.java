/*
 * A single shared button listener that only dismisses the dialog it is attached to; it holds no
 * state, so one instance can serve any number of dialogs.
 */
package com.ixnelio.helper;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	private static final DismissClickListener INSTANCE = new DismissClickListener();

	private DismissClickListener() {

	}

	public static DialogInterface.OnClickListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
