/*
 * Holds one on-screen frog: its position, velocity, animation frame and behaviour state. It is
 * driven by update(interval) from the game loop and by doAction codes from input. All frogs share
 * static frame arrays, which the first constructor loads and releaseAssets drops. The states link
 * up like this: STOP jumps and lands back in STOP. STOP can be scared into SCARED, which ends in
 * GRASPED or, via flee(), ESCAPE. STOP can also enter JUMPUP, which flees into ESCAPE. ESCAPE
 * sinks through DROPIN to DEATH, and tryCatch can switch to CATCHED. Every move goes through
 * setPosition so the bounds and centre stay in step.
 */
package com.ralterex.frog;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralterex.media.ImageScaler;
import com.ralterex.state.FrogAction;

public final class Frog {
	private static org.loon.framework.android.game.b.a.g frames1[];
	private static org.loon.framework.android.game.b.a.g frames2[];
	private static org.loon.framework.android.game.b.a.g frames3[];
	private static org.loon.framework.android.game.b.a.g frames4[];
	private static org.loon.framework.android.game.b.a.g frames5[];
	private static org.loon.framework.android.game.b.a.g frames6[];
	private static org.loon.framework.android.game.b.a.g frames7[];
	private static org.loon.framework.android.game.b.a.g frames8[];
	private static org.loon.framework.android.game.b.a.g frames9[];
	private static org.loon.framework.android.game.b.a.g frames10[];
	private static org.loon.framework.android.game.b.a.g spindriftImage;
	private static org.loon.framework.android.game.b.a.g[] spindriftFrames;
	/**
	 * True until the shared frame arrays are loaded. The constructor clears it after loading and
	 * releaseAssets sets it again, so the next frog built reloads everything.
	 */
	private static boolean needsLoad = true;
	private org.loon.framework.android.game.b.a.g currentFrames[]; // one of the shared frame arrays
	private int maxY;
	private int minY;
	private double velocityX;
	private double velocityY;
	private float targetX;
	private float targetY;
	private final double gravity;
	private final boolean mirrored = false;
	private int direction;
	private int centerX;
	private int centerY;
	private float left;
	private float right;
	private float top;
	private float bottom;
	private int unit;
	private int frameIndex;
	/**
	 * Global threshold read on every tryCatch call, so a change applies at once to all existing
	 * frogs.
	 */
	private static int catchThreshold = 100;
	/**
	 * Per-type difficulty, indexed by type minus one. The constructor copies the entry into
	 * catchDifficulty, so editing it only affects frogs created afterwards.
	 */
	private static short catchThresholds[] = { 70, 65, 60, 55, 50, 45, 40, 35, 30, 25 };
	private int catchDifficulty;
	private int frameWidth;
	private int frameHeight;
	private org.loon.framework.android.game.b.a.g currentImage;
	private double speed;
	private final int fullTimer = 300;
	private int animTimer;
	private int idleIndex = 0;
	/**
	 * Idle loop cycles frames 0,1,0,2, advancing one step every fullTimer (300 ms).
	 */
	private static final int idleFrameSequence[] = { 0, 1, 0, 2 };
	private int baseTimer = 500;
	private int jumpUpTimer = baseTimer;
	/**
	 * Starts at 900 ms. Both SCARED and JUMPUP count it down and no method here restores it, so
	 * time spent in one state shortens the other.
	 */
	private int scaredTimer = baseTimer + 400;
	private int graspTimer = 500;
	private int graspTimerMax = 250;
	/**
	 * Delay in ESCAPE before the upward grasp phase begins. It starts equal to graspTimerMax (250
	 * ms).
	 */
	private int caughtTimer = graspTimerMax;
	private final int defaultDropTime = 250;
	private int dropTimer = defaultDropTime;
	private int frogTypeId;
	private FrogAction state;
	/**
	 * Two thirds down the screen; with height 480 this is 320. A jumping frog whose centre passes
	 * below it has its vertical speed multiplied by 1.2 on each update.
	 */
	private final int shoreLine = FrogActivity.getScreenHeight() / 3 * 2;
	private int frogType;
	/**
	 * Frame per jump step for directions 1 and 2; the alternate table serves directions 3 and 4
	 * and differs only at step 3.
	 */
	private int[] jumpFrameTable = { 0, 1, 3, 5, 0, 1 };
	private int[] jumpFrameTableAlt = { 0, 1, 3, 6, 0, 1 };
	private int jumpStep = 0;
	private final int jumpDuration = 180;
	private int jumpTimer = 0;
	public boolean hitBoundary = false;
	private boolean firstGraspPending = true;
	private boolean finished = false;
	private long elapsedTime;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Affects every frog, because tryCatch reads this static value each time.
	 */
	public static void setCatchThreshold(short newThreshold) {
		catchThreshold = newThreshold;
	}

	/**
	 * Takes a zero-based id, unlike the constructor's one-based type; ids outside 0..9 are ignored
	 * silently.
	 */
	public static void setCatchThresholdFor(short frogId, short threshold) {
		if (frogId >= 0 && frogId < 10) {
			catchThresholds[frogId] = threshold;
		}
	}

	/**
	 * Calls g() on each non-null frame of every shared array, nulls the arrays, then re-arms
	 * needsLoad. Frogs still alive keep their own currentFrames reference to the old arrays.
	 */
	public static void releaseAssets() {
		// Nothing has been loaded yet, so there is nothing to release.
		if (needsLoad) {
			return;
		}

		if (null != frames1) {
			for (org.loon.framework.android.game.b.a.g frame : frames1) {
				if (null != frame) {
					frame.g();
				}
			}
			frames1 = null;
		}

		if (null != frames2) {
			for (org.loon.framework.android.game.b.a.g frame : frames2) {
				if (null != frame) {
					frame.g();
				}
			}
			frames2 = null;
		}

		if (null != frames3) {
			for (org.loon.framework.android.game.b.a.g frame : frames3) {
				if (null != frame) {
					frame.g();
				}
			}
			frames3 = null;
		}

		if (null != frames4) {
			for (org.loon.framework.android.game.b.a.g frame : frames4) {
				if (null != frame) {
					frame.g();
				}
			}
			frames4 = null;
		}

		if (null != frames5) {
			for (org.loon.framework.android.game.b.a.g frame : frames5) {
				if (null != frame) {
					frame.g();
				}
			}
			frames5 = null;
		}

		if (null != frames6) {
			for (org.loon.framework.android.game.b.a.g frame : frames6) {
				if (null != frame) {
					frame.g();
				}
			}
			frames6 = null;
		}

		if (null != frames7) {
			for (org.loon.framework.android.game.b.a.g frame : frames7) {
				if (null != frame) {
					frame.g();
				}
			}
			frames7 = null;
		}

		if (null != frames8) {
			for (org.loon.framework.android.game.b.a.g frame : frames8) {
				if (null != frame) {
					frame.g();
				}
			}
			frames8 = null;
		}

		if (null != frames9) {
			for (org.loon.framework.android.game.b.a.g frame : frames9) {
				if (null != frame) {
					frame.g();
				}
			}
			frames9 = null;
		}

		if (null != frames10) {
			for (org.loon.framework.android.game.b.a.g frame : frames10) {
				if (null != frame) {
					frame.g();
				}
			}
			frames10 = null;
		}

		if (null != spindriftFrames) {
			for (org.loon.framework.android.game.b.a.g frame : spindriftFrames) {
				if (null != frame) {
					frame.g();
				}
			}
			spindriftFrames = null;
		}

		needsLoad = true;
	}

	/**
	 * The type must be 1 to 10, because catchThresholds is indexed with type minus one and any
	 * other value throws. The first frog constructed loads all ten sheets regardless of its own
	 * type.
	 */
	Frog(int type) {
		screenWidth = FrogActivity.getScreenWidth();
		screenHeight = FrogActivity.getScreenHeight();

		minY = screenHeight / 4;
		maxY = screenHeight / 2;

		int x = -1;
		if (needsLoad) {
			// Each sheet's d() value divided by 14, matching the 14 passed to loadImageSnapped, is
			// handed to a_2.a together with e() to build that type's frame array. After that, g()
			// is called on the sheet.
			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog01.png", 14);
			x = currentImage.d() / 14;
			frames1 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog02.png", 14);
			x = currentImage.d() / 14;
			frames2 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog03.png", 14);
			x = currentImage.d() / 14;
			frames3 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog04.png", 14);
			x = currentImage.d() / 14;
			frames4 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog05.png", 14);
			x = currentImage.d() / 14;
			frames5 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog06.png", 14);
			x = currentImage.d() / 14;
			frames6 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog07.png", 14);
			x = currentImage.d() / 14;
			frames7 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog08.png", 14);
			x = currentImage.d() / 14;
			frames8 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog09.png", 14);
			x = currentImage.d() / 14;
			frames9 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = FrogActivity.getResourceManager().loadImageSnapped("frog10.png", 14);
			x = currentImage.d() / 14;
			frames10 = org.loon.framework.android.game.d.a_2.a(currentImage, x, currentImage.e());
			currentImage.g();

			currentImage = null;
			// The spindrift sheet uses a divisor of 4 and feeds the frames shown during DROPIN.
			spindriftImage = FrogActivity.getResourceManager().loadImage("spindrift.png");
			x = spindriftImage.d() / 4;
			spindriftFrames = org.loon.framework.android.game.d.a_2.a(spindriftImage, x, spindriftImage.e());
			spindriftImage.g();
			spindriftImage = null;

			needsLoad = false;
		}

		frogType = type;
		// The random term is computed in double, so with width 800 the centre falls in [100, 740),
		// keeping the frog off both edges.
		x = (int) (Math.random() * screenWidth / 5 * 4 + screenWidth / 8);
		centerX = x;
		// The int digit 0..9 is even in half the cases, which puts the frog near the top.
		// Otherwise the centre is random in [h/2, h/2 + h/5); with height 480 that is [240, 336).
		if ((int) (Math.random() * 10) % 2 == 0) {
			centerY = frames1[0].e() / 2;
		} else {
			centerY = (int) (Math.random() * screenHeight / 5 + minY * 2);
		}
		// Maps type to a jump direction: type 1 gives 2, type 4 gives 1, type 7 gives 4.
		direction = frogType % 4 + 1;
		state = FrogAction.STOP;
		catchDifficulty = catchThresholds[frogType - 1];
		switch (frogType) {
		case 1:
			frogTypeId = 1;
			currentFrames = frames1;
			break;
		case 2:
			frogTypeId = 2;
			currentFrames = frames2;
			break;
		case 3:
			frogTypeId = 3;
			currentFrames = frames3;
			break;
		case 4:
			frogTypeId = 4;
			currentFrames = frames4;
			break;
		case 5:
			frogTypeId = 5;
			currentFrames = frames5;
			break;
		case 6:
			frogTypeId = 6;
			currentFrames = frames6;
			break;
		case 7:
			frogTypeId = 7;
			currentFrames = frames7;
			break;
		case 8:
			frogTypeId = 8;
			currentFrames = frames8;
			break;
		case 9:
			frogTypeId = 9;
			currentFrames = frames9;
			break;
		case 10:
			frogTypeId = 10;
			currentFrames = frames10;
			break;
		}

		// Width and height are taken once from frame 0 and used for the frog's whole life. One
		// unit is the frame width.
		frameIndex = 0;
		frameWidth = currentFrames[frameIndex].d();
		frameHeight = currentFrames[frameIndex].e();
		unit = frameWidth;

		left = centerX - frameWidth / 2;
		top = centerY - frameHeight / 2;
		right = left + frameWidth;
		bottom = top + frameHeight;

		// Speed is two units per second and gravity is 2.24 times that. With a frame width of 60
		// this gives speed 120 and gravity 268.8.
		speed = unit * 2;
		velocityX = 0;
		velocityY = 0;

		gravity = 2.24 * speed;

		animTimer = fullTimer;
	}

	public Bitmap getFrameBitmap(int index) {
		return currentFrames[index].c();
	}

	/**
	 * Takes a centre point and rebuilds the four edges from the fixed frame size.
	 */
	public void setPosition(int x, int y) {
		left = x - frameWidth / 2;
		top = y - frameHeight / 2;
		right = left + frameWidth;
		bottom = top + frameHeight;

		centerX = x;
		centerY = y;
	}

	/**
	 * The interval is in milliseconds and each state turns it into seconds for motion. Frame
	 * timers count down and reload, so animation rate does not depend on call frequency.
	 */
	public void update(long intervalMillis) {
		elapsedTime += intervalMillis;
		switch (state) {
		case STOP:
			animTimer -= intervalMillis;
			if (animTimer <= 0) {
				idleIndex = (idleIndex + 1) % 4;
				frameIndex = idleFrameSequence[idleIndex];
				animTimer = fullTimer;
			}
			break;
		case JUMP:
			// Above the screen top the vertical speed is reversed and cut to a tenth, sending the
			// frog back down.
			if (top < 0) {
				velocityY *= -0.1;
			} else if (centerY > shoreLine) {
				velocityY *= 1.2;
			}
			double x, y;
			x = centerX;
			y = centerY;
			double t = (double) intervalMillis / 1000;
			double vt = gravity * t;
			x += velocityX * t;
			// Constant-acceleration step: y grows by v·t + ½·g·t², and v grows by g·t after y has
			// used the old speed.
			y += t * (velocityY + vt / 2);
			velocityY += vt;
			setPosition((int) x, (int) y);
			// Handle Jump
			jumpTimer -= intervalMillis;
			// doAction sets jumpTimer to 0, so the first update advances at once to step 1. Later
			// steps come every 180 ms and stay at step 5.
			if (jumpTimer <= 0) {
				jumpStep++;
				if (jumpStep > 5) {
					jumpStep = 5;
				}
				if (1 == direction || 2 == direction) {
					frameIndex = jumpFrameTable[jumpStep];
				} else {
					frameIndex = jumpFrameTableAlt[jumpStep];
				}
				jumpTimer = jumpDuration;
			}
			// Directions 1 and 2 move left and land once the centre reaches targetX; directions 3
			// and 4 move right.
			if (1 == direction || 2 == direction) {
				if (centerX <= targetX) {
					frameIndex = 0;
					// A frog landing between minY and maxY is snapped so its bottom sits 0.2 of
					// its height below maxY. With height 50 and maxY 240, top becomes 200 and the
					// centre 225.
					if (bottom < maxY && bottom > minY) {
						top = (float) (maxY - frameHeight * 0.8);
						bottom = top + frameHeight;
						centerY = (int) (top + frameHeight / 2);
					}
					velocityY = 0;
					velocityX = 0;
					state = FrogAction.STOP;
				}
			} else if (3 == direction || 4 == direction) {
				if (centerX >= targetX) {
					frameIndex = 0;
					if (bottom < maxY && bottom > minY) {
						top = (float) (maxY - frameHeight * 0.8);
						bottom = top + frameHeight;
						centerY = (int) (top + frameHeight / 2);
					}
					velocityY = 0;
					velocityX = 0;
					state = FrogAction.STOP;
				}
			}
			break;
		case SCARED: {
			double pX = centerX;
			double pY = centerY;
			double delta = (double) intervalMillis / 1000;

			pX += velocityX * delta;
			pY += velocityY * delta;
			scaredTimer -= intervalMillis;

			// Frames refresh every 150 ms. The formula gives 4 from an even index and 3 from an
			// odd one.
			animTimer -= intervalMillis;
			if (animTimer <= 0) {
				frameIndex = (frameIndex + 1) % 2 + 3;
				animTimer = fullTimer / 2;
			}
			// Only the edge in the direction of travel is checked. The frog is pushed back inside
			// and hitBoundary is raised for the caller to read.
			if (velocityY < 0) {
				if (top < minY) {
					pY = minY + currentFrames[frameIndex].e() / 2;
					hitBoundary = true;
				}
			} else if (velocityY > 0) {
				if (top + currentFrames[frameIndex].e() > maxY) {
					pY = (screenHeight - currentFrames[frameIndex].e()) / 2;
					hitBoundary = true;
				}
			}
			setPosition((int) pX, (int) pY);

			// After 900 ms of SCARED without being grasped, the frog flees.
			if (scaredTimer <= 0) {
				hitBoundary = false;
				flee();
			}

		}
		break;
		case ESCAPE: {
			double pX = centerX;
			double pY = centerY;
			double delta = (double) intervalMillis / 1000;

			pX += velocityX * delta;
			pY += velocityY * delta;
			// For the first 250 ms the frog moves with flee()'s velocity, heading down at screen
			// height per second.
			caughtTimer -= intervalMillis;
			if (caughtTimer < 0) {
				// Entering the grasp phase sets frame 8 and a fresh animation timer once.
				// Afterwards frames alternate 8 and 9.
				if (firstGraspPending) {
					animTimer = fullTimer;
					frameIndex = 8;
					firstGraspPending = false;
				}
				// Overwritten on every tick of this phase, so the frog rises at half the screen
				// height per second.
				velocityY = -minY * 2;
				graspTimer -= intervalMillis;
				animTimer -= intervalMillis;
				if (animTimer <= 0) {
					frameIndex = (frameIndex + 1) % 2 + 8;
					animTimer = fullTimer;
				}
				// When the grasp time runs out the frog stops and starts sinking. Both timers
				// reload to 250 ms, so a later escape waits 250 ms instead of the first 500.
				if (graspTimer < 0) {
					velocityX = 0;
					velocityY = 0;
					frameIndex = 0;
					state = FrogAction.DROPIN;
					graspTimer = graspTimerMax;
					caughtTimer = graspTimer;

					// Clamps the final centre into the band between minY and maxY before it is
					// applied below.
					if (pY < minY + currentFrames[frameIndex].e() / 2) {
						Log.d("========", "Jump Out Side");
						pY = minY + currentFrames[frameIndex].e() / 2;
					}
					if (pY > maxY) {
						// Moves it to the 3/8 line. With height 480 that is 180.
						pY = screenHeight / 8 * 3;
					}
				}
			}

			setPosition((int) pX, (int) pY);
		}
		break;
		// frameIndex starts at 0 and indexes spindriftFrames here. It advances every 250 ms, and
		// on reaching 4, after about a second, the state becomes DEATH.
		case DROPIN:
			dropTimer -= intervalMillis;
			if (dropTimer < 0) {
				frameIndex++;
				if (4 == frameIndex) {
					state = FrogAction.DEATH;
				}

				dropTimer = defaultDropTime;
			}
			break;
		// Only x moves. Horizontal motion stops once the centre crosses the screen's midline, and
		// frames alternate 10 and 11 every 75 ms.
		case GRASPED:
			x = centerX;
			y = centerY;
			double delta = (double) intervalMillis / 1000;
			x += velocityX * delta;
			setPosition((int) x, (int) y);
			if (velocityX > 0) {
				if (centerX > screenWidth / 2) {
					velocityX = 0;
				}
			} else if (velocityX < 0) {
				if (centerX < screenWidth / 2) {
					velocityX = 0;
				}
			}

			animTimer -= intervalMillis;
			if (animTimer <= 0) {
				frameIndex = (frameIndex + 1) % 2 + 10;
				animTimer = fullTimer / 4;
			}
			break;
		// Moves toward the 3/8 line and stops once the centre crosses it. The position computed
		// this tick still uses the old velocity.
		case JUMPUP:
			double pX = centerX;
			double pY = centerY;
			delta = (double) intervalMillis / 1000;

			pX += velocityX * delta;
			pY += velocityY * delta;
			scaredTimer -= intervalMillis;
			if (velocityY > 0) {
				if (centerY > FrogActivity.getScreenHeight() / 8 * 3) {
					velocityX = 0;
					velocityY = 0;
				}
			} else if (velocityY < 0) {
				if (centerY < FrogActivity.getScreenHeight() / 8 * 3) {
					velocityX = 0;
					velocityY = 0;
				}
			}
			animTimer -= intervalMillis;
			if (animTimer <= 0) {
				frameIndex = (frameIndex + 1) % 2 + 3;
				animTimer = fullTimer / 2;
			}
			// Once the shared scaredTimer expires, the frog holds still for a further 500 ms, then
			// flees.
			if (scaredTimer <= 0) {
				velocityX = 0;
				velocityY = 0;
				jumpUpTimer -= intervalMillis;
				if (jumpUpTimer < 0) {
					flee();
				}
			}
			setPosition((int) pX, (int) pY);

			break;
		}
	}

	public boolean isHitBoundary() {
		return hitBoundary;
	}

	/**
	 * In DROPIN the index refers to the spindrift frames; in every other state it refers to this
	 * frog type's frames.
	 */
	public Bitmap getCurrentBitmap() {

		if (FrogAction.DROPIN != state) {
			return currentFrames[frameIndex].c();
		} else {
			return spindriftFrames[frameIndex].c();
		}
	}

	/**
	 * Action codes: 1 jump, 2 scare, 3 jump up, 4 grasp, 5 escape. Any other code does nothing.
	 */
	public void doAction(int action) {
		switch (action) {
		case 1: {// Jump
			switch (direction) {
			case 1: {
				// Direction 1 targets two units to the left with speed up and left. If the target
				// would leave the screen, the frog wraps to the right edge.
				targetX = centerX - 2 * unit;
				targetY = centerY;
				velocityX = -speed;
				velocityY = -speed;
				// Example with unit 60 and centre 80: the target is -40, and -40 + 30 < 0, so with
				// width 800 the target becomes 680 and the frog is placed at x 800.
				if ((targetX + frameWidth / 2) < 0) {
					targetX = screenWidth - 2 * unit;
					setPosition(screenWidth, centerY);
				}
				break;
			}
			// Direction 2 travels three units at double speed, with vertical speed equal to
			// horizontal, so both are negative.
			case 2: {
				targetX = centerX - 3 * unit;
				targetY = centerY;
				velocityX = -speed * 2;
				velocityY = velocityX;
				if ((targetX + frameWidth / 2) < 0) {
					targetX = screenWidth - 3 * unit;
					setPosition(screenWidth, centerY);
				}
				break;
			}
			// Directions 3 and 4 mirror 1 and 2 to the right, wrapping to x 0 if the target passes
			// the right edge.
			case 3: {
				targetX = centerX + 2 * unit;
				targetY = centerY;
				velocityX = speed;
				velocityY = -speed;
				if ((targetX - frameWidth / 2) > FrogActivity.getScreenWidth()) {
					targetX = 2 * unit;
					setPosition(0, centerY);
				}
				break;
			}
			case 4: {
				targetX = centerX + 3 * unit;
				targetY = centerY;
				velocityX = speed * 2;
				velocityY = -velocityX;
				if ((targetX - frameWidth / 2) > FrogActivity.getScreenWidth()) {
					targetX = 3 * unit;
					setPosition(0, centerY);
				}
				break;
			}
			default:
				break;
			}
			jumpStep = 0;
			state = FrogAction.JUMP;
			jumpTimer = 0;
		}
			break;
		case 2: // Scare
			if (FrogAction.STOP == state) {
				// Speed is chosen so the frog would reach the 3/8 line in half a second. With
				// height 480 and centre 300 it is -240, meaning upward.
				velocityY = (FrogActivity.getScreenHeight() / 8 * 3 - centerY) * 2;
				velocityX = 0;
				state = FrogAction.SCARED;
			}
			break;
		case 3: // Jump up
			if (FrogAction.STOP == state) {
				velocityX = 0;
				// Like scare, but at half the speed, so the frog reaches the 3/8 line in about a
				// second.
				velocityY = FrogActivity.getScreenHeight() / 8 * 3 - centerY;
				state = FrogAction.JUMPUP;
			}
			break;
		case 4:// Grasp
			if (FrogAction.SCARED == state) {
				velocityX = 0;
				velocityY = 0;

				// Grasp only works while SCARED. It picks a random frame from 0 to 9 and pins the
				// frog at the horizontal centre, near minY.
				frameIndex = (int) (Math.random() * 10);
				setPosition(screenWidth >> 1, minY + currentFrames[frameIndex].e() / 2);
				state = FrogAction.GRASPED;
			}
			break;
		case 5: // Escape
			// Works from any state, including mid-jump or while grasped.
			flee();
			break;
		}
	}

	/**
	 * Runs horizontally toward the far half at a quarter of the screen width per second and falls
	 * at screen height per second. Frame 6 is used when starting left, frame 5 when starting
	 * right.
	 */
	private void flee() {
		if (centerX < screenWidth / 2) {
			velocityX = screenWidth / 4;
			frameIndex = 6;
		} else {
			velocityX = -screenWidth / 4;
			frameIndex = 5;
		}
		velocityY = screenHeight;
		state = FrogAction.ESCAPE;
	}

	public int getLeft() {
		return (int) left;
	}

	public int getTop() {
		return (int) top;
	}

	public int getBottom() {
		return (int) (top + frameHeight);
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getFrogTypeId() {
		return frogTypeId;
	}

	public FrogAction getState() {
		return state;
	}

	/**
	 * Combines this frog's copied difficulty with the global threshold; only a true result
	 * switches the state to CATCHED.
	 */
	public boolean tryCatch() {
		if (ImageScaler.chance(catchDifficulty, catchThreshold)) {
			state = FrogAction.CATCHED;
			return true;
		} else {
			return false;
		}
	}

	public int getHalfWidth() {
		return frameWidth / 2;
	}

	public boolean isFinished() {
		return finished;
	}

	public void markFinished() {
		finished = true;
	}

	/**
	 * Ends the frog without the drop animation.
	 */
	public void kill() {
		state = FrogAction.DEATH;
	}
}
