/*
 * Runnable that passes the scene's nightBackground to the scene's a(g).
 */
package com.ralterex.frog.pond;

final class RedrawTask implements Runnable {

	final GameScene screen;

	RedrawTask(GameScene screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.a(screen.nightBackground);
	}
}
