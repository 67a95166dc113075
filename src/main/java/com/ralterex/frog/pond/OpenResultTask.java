/*
 * Runnable that, when run, replaces the given PondScene's screen with a new MenuScreen2.
 */
package com.ralterex.frog.pond;

import com.ralterex.frog.MenuScreen2;

final class OpenResultTask implements Runnable {

	final PondScene scene;

	OpenResultTask(PondScene pondScene) {
		scene = pondScene;
	}

	@Override
	public final void run() {
		scene.setScreen(new MenuScreen2());
	}
}
