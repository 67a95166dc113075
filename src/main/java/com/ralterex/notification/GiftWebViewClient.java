/*
 * Keeps every followed link inside the gift WebView and shows a loading dialog while it loads.
 */
package com.ralterex.notification;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralterex.frog.R;

final class GiftWebViewClient extends WebViewClient {

	final GiftActivity activity;

	GiftWebViewClient(GiftActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading here and returning true stops the system from sending the link to another app.
		view.loadUrl(url);

		// Any earlier dialog is dismissed first so only one is ever shown.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		View indicator = LayoutInflater.from(activity).inflate(R.layout.progress, null);
		AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setView(indicator);
		activity.loadingDialog = builder.create();
		// Must come before show, which builds the dialog window.
		activity.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		activity.loadingDialog.show();

		return true;
	}
}
