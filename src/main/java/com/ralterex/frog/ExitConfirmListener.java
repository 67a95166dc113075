/*
 * Exit confirmation listener. It releases the background music if it exists, asks the activity to
 * exit, then sets RESULT_OK.
 */
package com.ralterex.frog;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final FrogActivity activity;

	ExitConfirmListener(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// bgMusic is released before exitGame runs. After this, the player cannot be started
		// again.
		if (activity.bgMusic != null) {
			activity.bgMusic.release();
		}
		activity.exitGame();
		activity.setResult(Activity.RESULT_OK);
	}
}
