package com.ralterex.frog;

final class MenuStartRunnable implements Runnable {
	final MenuScreen2 owner;

	MenuStartRunnable(MenuScreen2 menuScreen) {
		owner = menuScreen;
	}

	@Override
	public final void run() {
		// Back from the about page (state 111): the main menu (state 0) shows again, with its platform button.
		owner.a(owner.menuImage);
		owner.screenState = 0;
		FrogActivity.getInstance().messageHandler.sendEmptyMessage(102);
	}
}
