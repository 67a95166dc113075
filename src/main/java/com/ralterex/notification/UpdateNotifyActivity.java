/*
 * Shows update text and a download button, clearing the notification posted with id 0. The link
 * and message are read under the same spec names UpdateFetcher puts in its message bundle.
 */
package com.ralterex.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.ralterex.frog.R;
import com.ralterex.protocol.ApiProtocol;

public class UpdateNotifyActivity extends Activity implements View.OnClickListener {

	Button downloadButton;
	String url;

	@Override
	public void onClick(View v) {
		// Only http or https links are opened, through an ACTION_VIEW intent; any other value
		// makes the button do nothing.
		if (R.id.btn_download == v.getId() && URLUtil.isNetworkUrl(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenotify);

		NotificationManager notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationMgr.cancel(0);

		Intent intent = getIntent();
		this.url = intent.getStringExtra(ApiProtocol.responseSpecs[0][1].name);
		String message = intent.getStringExtra(ApiProtocol.responseSpecs[0][2].name);
		// The message extra must be present; a null value throws here.
		char[] contentText = message.toCharArray();
		((TextView) findViewById(R.id.updateinfo)).setText(contentText, 0, contentText.length);
		
		this.downloadButton = ((Button) findViewById(R.id.btn_download));
		this.downloadButton.setOnClickListener(this);
	}
}
