/*
 * Shows the page named by the "url" extra in a JavaScript-enabled WebView, with back and close
 * buttons. Close starts disabled: CloseEnabler waits, messages the handler, and GiftHandler
 * re-enables it. GiftWebViewClient opens a loading dialog on each link; GiftChromeClient closes it
 * at full progress, and onDestroy clears any left over.
 */
package com.ralterex.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ralterex.frog.R;

public class GiftActivity extends Activity implements View.OnClickListener {

	/**
	 * Created with the activity, so it is bound to the main thread's looper and can touch views
	 * for CloseEnabler.
	 */
	public Handler handler = new GiftHandler(this);

	private WebView webView;
	private Button backButton;
	Button closeButton;

	/**
	 * Shared with the web and chrome clients, which replace and dismiss it.
	 */
	AlertDialog loadingDialog;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		} else if (v.getId() == R.id.back) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);

		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// Disabled before the countdown starts so the page stays up at least two seconds.
		closeButton.setEnabled(false);

		this.webView = ((WebView) findViewById(R.id.giftContainer));
		this.webView.setWebViewClient(new GiftWebViewClient(this));
		this.webView.setWebChromeClient(new GiftChromeClient(this));
		this.webView.getSettings().setJavaScriptEnabled(true);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		try {
			this.webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 创建倒数线程，两秒后将“关闭”按钮变为可用状态
		new CloseEnabler(this).start();
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped before destroy so no callback reaches a torn-down view.
		webView.stopLoading();
		webView.destroy();

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 设置按后退键则返回前一个网页，而不是返回整个应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only with no history left does the default
		// handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
