package com.ralterex.frog.pond;

import com.ralterex.frog.MenuScreen2;

final class SwitchSceneTask implements Runnable {

	final GameScene screen;

	SwitchSceneTask(GameScene screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
        // Queued by GameScene.g(). Each run builds a fresh MenuScreen2.
        screen.a(new MenuScreen2());
    }

}
