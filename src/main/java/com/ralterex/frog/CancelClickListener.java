/*
 * Handles the cancel button of the update dialog that MessageHandler builds for message 1000. If
 * the server marked the update as rewarded, the reward is still granted on cancel, and the dialog
 * is closed either way.
 */
package com.ralterex.frog;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String[] updateInfo;
	final MessageHandler handler;

	CancelClickListener(MessageHandler handler, final String[] updateInfo,
			final Dialog dialog) {
		this.handler = handler;
		this.updateInfo = updateInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Index 2 holds the reward flag. Only the exact string "true" grants the reward, and a
		// null value is skipped.
		if (updateInfo[2] != null && updateInfo[2].equals("true")) {
			handler.activity.grantUpdateReward();
		}
		dialog.dismiss();
	}
}
