/*
 * Handles the update button of the dialog built for message 1000. If slot 0 is a network URL, it
 * opens that address in a viewer, grants the reward when slot 2 is "true" and closes the dialog.
 */
package com.ralterex.frog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

final class UpdateClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String[] updateInfo;
	final MessageHandler handler;

	UpdateClickListener(MessageHandler handler, final String[] updateInfo,
			final Dialog dialog) {
		this.handler = handler;
		this.updateInfo = updateInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String url = null;
		// A null or non-network value does nothing here, and the dialog stays open. Only cancel
		// closes it then.
		if (updateInfo[0] != null && URLUtil.isNetworkUrl(updateInfo[0])) {
			url = updateInfo[0];
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			handler.activity.startActivity(intent);
			// The reward check matches CancelClickListener, so the player gets the reward
			// whichever button closes the dialog.
			if (updateInfo[2] != null && updateInfo[2].equals("true")) {
				handler.activity.grantUpdateReward();
			}
			dialog.dismiss();
		}
	}
}
