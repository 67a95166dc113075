/*
 * Runnable that, when run, passes the owner's settingImage to its a method. The field is read at
 * run time, not when the loader is built.
 */
package com.ralterex.frog;

final class MenuSettingLoader implements Runnable {
    final MenuScreen owner;

    MenuSettingLoader(MenuScreen menuScreen) {
        owner = menuScreen;
    }

    @Override
    public final void run() {
        owner.a(owner.settingImage);
    }
}
