package com.ralterex.frog;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String[] urls;
	final MessageHandler handler;

	CancelClickListener(MessageHandler handler, final String[] urls,
			final Dialog dialog) {
		this.handler = handler;
		this.urls = urls;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (urls[2] != null && urls[2].equals("true")) {
			handler.activity.grantUpdateReward();
		}
		dialog.dismiss();
	}
}
