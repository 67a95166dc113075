/*
 * Runnable that, when run, gives the owning MenuScreen a new MenuScreen2. MenuScreen.g() creates
 * it.
 */
package com.ralterex.frog;

final class MenuSwitchTask implements Runnable {
    final MenuScreen owner;

    MenuSwitchTask(MenuScreen menuScreen) {
        owner = menuScreen;
    }

    @Override
    public final void run() {
        owner.a(new MenuScreen2());
    }
}
