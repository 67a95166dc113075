/*
 * Uploads one saved-game slot whose name, description, blob bytes and image bytes come from the
 * launching Intent, while showing a progress message. When already logged in, onPostCreate adds
 * the slot at once. When neither logged in nor logging in, it logs in first and adds the slot when
 * the login reply, event 6, succeeds. During a login already under way it waits for that reply.
 * Event 81 or the hide button closes the screen, and a failed login shows its error and closes.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.GameEvent;

public class SaveGameDialog extends Activity implements View.OnClickListener, EventListener {
	int saveCount;
	ProgressBar progressBar;
	TextView progressHint;
	int pendingCount;

	String message;
	private String slotName;
	private String slotDescription;
	private byte[] blobData;
	private byte[] imageData;

	/**
	 * Besides reading the extras, this registers the event listener and the game client, which
	 * onDestroy removes, so it should run once per instance.
	 */
	private void readIntent() {
		final Intent i = getIntent();
		message = i.getStringExtra("message");
		slotName = i.getStringExtra("name");
		slotDescription = i.getStringExtra("description");
		blobData = i.getByteArrayExtra("blob");
		imageData = i.getByteArrayExtra("image");

		EventBus.getInstance().addListener(this);
		WiGame.addWiGameClient(gameClient);
	}

	private void bindViews() {
		progressBar = (ProgressBar) findViewById(Res.getId("wy_pb_upload"));
		progressHint = (TextView) findViewById(Res.getId("wy_tv_progress_hint"));
		progressHint.setText(message);

		final Button hide = (Button) findViewById(Res.getId("wy_b_hide"));
		hide.setOnClickListener(this);
	}

	@Override
	public void onServerEvent(GameEvent e) {
		switch (e.type) {
		case 6: // reply to loginAccount
			if (e.failed) {
				runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(SaveGameDialog.this, (String)e.data, Toast.LENGTH_SHORT).show();
						finish();
					}

				});
			} else {
				// Login succeeded, so the slot is uploaded now with the data read from the Intent.
				Api.addGameSlot(null, slotName, slotDescription, blobData, imageData);
			}
			break;

		// Event 81 closes the screen whether or not it reports failure.
		case 81:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();

		if (vid == Res.getId("wy_b_hide")) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayout("wy_activity_save_game_dialog"));

		readIntent();
		bindViews();
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().removeListener(this);
		WiGame.removeWiGameClient(gameClient);
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// A login already in progress sends nothing here; the upload then waits for that login's
		// event 6.
		if (WiGame.isLoggedIn() || WiGame.isLoggingIn()) {
			if (WiGame.isLoggedIn()) {
				Api.addGameSlot(null, slotName, slotDescription, blobData, imageData);
			}
		} else {
			Api.loginAccount(WiGame.getMyId());
		}
	}

	/**
	 * Built with this activity and registered in readIntent.
	 */
	private WiGameClient gameClient = new SaveGameClient(this);
}
