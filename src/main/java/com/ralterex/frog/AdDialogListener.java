/*
 * Handles clicks on an ad dialog. Only the positive button acts: it calls b.a with the application
 * context and then a() on the result.
 */
package com.ralterex.frog;

import android.content.DialogInterface;

import com.datouniao.AdPublisher.b;

final class AdDialogListener implements DialogInterface.OnClickListener {
	final FrogActivity activity;

	AdDialogListener(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button, such as negative or neutral, falls through and does nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			b.a(activity.getApplicationContext()).a();
		}
	}
}
