/*
 * Drives a menu screen through the numeric screenState: a loading view with a cycling caption, a
 * tap-region menu in state 0, and a strip of three panels in state 11 that slides one third at a
 * time. A press in a(j) picks a tap-region action or records the press position. A drag in c(j)
 * starts a slide in one direction. The update in c() moves scrollOffset and the sun, moon, cloud
 * and star positions by elapsed time until a snap point, and a release in b(j) opens the stage or
 * free-mode scene. The drawing method reads the same offsets, so the strip and its decorations
 * stay aligned.
 */
package com.ralterex.frog;

import android.graphics.Color;
import android.graphics.Matrix;

import com.ralterex.frog.pond.GameScene;
import com.ralterex.frog.pond.PondScene;

import org.loon.framework.android.game.b.a.a.a;
import org.loon.framework.android.game.b.a.b_2;
import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.h;
import org.loon.framework.android.game.b.a.j;
import org.loon.framework.android.game.d.a_2;

public final class MenuScreen2 extends h {
	/**
	 * Drawing, touch and update all switch on this value; this class sets 255 in the constructor,
	 * 0 in b(), and 11 or 111 from state-0 taps, while the press switch also has branches for 21
	 * and 222.
	 */
	int screenState;

	private final boolean initialized;

	private boolean loaded;

	private boolean running;

	g aboutImage;

	g loadingImage;

	g menuImage;

	private final int fifthWidth;

	private final int fifthHeight;

	private final int quarterHeight;

	/**
	 * Milliseconds left before the sun shows its next frame; c() counts it down from 160.
	 */
	private int frameTimer;

	/**
	 * Timestamps for the elapsed-time step in c(); while firstUpdate is true, c() sets both to
	 * now, so the first delta is zero.
	 */
	private long lastTimeMillis;

	private long startTimeMillis;

	/**
	 * Press position recorded by a(j); c(j) measures the drag against touchDownX, and b(j) needs
	 * the release at exactly this x.
	 */
	private int touchDownX;

	private int touchDownY;
	private boolean firstUpdate;
	private boolean transitioning;
	/**
	 * Left edge of the visible third of the strip, in strip pixels; at rest it is 0, stepSize or
	 * doubleStepSize.
	 */
	private double scrollOffset;
	private int sceneIndex;
	private g sceneImage;
	private int sceneTop;
	private int sceneBottom;
	private int leftBound;
	private int rightBound;
	private int topBound;
	private int bottomBound;
	/**
	 * Indexed by sunFrameIndex, which cycles 0 to 3, so four frames are expected here.
	 */
	private g[] sunFrames;
	private int sunFrameIndex;
	private double sunX;
	private double sunY;
	private g moonImage;
	private g starImage;
	private double moonX;
	private double moonY;
	private double starX;
	private double starY;
	/**
	 * Alpha change for one frame, recomputed in c() from elapsed time and applied to fadeAlpha in
	 * the drawing method.
	 */
	private float fadeStep;
	private float fadeAlpha;
	private boolean fadingIn;
	private g cloudImage;
	private double cloudX;
	private double cloudY;
	private boolean touchHeld;
	/**
	 * Signed speed: +halfWidth slides toward later panels and -halfWidth toward earlier ones.
	 */
	private double scrollSpeed;
	private Matrix matrix;
	private int doubleStepSize;
	private int stepSize;
	private int sceneRight;
	/**
	 * Snap target of the running slide; set together with transitioning in c(j) and reset to NULL
	 * with it at the snap.
	 */
	private SceneTransition transitionState;
	private final double halfWidth;
	/**
	 * Four captions with one to four trailing dots; loadingTextIndex steps through them once every
	 * 1000 ms.
	 */
	private final String[] loadingTexts;
	private int loadingTextIndex;
	private int loadingTimer;
	private int loadingInterval;
	private int loadingIntervalReset;
	private final double eighthWidth;
	private double dragStart;
	private double dragOffset;

	private int panelWidth;

	private FrogActivity activity;

	public MenuScreen2() {
		initialized = false;
		loaded = false;
		running = false;
		// Fixed at construction; most state-0 tap regions are built from these fractions.
		fifthWidth = B() / 5;
		fifthHeight = C() / 5;
		quarterHeight = C() / 4;
		frameTimer = 160;
		screenState = 255;
		firstUpdate = true;
		transitioning = false;
		scrollSpeed = 0.0D;
		halfWidth = B() / 2;
		loadingTexts = new String[] { "加载中.", "加载中..", "加载中...",
				"加载中...." };
		loadingTextIndex = 0;
		loadingTimer = 1000;
		loadingInterval = 200;
		loadingIntervalReset = loadingInterval;

		eighthWidth = FrogActivity.getScreenWidth() / 8;

		dragStart = eighthWidth;
		dragOffset = 0.0;

		panelWidth = 0;

		activity = FrogActivity.getInstance();

		// Unlike the other images this one is loaded in the constructor; both b() and f() clear
		// it.
		loadingImage = FrogActivity.getResourceManager().loadImage("loading.png");
	}

	/**
	 * Loads the images drawn in state 11 and sets up the strip geometry. Worked: if C() returns
	 * 480 and the strip image is 300 tall, sceneTop is 90 and sceneBottom is 390.
	 */
	@Override
	public final void a() {
		menuImage = FrogActivity.getResourceManager().loadImage("menu.png").a(B(),
				C());
		a(new Runnable() {
			public final void run() {
				a(menuImage);
			}
		});
		sceneImage = FrogActivity.getResourceManager().loadImage("scencechoose.png");
		sceneIndex = 0;
		sceneTop = (C() - sceneImage.e()) / 2;
		sceneRight = B();

		// One third of the strip, both the width of the visible span and the distance between snap
		// points; for a 1440-wide strip, panelWidth and stepSize are 480 and doubleStepSize is
		// 960.
		panelWidth = sceneImage.d() / 3;

		sceneBottom = sceneTop + sceneImage.e();
		scrollOffset = 0.0D;
		transitionState = SceneTransition.NULL;

		g sun = FrogActivity.getResourceManager().loadImage("sun.png");
		sunFrames = a_2.a(sun, sun.d() / 4, sun.e());
		// Worked: for a 1440-wide strip sunX is about 60, and moonX is 420 minus the moon width,
		// 320 for a 100-wide moon.
		sunX = 0.0416667D * sceneImage.d();
		sunY = sceneTop;
		sunFrameIndex = 0;

		moonImage = FrogActivity.getResourceManager().loadImage("moon.png");
		moonX = sceneImage.d() * 0.2916667D - moonImage.d();
		moonY = sceneTop;

		starImage = FrogActivity.getResourceManager().loadImage("star.png");
		starX = sceneImage.d() * 0.2916667D - starImage.d();
		starY = sceneTop + 20;

		fadeStep = 0.0F;

		fadingIn = true;

		cloudImage = FrogActivity.getResourceManager().loadImage("cloud.png");
		// The cloud starts at the right edge of the first sun frame, halfway down it.
		cloudX = sunX + sunFrames[0].d();
		cloudY = sunY + sunFrames[0].e() / 2;

		touchHeld = false;

		aboutImage = FrogActivity.getResourceManager().loadImage("about.png");

		stepSize = sceneImage.d() / 3;
		doubleStepSize = stepSize * 2;

		matrix = new Matrix();

		// The source image goes through g() after its frames are taken; only the frames are drawn.
		sun.g();
	}

	/**
	 * State 255 and the w()-false branch draw the same loading view; state 0 falls to default and
	 * draws nothing here.
	 */
	@Override
	public final void a(a canvas) {
		if (w()) {

			switch (screenState) {
			case 255:
				canvas.g().drawColor(Color.WHITE);
				canvas.a(30);
				canvas.a(loadingImage, I() - loadingImage.d() / 2, J()
						- loadingImage.e() / 2);
				canvas.a(loadingTexts[loadingTextIndex], B() - 180,
						C() - 10, b_2.a);
				break;
			case 11:
				// The int-cast scrollOffset and scrollOffset + panelWidth give a
				// one-third-wide span of the strip, and it slides with the scroll.
				canvas.a(sceneImage, sceneTop, sceneRight, sceneBottom,
						(int) scrollOffset, (int) scrollOffset + panelWidth,
						sceneImage.e());

				// Each decoration is drawn three times, stepSize apart, one copy per panel; as c()
				// lowers the x values during a slide, every copy moves with the strip.
				canvas.a(sunFrames[sunFrameIndex], (int) sunX, (int) sunY);
				canvas.a(sunFrames[sunFrameIndex], (int) sunX + stepSize,
						(int) sunY);
				canvas.a(sunFrames[sunFrameIndex], (int) sunX + doubleStepSize,
						(int) sunY);

				canvas.a(moonImage, (int) moonX, (int) moonY);
				canvas.a(moonImage, (int) moonX + stepSize, (int) moonY);
				canvas.a(moonImage, (int) moonX + doubleStepSize, (int) moonY);

				canvas.a(cloudImage, (int) cloudX, (int) cloudY);
				canvas.a(cloudImage, (int) cloudX + stepSize, (int) cloudY);
				canvas.a(cloudImage, (int) cloudX + doubleStepSize, (int) cloudY);

				canvas.a(true);

				// fadeAlpha goes back and forth between 0 and 1: it rises by fadeStep until past
				// 1, clamps, then falls until below 0. At 0.00045 per ms a full rise takes about
				// 2.2 seconds at any frame rate.
				if (fadingIn) {
					fadeAlpha += fadeStep;
					if (fadeAlpha > 1.0F) {
						fadeAlpha = 1.0F;
						fadingIn = false;
					}

					canvas.a(fadeAlpha);

					canvas.a(starImage, (int) starX, (int) starY);
					canvas.a(starImage, (int) starX + sceneImage.d() / 3,
							(int) starY);
					canvas.a(starImage, (int) starX + sceneImage.d() / 3 * 2,
							(int) starY);
				} else {
					fadeAlpha -= fadeStep;

					if (fadeAlpha < 0.0F) {
						fadeAlpha = 0.0F;
						fadingIn = true;
					}

					canvas.a(fadeAlpha);
					canvas.a(starImage, (int) starX, (int) starY);
					canvas.a(starImage, (int) starX + sceneImage.d() / 3,
							(int) starY);
					canvas.a(starImage, (int) starX + sceneImage.d() / 3 * 2,
							(int) starY);
				}
				canvas.a(1.0F);
				canvas.a(false);
				break;
			default:
				break;
			}
		} else {
			canvas.g().drawColor(Color.WHITE);
			canvas.a(30);
			canvas.a(loadingImage, I() - loadingImage.d() / 2, J()
					- loadingImage.e() / 2);
			canvas.a(loadingTexts[loadingTextIndex], B() - 180, C() - 10,
					b_2.a);
		}

	}

	/**
	 * Acts only when u() is false and w() is true. In state 0 the regions are tested in order and
	 * the first match wins.
	 */
	@Override
	public final void a(j touch) {

		if (!u() && w()) {

			int eventX = (int) touch.a();
			int eventY = (int) touch.b();

			switch (screenState) {
			case 0:

				// Worked: if B() returns 800, fifthWidth is 160, so this region covers x from 321
				// to 479, between J() and three quarters of C().
				if (eventX > fifthWidth * 2 && eventX < fifthWidth * 3
						&& eventY > J()
						&& eventY < C() / 4 * 3) {
					openStageScreen();
				} else {

					// The next region to the right opens the strip by moving to state 11.
					if (eventX > fifthWidth * 3 && eventX < fifthWidth * 4
							&& eventY > quarterHeight * 3) {
						a(new Runnable() {

							public final void run() {
								a(aboutImage);
							}
						});
						activity.updateButtonVisibility();
						screenState = 11;
					} else {

						if (eventX > B() / 5
								&& eventX < B() / 5 * 2
								&& eventY > C() / 6 * 5) {

							activity.messageHandler.sendEmptyMessage(3);
						} else {

							// The corner region right of four fifths and below three quarters
							// moves to state 111; g() later reacts to that state.
							if (eventX > fifthWidth * 4
									&& eventY > quarterHeight * 3) {
								a(new Runnable() {

									public final void run() {
										a(aboutImage);
									}
								});
								screenState = 111;
								activity.updateButtonVisibility();
							} else {
								if (eventX > fifthWidth * 4
										&& eventY > C() / 3
										&& eventY < C() / 3 * 2) {
									a(new Runnable() {
										public final void run() {
											a(new ChooseScreen());
										}
									});
								}
							}

						}
					}
				}
				break;
			case 11:

				// The press position is stored so c(j) can measure the drag against it, and b(j)
				// opens a screen only when the release comes at the same x.
				touchDownX = eventX;
				touchDownY = eventY;
				if (eventY > topBound && eventY < bottomBound && eventX > 0) {
					B();
				}
				break;
			case 21:
				// A tap exactly at x = B() / 2 matches neither half and opens nothing.
				if (eventY > topBound && eventY < bottomBound) {
					if (eventX > leftBound && eventX < B() / 2) {

						openStageScreen();

					} else {
						if (eventX > B() / 2
								&& eventX < rightBound) {
							openFreeModeScreen();
						}
					}
				}
				break;
			case 222:
				touchDownX = eventX;
				touchDownY = eventY;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends message 102, moves to state 0 and clears the loading image in a runnable; this and f()
	 * both test for null, so whichever runs later finds nothing to clear.
	 */
	@Override
	public final void b() {

		FrogActivity.instance.messageHandler.sendEmptyMessage(102);
		screenState = 0;
		a(new Runnable() {

			public final void run() {
				if (loadingImage != null) {
					loadingImage.g();
					loadingImage = null;
				}
			}
		});
		System.gc();
	}

	@Override
	public final void b(j touch) {
		if (!u() && w()) {
			int eventX = (int) touch.a();
			int eventY = (int) touch.b();
			// In state 11 a release inside the strip, with no drag since the press, opens a
			// screen. The left half opens the stage and the right half opens free mode.
			if (11 == screenState && eventX == touchDownX && eventY > sceneTop
					&& eventY < sceneBottom) {
				if (eventX < B() / 2) {
					openStageScreen();
				} else {
					openFreeModeScreen();
				}
			}
			// c(j) sets touchHeld on every move; the release clears it.
			if (touchHeld) {
				touchHeld = false;
			}
		}
	}

	/**
	 * Measures milliseconds since the previous call. Worked: with 50 ms deltas frameTimer goes
	 * 110, 60, 10, -40, so the sun advances every fourth call, and the reset to 160 drops the
	 * overshoot.
	 */
	@Override
	public final void c() {
		if (!u()) {
			if (firstUpdate) {
				startTimeMillis = System.currentTimeMillis();
				lastTimeMillis = startTimeMillis;
				firstUpdate = false;
			}

			long curTimeMillis = System.currentTimeMillis();
			long timeDelta = curTimeMillis - lastTimeMillis;

			lastTimeMillis = curTimeMillis;

			if (w()) {
				frameTimer = ((int) (frameTimer - timeDelta));
				// 动态图片帧
				if (frameTimer <= 0) {
					sunFrameIndex = ((1 + sunFrameIndex) % 4);
					frameTimer = 160;
				}

				// Worked: a 40 ms delta gives a step of 0.018.
				fadeStep = ((float) (timeDelta * 0.00045D));

				if (transitioning) {
					// scrollSpeed is in pixels per second
					double scrollTime = timeDelta / 1000.0D * scrollSpeed;
					// Decorations move opposite to the offset so they keep their place on the
					// strip. Worked: with halfWidth 400 and 40 ms deltas the slide moves 16 pixels
					// a frame, so one 480-pixel step takes 30 frames, about 1.2 s.
					scrollOffset += scrollTime;
					sunX -= scrollTime;
					cloudX -= scrollTime;
					moonX -= scrollTime;
					starX -= scrollTime;

					// Each case waits until the offset passes its target. It then puts the offset
					// and every decoration at its base position minus the target, which drops the
					// last frame's overshoot, and ends the slide. Snapping happens only in state
					// 11.
					switch (transitionState) {
					case FROM1_TO2:
						if (11 == screenState && scrollOffset > stepSize) {
							scrollOffset = stepSize;
							sunX = sceneImage.d() * 0.0416667D - stepSize;
							cloudX = (sunX + sunFrames[0].d());
							moonX = (sceneImage.d() * 0.2916667D
									- moonImage.d() - stepSize);
							starX = (sceneImage.d() * 0.2916667D
									- starImage.d() - stepSize);
							transitionState = SceneTransition.NULL;
							transitioning = false;
						}
						break;
					case FROM2_TO3:
						if (11 == screenState && scrollOffset > doubleStepSize) {
							scrollOffset = doubleStepSize;
							sunX = sceneImage.d() * 0.0416667D
									- doubleStepSize;
							cloudX = (sunX + sunFrames[0].d());
							moonX = (sceneImage.d() * 0.2916667D
									- moonImage.d() - doubleStepSize);
							starX = (sceneImage.d() * 0.2916667D
									- starImage.d() - doubleStepSize);
							transitionState = SceneTransition.NULL;
							transitioning = false;
						}
						break;
					case FROM3_TO2:
						if (11 == screenState && scrollOffset < stepSize) {
							scrollOffset = stepSize;
							sunX = sceneImage.d() * 0.0416667D - stepSize;
							cloudX = (sunX + sunFrames[0].d());
							moonX = (sceneImage.d() * 0.2916667D
									- moonImage.d() - stepSize);
							starX = (sceneImage.d() * 0.2916667D
									- starImage.d() - stepSize);
							transitionState = SceneTransition.NULL;
							transitioning = false;
						}
						break;
					case FROM2_TO1:
						// Back at the first panel every decoration returns to the position set in
						// a(); starY never changes during slides.
						if (11 == screenState && scrollOffset < 0.0D) {
							scrollOffset = 0.0D;
							sunX = sceneImage.d() * 0.0416667D;
							moonX = (sceneImage.d() * 0.2916667D - moonImage
									.d());
							cloudX = (sunX + sunFrames[0].d());
							starX = (sceneImage.d() * 0.2916667D - starImage
									.d());
							transitionState = SceneTransition.NULL;
							transitioning = false;
						}
						break;
					default:
						break;
					}

				}

			} else {

				// The loading caption advances once every 1000 ms while w() is false.
				loadingTimer = ((int) (loadingTimer - timeDelta));
				if (loadingTimer <= 0) {
					loadingTextIndex = ((1 + loadingTextIndex) % 4);
					loadingTimer = 1000;
				}
			}
		}
	}

	/**
	 * A slide starts only when none is running, so moves during a slide are ignored. A positive
	 * xDiff means the finger is left of the press point and slides forward; zero does nothing.
	 */
	@Override
	public final void c(j touch) {
		if (!u() && w()) {
			int eventX = (int) touch.a();
			touch.b();

			touchHeld = true;

			int xDiff = touchDownX - eventX;
			switch (screenState) {
			case 11:
				if (!transitioning) {
					// Worked with stepSize 480: offset 0 gives FROM1_TO2 and 480 gives FROM2_TO3.
					// At 960 FROM2_TO3 is chosen again, and the next update passes 960 and snaps
					// straight back.
					if (xDiff > 0 && scrollOffset <= doubleStepSize) {
						if (scrollOffset < stepSize) {
							transitionState = SceneTransition.FROM1_TO2;
							scrollSpeed = halfWidth;
							transitioning = true;
						} else {
							transitionState = SceneTransition.FROM2_TO3;
							scrollSpeed = halfWidth;
							transitioning = true;
						}

					} else {
						// Backward from 0 nothing starts; 480 gives FROM2_TO1 and 960 gives
						// FROM3_TO2.
						if (xDiff < 0 && scrollOffset >= stepSize) {
							if (scrollOffset >= doubleStepSize) {
								transitionState = SceneTransition.FROM3_TO2;
								scrollSpeed = -halfWidth;
								transitioning = true;
							} else {
								transitionState = SceneTransition.FROM2_TO1;
								scrollSpeed = -halfWidth;
								transitioning = true;
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each held image goes through g() and its field is set to null, with null checks so a repeat
	 * call skips cleared fields; then it requests a GC, logs, and sends message 101.
	 */
	@Override
	public final void f() {

		if (sunFrames != null) {
			for (g frame : sunFrames) {
				frame.g();
			}
			sunFrames = null;
		}

		if (moonImage != null) {
			moonImage.g();
			moonImage = null;
		}

		if (starImage != null) {
			starImage.g();
			starImage = null;
		}

		if (sceneImage != null) {
			sceneImage.g();
			sceneImage = null;
		}

		if (menuImage != null) {
			menuImage.g();
			menuImage = null;
		}

		if (cloudImage != null) {
			cloudImage.g();
			cloudImage = null;
		}

		if (aboutImage != null) {
			aboutImage.g();
			aboutImage = null;
		}

		if (loadingImage != null) {
			loadingImage.g();
			loadingImage = null;
		}

		System.gc();

		System.out.println("========Menu close wigame");
		FrogActivity.instance.messageHandler.sendEmptyMessage(101);
	}

	/**
	 * States 11 and 111 each pass a runnable built with this screen to a(...); any other state
	 * sends message 31 to the activity handler.
	 */
	@Override
	public final void g() {
		switch (screenState) {
		case 11:
			a(new MenuPicRunnable(this));
			break;
		case 111:
			a(new MenuStartRunnable(this));
			break;
		default:
			FrogActivity.getInstance().messageHandler.sendEmptyMessage(31);
			break;
		}

	}

	/**
	 * Both helpers build the next scene inside a Runnable passed to a(...); this one builds
	 * PondScene and is used by state 0, state 21 and state-11 releases.
	 */
	private void openStageScreen() {
		a(new Runnable() {
			public final void run() {
				a(new PondScene());
			}
		});
	}

	/**
	 * Builds GameScene for the right half in state 21 and for state-11 releases.
	 */
	private void openFreeModeScreen() {
		a(new Runnable() {
			public final void run() {
				a(new GameScene());
			}
		});
	}

}
