/*
 * Closes the loading dialog once a page reports 100% progress, if one is open.
 */
package com.ralterex.notification;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class GiftChromeClient extends WebChromeClient {

	final GiftActivity activity;

	GiftChromeClient(GiftActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress == 100 && activity.loadingDialog != null) {
			activity.loadingDialog.hide();
			activity.loadingDialog.dismiss();
		}
	}
}
