package com.ralterex.frog;

/** Back from the about page (state 111): the same return to the main menu as MenuPicRunnable. */
final class MenuStartRunnable extends MenuPicRunnable {

	MenuStartRunnable(MenuScreen2 menuScreen) {
		super(menuScreen);
	}
}
