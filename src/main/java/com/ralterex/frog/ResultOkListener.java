/*
 * Dialog button listener that sets the activity result to RESULT_OK for any button. It does not
 * dismiss the dialog or finish the activity.
 */
package com.ralterex.frog;

import android.app.Activity;
import android.content.DialogInterface;

final class ResultOkListener implements DialogInterface.OnClickListener {
	final FrogActivity activity;

	ResultOkListener(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
	}
}
