/*
 * Starts the activity's background music after the static flag l of class f becomes false. It
 * polls that flag every 100 ms, then turns on looping and starts playback only if music is
 * enabled.
 */
package com.ralterex.frog;

final class BgMusicThread extends Thread {
	final FrogActivity activity;

	BgMusicThread(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The flag is checked once per 100 ms sleep. An interrupt is only printed, and the loop
		// keeps waiting.
		while (org.loon.framework.android.game.b.f.l) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			if (activity.bgMusic != null) {
				// Looping is set even when music is disabled, so a later start() call on bgMusic
				// will repeat the track.
				activity.bgMusic.setLooping(true);
				if (activity.musicEnabled) {
					activity.bgMusic.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
