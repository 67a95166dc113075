/*
 * Runs on the activity's thread and enables the close button on message 1; other message codes are
 * ignored.
 */
package com.ralterex.notification;

import android.os.Handler;
import android.os.Message;

final class GiftHandler extends Handler {

	final GiftActivity activity;

	GiftHandler(GiftActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.closeButton.setEnabled(true);
			break;
		}
	}
}
