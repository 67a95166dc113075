/*
 * Click listener that opens the WiGame user interface by calling WiGame.startUI() with no
 * arguments.
 */
package com.ralterex.frog;

import android.view.View;

import com.wiyun.game.WiGame;

final class ShowGameUiListener implements View.OnClickListener {
	final FrogActivity activity;

	ShowGameUiListener(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WiGame.startUI();
	}
}
