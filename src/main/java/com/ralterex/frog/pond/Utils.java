/*
 * Maps the engine's single-letter scene hooks onto named abstract methods. Each final override
 * forwards one engine call to its named counterpart, so subclasses implement only the named
 * methods and cannot override the hooks themselves. The helpers at the end expose inherited engine
 * calls under readable names.
 */
package com.ralterex.frog.pond;

import org.loon.framework.android.game.b.a.a.a;
import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.h;
import org.loon.framework.android.game.b.a.i;
import org.loon.framework.android.game.b.a.j;

/**
 * A BugScene whose engine hooks and helpers go by readable names: the engine's calls are passed
 * on to the scene's named methods.
 */
public abstract class Utils extends BugScene {

	public abstract void loadAssets();

	public abstract void update();

	public abstract void draw(a graphics);

	public abstract void handlePress(j event);

	public abstract void handleDrag(j event);

	public abstract void handleRelease(j event);

	public abstract void onBack();

	/** Runs once the assets are loaded. */
	public abstract void leaveScene();

	public abstract void release();

	@Override
	public final void a() {
		loadAssets();
	}

	@Override
	public final void c() {
		update();
	}

	@Override
	public final void a(a graphics) {
		draw(graphics);
	}

	/**
	 * The three single-argument j overloads a, c and b go to press, drag and release in that
	 * order, and swapping them would misroute touches.
	 */
	@Override
	public final void a(j event) {
		handlePress(event);
	}

	@Override
	public final void c(j event) {
		handleDrag(event);
	}

	@Override
	public final void b(j event) {
		handleRelease(event);
	}

	@Override
	public final void g() {
		onBack();
	}

	@Override
	public final void b() {
		leaveScene();
	}

	@Override
	public final void f() {
		release();
	}

	public final boolean isLoaded() {
		return w();
	}

	public final boolean isTransitioning() {
		return u();
	}

	public final void post(Runnable task) {
		a(task);
	}

	/**
	 * setScreen, setBackground, post and loadSound pick the inherited a or b overload by their
	 * argument type.
	 */
	public final void setScreen(h screen) {
		a(screen);
	}

	public final void setBackground(g image) {
		a(image);
	}

	public final i loadSound(int resId) {
		return b(resId);
	}

	public final int getWidth() {
		return B();
	}

	public final int getHeight() {
		return C();
	}

	public final int getCenterX() {
		return I();
	}

	public final int getCenterY() {
		return J();
	}
}
