package com.ralterex.frog.pond;

import com.ralterex.frog.NextScreen;

final class SwitchSceneTask implements Runnable {

	final GameScene screen;

	SwitchSceneTask(GameScene screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
        // Queued by GameScene.g(). Each run builds a fresh NextScreen.
        screen.a(new NextScreen());
    }

}
