/*
 * Shows a server notice and clears the status-bar notification posted with id 1. The title and
 * HTML body come from intent extras named by the fourth response spec.
 */
package com.ralterex.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralterex.frog.R;
import com.ralterex.protocol.ApiProtocol;

public class NotifyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify);

		NotificationManager notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationMgr.cancel(1);

		Intent intent = getIntent();
		String titleText = intent.getStringExtra(ApiProtocol.responseSpecs[3][1].name);
		String content = intent.getStringExtra(ApiProtocol.responseSpecs[3][2].name);

		// The title extra must be present; a null value throws here.
		char[] title = titleText.toCharArray();
		((TextView) findViewById(R.id.title)).setText(title, 0, title.length);

		WebView webView = (WebView) findViewById(R.id.notification);
		try {
			// A null base URL loads the HTML as plain data.
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
