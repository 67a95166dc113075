// Stand-in for the game engine's screen (org.loon.framework.android.game.b.a.h), hosted by
// org.loon.framework.android.game.b.a.GameView. Life of a screen: a() loads (off the UI thread), then w() is
// true and b() runs once; every frame c() updates and a(graphics) draws over the background a(image);
// touches go to a(j) down, c(j) move, b(j) up; back goes to g(); when another screen replaces it, f().
package org.loon.framework.android.game.b.a;

public abstract class h {
	volatile GameView host;
	volatile boolean loadStarted;
	volatile boolean loadDone;
	volatile boolean ready;
	volatile boolean closed;

	/** Loads the screen's resources. */
	public abstract void a();

	/** Draws one frame. */
	public abstract void a(org.loon.framework.android.game.b.a.a.a graphics);

	/** Runs once after a() has finished. */
	public void b() {
	}

	/** Updates one frame. */
	public void c() {
	}

	/** The host resumed. */
	public void d() {
	}

	/** The host paused. */
	public void h() {
	}

	/** Released when another screen takes its place. */
	public void f() {
	}

	/** Back key. */
	public void g() {
	}

	/** Touch down. */
	public void a(j touch) {
	}

	/** Touch up. */
	public void b(j touch) {
	}

	/** Touch move. */
	public void c(j touch) {
	}

	/** True once a() has finished. */
	public final boolean w() {
		return ready;
	}

	/** True while the screen is not running: replaced, or its host paused. */
	public final boolean u() {
		GameView view = host;
		return closed || (view != null && view.isPaused());
	}

	/** Runs the task on the game loop before the next frame. */
	public final void a(Runnable task) {
		GameView.current().runOnLoop(task);
	}

	/** Replaces this screen with another; this one gets f(). */
	public final void a(h next) {
		GameView.current().setScreen(next);
	}

	/** Background drawn (stretched to the screen) under each frame. */
	public final void a(g background) {
		GameView.current().setBackground(background);
	}

	/** The sound with the raw resource id; e() plays it. */
	public final i b(int resId) {
		return GameView.current().sound(resId);
	}

	/** Screen width. */
	public final int B() {
		return GameView.screenWidth();
	}

	/** Screen height. */
	public final int C() {
		return GameView.screenHeight();
	}

	/** Screen centre x. */
	public final int I() {
		return B() / 2;
	}

	/** Screen centre y. */
	public final int J() {
		return C() / 2;
	}
}
