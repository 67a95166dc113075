/*
 * Runnable that, when run, replaces the given PondScene's screen with a new MenuScreen.
 */
package com.ralterex.frog.pond;

import com.ralterex.frog.MenuScreen;

final class OpenShopTask implements Runnable {

	final PondScene scene;

	OpenShopTask(PondScene pondScene) {
		scene = pondScene;
	}

	@Override
	public final void run() {
		scene.setScreen(new MenuScreen());
	}
}
