// Stand-in for the game engine's view and game loop that host one screen (org.loon.framework.android.game.b.a.h)
// at a time. Not called by the game's own code except through FrogActivity, its host.
//
// Running by itself: start() runs a loop thread (about 30 frames a second) and a screen's a() loads on its own
// thread. For tests, set GameView.manual = true before the view is made: then nothing runs by itself, a() runs
// inside step(), and step() / touch() / back() run one frame / deliver one event synchronously on the caller's
// thread. snapshot() gives the last frame as a Bitmap.
package org.loon.framework.android.game.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.loon.framework.android.game.b.f;

public class GameView extends View {
	/** Tests: no threads; step() drives frames and loading. Read when the view is made. */
	public static volatile boolean manual;

	private static volatile GameView current;
	private static volatile int width = 320;
	private static volatile int height = 480;

	private final boolean manualMode;
	private final Object lock = new Object();
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final Map<Integer, i> sounds = new HashMap<Integer, i>();
	private final Bitmap frame;
	private volatile h screen;
	private volatile g background;
	private volatile boolean paused;
	private volatile boolean running;
	private Thread loop;

	public GameView(Context context, int screenWidth, int screenHeight) {
		super(context);
		width = screenWidth;
		height = screenHeight;
		manualMode = manual;
		frame = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		f.l = true;
		current = this;
		setFocusable(true);
	}

	/** The view hosting the running screen. */
	public static GameView current() {
		return current;
	}

	public static int screenWidth() {
		return width;
	}

	public static int screenHeight() {
		return height;
	}

	/** The running screen. */
	public h getScreen() {
		return screen;
	}

	/** Makes next the running screen; the old one gets f(). next loads at the next frame. */
	public void setScreen(h next) {
		synchronized (lock) {
			h old = screen;
			if (old == next) {
				return;
			}
			next.host = this;
			screen = next;
			background = null;
			if (old != null) {
				old.closed = true;
				old.f();
			}
		}
	}

	void runOnLoop(Runnable task) {
		tasks.add(task);
	}

	void setBackground(g image) {
		background = image;
	}

	i sound(int resId) {
		synchronized (sounds) {
			i sound = sounds.get(resId);
			if (sound == null) {
				sound = new i(getContext(), resId);
				sounds.put(resId, sound);
			}
			return sound;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/** One frame: queued tasks, loading, b() once loaded, c(), then drawing. */
	public void step() {
		synchronized (lock) {
			Runnable task;
			while ((task = tasks.poll()) != null) {
				task.run();
			}
			h s = screen;
			if (s == null) {
				return;
			}
			if (!s.loadStarted) {
				s.loadStarted = true;
				load(s);
			}
			if (s.loadDone && !s.ready) {
				s.ready = true;
				f.l = false;
				s.b();
			}
			s.c();
			Canvas canvas = new Canvas(frame);
			g bg = background;
			if (bg != null && !bg.c().isRecycled()) {
				canvas.drawBitmap(bg.c(), null, new Rect(0, 0, width, height), null);
			} else {
				canvas.drawColor(0xFF000000);
			}
			s.a(new org.loon.framework.android.game.b.a.a.a(canvas));
		}
		postInvalidate();
	}

	private void load(final h s) {
		if (manualMode) {
			s.a();
			s.loadDone = true;
			return;
		}
		Thread loader = new Thread("screen-load") {
			@Override
			public void run() {
				try {
					s.a();
					s.loadDone = true;
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};
		loader.setDaemon(true);
		loader.start();
	}

	/** Delivers a touch (MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP) at screen coordinates. */
	public void touch(int action, float x, float y) {
		synchronized (lock) {
			h s = screen;
			if (s == null) {
				return;
			}
			j event = new j(action, x, y);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				s.a(event);
				break;
			case MotionEvent.ACTION_MOVE:
				s.c(event);
				break;
			case MotionEvent.ACTION_UP:
				s.b(event);
				break;
			default:
				break;
			}
		}
	}

	/** Back key: goes to the running screen's g(). */
	public void back() {
		synchronized (lock) {
			if (screen != null) {
				screen.g();
			}
		}
	}

	/** A copy of the last frame drawn. */
	public Bitmap snapshot() {
		synchronized (lock) {
			return frame.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** Starts the loop thread (not in manual mode). */
	public void start() {
		if (manualMode || running) {
			return;
		}
		running = true;
		loop = new Thread("game-loop") {
			@Override
			public void run() {
				while (running) {
					long begin = System.currentTimeMillis();
					try {
						step();
					} catch (Throwable t) {
						t.printStackTrace();
					}
					long rest = 33 - (System.currentTimeMillis() - begin);
					try {
						Thread.sleep(rest > 0 ? rest : 1);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		loop.setDaemon(true);
		loop.start();
	}

	/** Stops the loop thread. */
	public void stop() {
		running = false;
		Thread t = loop;
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		loop = null;
	}

	/** Host paused: screens see u() true and get h(). */
	public void pause() {
		paused = true;
		h s = screen;
		if (s != null) {
			s.h();
		}
	}

	/** Host resumed: screens get d(). */
	public void resume() {
		paused = false;
		h s = screen;
		if (s != null) {
			s.d();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float sx = getWidth() > 0 ? (float) width / getWidth() : 1f;
		float sy = getHeight() > 0 ? (float) height / getHeight() : 1f;
		touch(event.getActionMasked(), event.getX() * sx, event.getY() * sy);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (lock) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
