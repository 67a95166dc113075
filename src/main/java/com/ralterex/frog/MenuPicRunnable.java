package com.ralterex.frog;

class MenuPicRunnable implements Runnable {
	final MenuScreen2 owner;

	MenuPicRunnable(MenuScreen2 menuScreen) {
		owner = menuScreen;
	}

	@Override
	public final void run() {
		// Back from the scene strip (state 11), or the about page (state 111): the main menu (state 0) shows again, with its platform button.
		owner.a(owner.menuImage);
		owner.screenState = 0;
		FrogActivity.getInstance().messageHandler.sendEmptyMessage(102);
	}
}
