/*
 * Holds the owning FrogActivity for the VideoAdCallback it implements; this class declares no
 * callback methods of its own.
 */
package com.ralterex.frog;

import com.drararo.advideo.VideoAdCallback;

final class AdCallback implements VideoAdCallback {
	final FrogActivity activity;

	AdCallback(FrogActivity activity) {
		this.activity = activity;
	}
}
