/*
 * Dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.ralterex.frog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final FrogActivity activity;

	DismissListener(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
