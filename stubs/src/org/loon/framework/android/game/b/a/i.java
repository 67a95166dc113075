// Stand-in for the game engine's sound effect, as returned by a screen's b(int resId); e() plays it.
package org.loon.framework.android.game.b.a;

import android.content.Context;
import android.media.MediaPlayer;

public class i {
	private final MediaPlayer player;

	i(Context context, int resId) {
		// null when the platform cannot open the sound: it then stays silent
		player = context == null ? null : MediaPlayer.create(context, resId);
	}

	/** Plays the sound from its start. */
	public void e() {
		if (player != null) {
			player.seekTo(0);
			player.start();
		}
	}
}
