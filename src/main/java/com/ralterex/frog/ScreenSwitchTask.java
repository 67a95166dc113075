/*
 * Runnable that switches the given ChooseScreen to a new MenuScreen2 through its a(...) method
 * when run.
 */
package com.ralterex.frog;

final class ScreenSwitchTask implements Runnable
{
	final ChooseScreen screen;

	ScreenSwitchTask(ChooseScreen chooseScreen)
	{
		screen = chooseScreen;
	}

	@Override
	public final void run()
	{
		screen.a(new MenuScreen2());
	}
}
