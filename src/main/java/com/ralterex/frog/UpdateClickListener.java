package com.ralterex.frog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

final class UpdateClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String[] urls;
	final MessageHandler handler;

	UpdateClickListener(MessageHandler handler, final String[] urls,
			final Dialog dialog) {
		this.handler = handler;
		this.urls = urls;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String url = null;
		if (urls[0] != null && URLUtil.isNetworkUrl(urls[0])) {
			url = urls[0];
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			handler.activity.startActivity(intent);
			if (urls[2] != null && urls[2].equals("true")) {
				handler.activity.grantUpdateReward();
			}
			dialog.dismiss();
		}
	}
}
