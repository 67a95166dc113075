// Stand-in for the game engine's start-up flag (org.loon.framework.android.game.b.f.l):
// true from the moment a GameView is made until its first screen has finished loading.
package org.loon.framework.android.game.b;

public class f {
	public static volatile boolean l = true;
}
