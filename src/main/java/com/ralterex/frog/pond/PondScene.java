/*
 * Runs the pond game scene: loadAssets builds the hands, the first wave of frogs, the images and
 * the sounds, update advances timers and frogs each frame, draw paints the pond, HUD and overlays,
 * and the handle methods turn touches into hand switches, paid catch swings and stop-menu choices.
 * These methods share mutable state between frames: the frog array and frogCount, which each new
 * wave replaces, and the flags isStopPressed, isOpening, isCatching, isWaiting and isFading, which
 * gate what update and draw do. Until isLoaded() holds, update only cycles the loading text and
 * draw shows only the loading image. Screen changes and resource drops go through posted Runnables
 * or delayed messages on the activity's handler. release calls g() on each image and nulls its
 * field.
 */
package com.ralterex.frog.pond;

import android.graphics.Bitmap;

import com.ralterex.frog.CoinAnimation;
import com.ralterex.frog.DiceRoller;
import com.ralterex.frog.Frog;
import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.R;
import com.ralterex.frog.ScorePopup;
import com.ralterex.frog.TouchButton;
import com.ralterex.frog.data.GameData;
import com.ralterex.frog.hand.HandController;
import com.ralterex.network.AppConfig;
import com.ralterex.particle.ParticleSystem;
import com.ralterex.state.FrogAction;
import com.ralterex.state.GamePhase;

import org.loon.framework.android.game.b.a.j;

public final class PondScene extends Utils {
	/**
	 * These static layout values are read once, when the class loads, so they follow the screen
	 * size at that moment.
	 */
	private static final int screenWidth = FrogActivity.getScreenWidth();
	private static final int screenHeight = FrogActivity.getScreenHeight();
	private static final int leftEdge = screenWidth / 10;
	private static final int columnWidth = screenWidth / 8;
	/**
	 * Six lanes span the screen; with a 480-pixel-wide screen laneWidth is 80, so a frog centred
	 * at x 250 falls in lane 3.
	 */
	private static final int laneWidth = screenWidth / 6;
	private static final int laneTopY = screenHeight * 3 / 8;
	private static final int digitSpacing = screenWidth / 320;
	private static final int textOffsetX = screenWidth / 120;
	private static final int textOffsetY = screenWidth / 24;
	private static final int smallTextSize = screenWidth / 48;

	private static int halfScreenWidth = screenWidth / 2;
	private static int halfScreenHeight = screenHeight;

	// Positions of the pond decorations
	private static final int leafX1 = FrogActivity.getScreenWidth() / 6;
	private static final int leafX2 = FrogActivity.getScreenWidth() / 4;
	private static final int leafX3 = FrogActivity.getScreenWidth() / 2;
	private static final int leafX4 = FrogActivity.getScreenWidth() / 5 * 3;
	private static final int leafX5 = FrogActivity.getScreenWidth() / 10 * 9;

	private static final int leafY1 = FrogActivity.getScreenHeight() / 5 * 3;
	private static final int leafY2 = FrogActivity.getScreenHeight() / 4 * 3;
	private static final int leafY3 = FrogActivity.getScreenHeight() / 5 * 3;
	private static final int leafY4 = FrogActivity.getScreenHeight() / 3 * 2;
	private static final int leafY5 = FrogActivity.getScreenHeight() / 4 * 3;

	private static final int cellSize = (int) (screenWidth / 7.2);

	private FrogActivity activity;
	private ScorePopup scorePopup;
	private CoinAnimation effects;
	private ParticleSystem particleSystem;
	private HandController hands;
	private long lastFrameTime;
	private long frameStartTime;
	org.loon.framework.android.game.b.a.g loadingImage;
	org.loon.framework.android.game.b.a.g daypondImage;
	private int progressWidth;
	private boolean isStopPressed;
	private boolean isPopping;
	private boolean isFading;
	private final int maxDrops;
	private final int minDrops;
	private boolean hasTouchStart;
	private int touchDownX;
	private int touchDownY;
	/**
	 * One flag per lane, rebuilt for every wave so that each new frog takes a lane no earlier frog
	 * of the same wave holds.
	 */
	private boolean[] laneOccupied;
	/**
	 * Set by a paid swing and cleared when the catch timer runs out; while it is true, draw puts
	 * the hands and thumbs around the frogs.
	 */
	private boolean isCatching;
	private int fadeTimer;
	private int catchTimer;
	private boolean isWaiting;
	private int frameCounter;
	/**
	 * Waves left before the wave-end charge: each new wave takes one, and at zero the charge is
	 * made and the count goes back to 3. A paid swing in handlePress also refills it to 3.
	 */
	private int lives;
	private Frog[] frogs;
	private int frogCount;
	private org.loon.framework.android.game.b.a.g thumbLeftImage;
	private org.loon.framework.android.game.b.a.g thumbRightImage;
	private org.loon.framework.android.game.b.a.g handLeftImage;
	private org.loon.framework.android.game.b.a.g handRightImage;
	private org.loon.framework.android.game.b.a.g stopImage;
	private int stopX;
	private int stopY;
	private int stopLeft;
	private int stopTop;
	private int stopRight;
	private int stopBottom;
	private int stopMidY1;
	private int stopMidY2;
	private org.loon.framework.android.game.b.a.g levelImage;
	private org.loon.framework.android.game.b.a.g caoImage2;
	private org.loon.framework.android.game.b.a.g caoImage1;
	private org.loon.framework.android.game.b.a.g caoImage3;
	private org.loon.framework.android.game.b.a.g[] digitImages;
	private org.loon.framework.android.game.b.a.g progressImage;
	private org.loon.framework.android.game.b.a.g[] badgeFrames;
	private boolean isAnimating;
	/**
	 * Set once a stop-menu choice starts leaving the scene; after that, presses are dropped and
	 * update no longer runs the countdown, the frogs or the hands.
	 */
	private boolean isOpening;

	private final boolean isPaused = false;
	private GamePhase sceneState = GamePhase.INITIAL;
	private TouchButton shopButton;

	private int leftMargin;
	private int topMargin;
	private int eighthWidth;
	private int sixteenthHeight;

	private int pondX;
	private int pondY;
	private int sideX;
	private int sideY;

	/**
	 * When true, the next update restarts the frame clock and the drop countdown; it starts true
	 * and is set again on each resume from the stop menu.
	 */
	private boolean needResetTimer;

	private final int goldRightX;
	private final int scoreRightX;
	private final int hudY;
	private final long loadingDelay;

	/**
	 * Milliseconds until the frogs get doAction(2); it stays -1 until the first update sets it to
	 * loadingDelay.
	 */
	private long countdown;
	private final String[] loadingTexts;
	private int loadingTimer;
	private int dropState;
	private final int catchDuration;
	private int loadingFrame;

	private final int slot1X;
	private final int slot2X;
	private final int slot3X;
	private final int slot4X;
	private final int slot5X;
	private final int slotY;
	private final int leftButtonLeft;
	private final int leftButtonRight;
	private final int bottomTouchY;
	private final int rightButtonLeft;
	private final int rightButtonRight;
	private final int topStartX;
	private final int topY;
	private final int topWidth;
	private final int topButtonY;
	private final int badgeX;
	private final int zeroOffset;
	private final int progressX;
	private final int progressY;

	public PondScene() {
		activity = FrogActivity.getInstance();
		loadingImage = FrogActivity.getResourceManager().loadImage("loading.png");
		leftMargin = FrogActivity.getScreenWidth() / 10 + 10;
		topMargin = 20;
		eighthWidth = getWidth() / 8;
		sixteenthHeight = getHeight() / 16;
		needResetTimer = true;
		goldRightX = (int) (screenWidth * 0.9479167);
		scoreRightX = screenWidth / 5;
		// The cast applies to screenHeight alone, so the rest is int arithmetic: an 800-high
		// screen gives 800 * 373 / 400 = 746.
		hudY = (int) (screenHeight * 373) / 400;
		// The first drop comes 5000 ms after each timer reset, while later waves wait 1000 to 3000
		// ms.
		loadingDelay = 5000;
		countdown = -1;
		isOpening = false;
		loadingTexts = new String[] { "加载中.", "加载中..", "加载中...", "加载中...." };
		loadingTimer = 1000;
		loadingFrame = 0;
		dropState = 0;
		isCatching = false;
		catchTimer = 1000;
		catchDuration = 1000;
		isAnimating = false;
		isFading = false;
		fadeTimer = 500; // ms
		isWaiting = false;
		frameCounter = 0;
		isPopping = false;
		lives = 3;
		// Level icon slots sit at fixed fractions of the width, from left to right; draw fills one
		// slot per hand index.
		slot1X = (int) (screenWidth * 0.3645834);
		slot2X = (int) (screenWidth * 0.4270834);
		slot3X = (int) (screenWidth * 0.4833334);
		slot4X = (int) (screenWidth * 0.5416667);
		slot5X = (int) (screenWidth * 0.5979167);
		slotY = (int) (screenHeight * 0.909375);
		// Hit ranges for the previous-hand and next-hand buttons; handlePress compares with strict
		// inequalities, so a touch exactly on an edge selects neither.
		leftButtonLeft = (int) (screenWidth * 0.2395834);
		leftButtonRight = (int) (screenWidth * 0.3541667);
		bottomTouchY = (int) (screenHeight * 0.89375);
		rightButtonLeft = (int) (screenWidth * 0.6645834);
		rightButtonRight = (int) (screenWidth * 0.78125);
		topStartX = (int) (screenWidth * 0.36);
		topY = (int) (screenHeight * 0.0675);
		topWidth = (int) (screenWidth * 0.6);
		topButtonY = topY;
		badgeX = (int) (screenWidth * 0.4729167);
		zeroOffset = 0;
		progressX = (int) (screenWidth * 0.30625);
		progressY = (int) (screenHeight * 0.05625);
		isStopPressed = false;
		maxDrops = 160;
		minDrops = 100;
		hasTouchStart = false;
	}

	@Override
	public final void handleDrag(j event) {
		// Every move spawns particles at the event point and passes the event to the shop button's
		// hold; for touchAction 2 the first such event records where the drag began.
		if (isTransitioning() || !isLoaded())
			return;

		int currentX = (int) event.a();
		int currentY = (int) event.b();

		particleSystem.spawnAt(currentX, currentY);
		int touchAction = event.c();

		shopButton.hold(event);

		if (touchAction == 2) {

			if (hasTouchStart) {
				int deltaX = (int) event.a() - touchDownX;
				if (deltaX >= 0) {

				}
			} else {
				// Remember where the drag started
				touchDownX = (int) event.a();
				touchDownY = (int) event.b();
				// hasTouchStart stays true from here on, so later drags are measured against this
				// first point.
				hasTouchStart = true;
			}

		}
	}

	@Override
	public final void handlePress(j event) {
		// Ignored while transitioning or loading. In normal play the regions are tested in this
		// order: top-left corner, top-right corner, shop button, bottom bar, then the middle band,
		// which starts a paid swing. While the stop menu shows, only its three stacked zones
		// respond.
		if (isTransitioning() || !isLoaded())
			return;

		int touchX = (int) event.a();
		int touchY = (int) event.b();
		event.c();

		// Once a stop-menu choice has started leaving the scene, later presses return here, so
		// that choice cannot fire a second time.
		if ((isOpening)) {
			return;
		} else {
			if (!isStopPressed) {
				particleSystem.respawn(touchX, touchY);

				// Check for pause (top-left)
				if (touchX < leftEdge && touchY < screenHeight / 10) {
					// From here on update returns early and draw adds the stop image, until the
					// bottom zone or onBack clears the flag.
					isStopPressed = true;

				} else if (touchX > screenWidth * 9 / 10 && touchY < screenHeight / 10) {
					// Top-right corner: notify the activity after a short delay
					activity.messageHandler.sendEmptyMessageDelayed(52, 100);

				} else if (shopButton.press(event)) {
					// Shop button pressed: handled on release
				} else if (touchY < screenHeight && touchY > bottomTouchY) {
					// Bottom bar: switch hand
					if (touchX < leftButtonRight && touchX > leftButtonLeft) {
						hands.previousHand();
					} else if (touchX > rightButtonLeft && touchX < rightButtonRight) {
						hands.nextHand();
					}
					// With sound on, the sound plays for any bottom-bar tap, even outside both hand
					// buttons.
					if (activity.isSoundEnabled()) {
						loadSound(R.raw.paopao).e();
					}
				} else if (touchY > screenHeight / 10 && touchY < screenHeight / 10 * 9) {
					// A swing costs one gold per frog. With 3 gold and 4 frogs, message 201 is
					// sent and nothing starts; with 4 gold the swing starts, lives refill to 3 and
					// 4 gold is spent. A press while the hands are already grabbing does nothing.
					if (!hands.isGrabbing()) {/* 甩起来抓取 */
						if (frogCount > GameData.getGold()) {
							FrogActivity.getInstance().messageHandler.sendEmptyMessage(201);
						} else {
							hands.startSwing();
							isCatching = true;
							lives = 3;
							GameData.spendGold(frogCount);
							GameData.countAction();
						}
					}
				}

			} else if (touchX > stopLeft && touchX < stopRight) {
				if (touchY > stopTop && touchY < stopMidY1) {
					isOpening = true;
					activity.messageHandler.sendEmptyMessageDelayed(2, 100);

				} else if (touchY > stopMidY1 && touchY < stopMidY2) {
					isOpening = true;
					post(new OpenShopTask(this));

				} else if (touchY > stopMidY2 && touchY < stopBottom) {
					isStopPressed = false;
					// update skipped every frame while paused, so lastFrameTime is stale; the
					// reset keeps the paused time out of the next frameTime.
					needResetTimer = true;
				}
			}

		}

	}

	public final void resetTimer() {
		// The next update restarts the frame clock and sets countdown back to loadingDelay, the
		// same as a resume.
		this.needResetTimer = true;
	}

	@Override
	public final void leaveScene() {
		// The loading image is freed later by a posted ReleaseLoadingTask, which checks for null,
		// so a repeated leave skips it.
		post(new ReleaseLoadingTask(this));
		System.gc();
	}

	@Override
	public final void handleRelease(j event) {
		if (isTransitioning() || !isLoaded())
			return;

		event.a();
		event.b();
		event.c();

		// Every release sets the particle system to state 2, whether or not the shop button was
		// hit.
		particleSystem.setState(2);

		// A click resets the button, and 100 ms later message 51 goes to the activity.
		if (shopButton.click(event)) {
			shopButton.reset();
			// Open the shop after a short delay
			activity.messageHandler.sendEmptyMessageDelayed(51, 100);
		}

	}

	@Override
	public final void onBack() {
		// Back first closes the stop menu and resets the clock; otherwise it sends message 302 and
		// posts OpenResultTask, which swaps in MenuScreen2.
		if (isStopPressed) {
			isStopPressed = false;
			needResetTimer = true;

		} else {
			FrogActivity.instance.messageHandler.sendEmptyMessage(302);
			post(new OpenResultTask(this));

		}
	}

	@Override
	public final void loadAssets() {
		daypondImage = FrogActivity.getResourceManager().loadImage("daypond.png");
		pondX = (int) (screenWidth * 0.82);
		pondY = (int) (screenHeight * 0.74);
		sideX = (int) (screenWidth * 0.65);
		sideY = (int) (screenHeight * 0.74);
		// The hands must exist before frogCount is read from them.
		hands = new HandController(this);
		caoImage1 = FrogActivity.getResourceManager().loadImage("cao1.png");
		caoImage2 = FrogActivity.getResourceManager().loadImage("cao2.png");
		caoImage3 = FrogActivity.getResourceManager().loadImage("cao3.png");
		// frogCount comes from the current hand index, so the chosen hand sets both the wave size
		// and the gold cost of a swing.
		frogCount = hands.getHandIndex();
		laneOccupied = new boolean[6];
		frogs = new Frog[frogCount];
		// Each frog is rolled and put in the lane under its centre. If that lane is taken, the
		// lanes above it are probed with wrap-around (lane 5 goes to 0), and the frog is moved to
		// the free lane's left edge plus its half width. The probe ends only while some lane is
		// free, so a wave can hold at most six frogs.
		for (int a = 0; a < frogCount; a++) {
			frogs[a] = DiceRoller.roll(frogCount);
			int lane = frogs[a].getCenterX() / laneWidth;
			if (laneOccupied[lane]) {
				lane++;
				lane %= 6;
				while (laneOccupied[lane]) {
					lane++;
					lane %= 6;
				}
				frogs[a].setPosition(lane * laneWidth + frogs[a].getHalfWidth(), frogs[a].getCenterY());
				laneOccupied[lane] = true;
			} else if (frogs[a].getCenterX() > leafX1 && frogs[a].getCenterX() < leafX1 + caoImage2.d()
					&& frogs[a].getCenterY() > leafY1) {
				frogs[a].setPosition(frogs[a].getCenterX(), laneTopY);
				laneOccupied[lane] = true;
			} else if (frogs[a].getCenterX() > leafX3 && frogs[a].getCenterX() < leafX3 + caoImage2.d()
					&& frogs[a].getCenterY() > leafY3) {
				frogs[a].setPosition(frogs[a].getCenterX(), laneTopY);
				laneOccupied[lane] = true;
			} else {
				laneOccupied[lane] = true;
			}
		}
		handLeftImage = FrogActivity.getResourceManager().loadImage("lefthand.png");
		handRightImage = FrogActivity.getResourceManager().loadImage("righthand.png");
		thumbLeftImage = FrogActivity.getResourceManager().loadImage("leftthumb.png");
		thumbRightImage = FrogActivity.getResourceManager().loadImage("rightthumb.png");

		// Load digit sprite sheet from "figure.png" and split into individual digits
		org.loon.framework.android.game.b.a.g digitSheet = FrogActivity.getResourceManager().loadImage("figure.png");
		int digitSheetWidth = digitSheet.d();
		int digitSheetHeight = digitSheet.e();
		// Trim the width to a multiple of 10 so that every digit has the same whole width
		int adjustedDigitWidth = digitSheetWidth / 10 * 10;
		// For a d() of 487 the sheet is rescaled to a 480-pixel-wide bitmap, so each of the ten
		// slices is 48 wide, and slice k is the one draw uses for digit k.
		org.loon.framework.android.game.b.a.g digitSheetWrapper = new org.loon.framework.android.game.b.a.g(
				Bitmap.createScaledBitmap(digitSheet.c(), adjustedDigitWidth, digitSheetHeight, true));

		// Determine individual digit size using the actual wrapper dimensions
		int exactDigitWidth = digitSheetWrapper.d() / 10;
		digitImages = org.loon.framework.android.game.d.a_2.a(digitSheetWrapper, exactDigitWidth,
				digitSheetWrapper.e());

		if (digitSheet != null) {
			digitSheet.g();
		}
		digitSheetWrapper.g();
		effects = new CoinAnimation();
		levelImage = FrogActivity.getResourceManager().loadImage("froglevel.png");
		// Load badge sprite sheet and split into frames
		org.loon.framework.android.game.b.a.g badgeSheet = FrogActivity.getResourceManager().loadImage("badge.png");
		// The badge sheet is cut with d() / 6 and e() / 2 as slice sizes. draw picks a frame by
		// GameData.getLevelIndex(), so that index must stay below the number of frames.
		int badgeCols = badgeSheet.d() / 6;
		int badgeRows = badgeSheet.e() / 2;
		badgeFrames = org.loon.framework.android.game.d.a_2.a(badgeSheet, badgeCols, badgeRows);
		progressImage = FrogActivity.getResourceManager().loadImage("progress.png");
		stopImage = FrogActivity.getResourceManager().loadImage("stop.png");
		// The stop image is centred; its bounds and the two third-lines feed the stop-menu hit
		// test in handlePress.
		stopX = (FrogActivity.getScreenWidth() - stopImage.d()) / 2;
		stopY = (FrogActivity.getScreenHeight() - stopImage.e()) / 2;
		stopLeft = stopX;
		stopTop = stopY;
		stopRight = stopLeft + stopImage.d();
		stopBottom = stopTop + stopImage.e();
		stopMidY1 = stopTop + stopImage.e() / 3;
		stopMidY2 = stopTop + stopImage.e() / 3 * 2;
		if (badgeSheet != null) {
			badgeSheet.g();
		}
		loadSound(R.raw.dropin);
		loadSound(R.raw.gold);
		particleSystem = new ParticleSystem();
		particleSystem.setState(1);
		scorePopup = new ScorePopup();
		// The background is set through a posted ShowPondTask once daypondImage has been loaded.
		post(new ShowPondTask(this));

		// This runs once per loadAssets call, not once per frame.
		if (GameData.getGold() < 100 && AppConfig.isNetworkAvailable()) {
			GameData.setRewardShown(true);
			FrogActivity.getInstance().showAd();
			FrogActivity.getInstance().messageHandler.sendEmptyMessageDelayed(100, 60000);
		}
		shopButton = new TouchButton(screenWidth * 8 / 10, "top_shop1.png", "top_shop2.png");
		loadSound(R.raw.paopao);

	}

	@Override
	public final void update() {
		// Returning here also leaves lastFrameTime untouched, which is why every resume sets
		// needResetTimer.
		if (isTransitioning() || isStopPressed)/* 加载或暂停 */
			return;
		if (needResetTimer) {
			frameStartTime = System.currentTimeMillis();
			lastFrameTime = frameStartTime;
			countdown = loadingDelay;
			needResetTimer = false;
		}
		long currentTime = System.currentTimeMillis();
		// frameTime is the milliseconds since the last update that got this far, and it drives
		// every countdown below.
		long frameTime = currentTime - lastFrameTime;
		lastFrameTime = currentTime;
		if (isLoaded()) {

			if (!isOpening) {
				// countdown is reloaded only when a new wave spawns, so once it reaches zero every
				// frame sends doAction(2) again until that happens.
				countdown -= frameTime;
				// Check if it's time to drop bugs based on countdown timer
				if (countdown <= 0) {
					// Trigger the drop action on every frog
					for (int k = 0; k < frogCount; k++) {
						if (k < frogCount) {
							frogs[k].doAction(2);
						} else {
							frogs[k].doAction(3);
						}
					}
				}

				int frogsRemaining = frogCount; // Counter for frogs still active on screen
				// Update animation of all frogs
				for (Frog frog : frogs) {
					// Make frogs jump if the hands are swinging too fast

					if (hands.isSwingingFast() && frog.getState() == FrogAction.SCARED) {

						if (frog.isHitBoundary()) {
							frog.doAction(4);
						}

					}
					frog.update(frameTime);

					if (FrogAction.DROPIN == frog.getState() && !frog.isFinished()) {
						// Frog has dropped in — play drop sound once per drop
						// event
						if (activity.isSoundEnabled()) {
							loadSound(R.raw.dropin).e();
							frog.markFinished();
						}
					}

					// Count frogs that are caught or dead
					if (FrogAction.CATCHED == frog.getState() || FrogAction.DEATH == frog.getState()) {
						frogsRemaining--;
					}
					// Because this check sits inside the loop, the count reaches zero only at the
					// last frog, and only when every frog is caught or dead. While waiting or
					// fading, the old wave stays until that phase ends.
					if (frogsRemaining == 0) {
						// Ready for next wave — only when all frogs are gone
						if (!isWaiting) {
							if (!isFading) {
								// All frogs gone — spawn a new wave
								frogCount = hands.getHandIndex();

								// The new wave takes its size from the current hand index and uses
								// the same lane probe as loadAssets, without the decoration lift.
								frogs = new Frog[frogCount];

								laneOccupied = new boolean[6];
								for (int a = 0; a < frogCount; a++) {
									frogs[a] = DiceRoller.roll(frogCount);
									int lane = frogs[a].getCenterX() / laneWidth;
									// Find an empty lane for the new frog
									if (laneOccupied[lane]) {
										lane++;
										lane %= 6;
										while (laneOccupied[lane]) {
											lane++;
											lane %= 6;
										}
										frogs[a].setPosition(lane * laneWidth + frogs[a].getHalfWidth(),
												frogs[a].getCenterY());
										laneOccupied[lane] = true;
									} else {
										laneOccupied[lane] = true;
									}
								}
								// Every new wave takes a life. At zero, message 58 is sent and
								// frogCount gold is charged, capped at the balance: with 2 gold
								// and 4 frogs, 2 is spent.
								lives--;
								if (lives == 0) {
									/* 生命值耗完，需要扣除费用 */
									lives = 3;
									FrogActivity.instance.messageHandler.sendEmptyMessage(58);
									if (frogCount > GameData.getGold()) {
										GameData.spendGold(GameData.getGold());
									} else
										GameData.spendGold(frogCount);
								}
								// Reset the drop timer with a random delay
								// between 1 and 3
								// seconds
								countdown = (long) (Math.random() * 3 + 1) * 1000;
							}
						}

					}
				}
				// The hands advance only while no stop-menu choice is leaving the scene.
				hands.update(frameTime);
			}

			// Only one phase runs per frame, in the order fading, waiting, catching: catch (1000
			// ms), then hold (1000 ms), then fade (500 ms), then hands.reset().
			if (isFading) {
				// Count down before resetting the hands
				fadeTimer -= frameTime;
				if (fadeTimer <= 0) {
					isFading = false;
					hands.reset();
					// Reset timer for next cycle
					fadeTimer = 500; // Reset timer value
				}
			} else if (isWaiting) {
				// Wait before initiating fade
				fadeTimer -= frameTime;
				if (fadeTimer <= 0) {
					isWaiting = false;
					fadeTimer = 500;
					isFading = true; // Begin fade process
				}
			} else if (isCatching) {
				// Count down timer for the grab animation
				catchTimer -= frameTime;
				// Each grasped frog that has hit the boundary gets one try. A success adds gold
				// for its type id and sets a 1000 ms hold before the 500 ms fade; a miss gets
				// doAction(5). Further catches in the same pass just set the same hold again.
				if (catchTimer < 0) {
					// Attempt to capture grasped frogs
					for (Frog frog : frogs) {
						if (FrogAction.GRASPED == frog.getState() && frog.isHitBoundary()) {
							boolean caught = frog.tryCatch();
							if (caught) {
								GameData.addGoldEarned(frog.getFrogTypeId());
								isWaiting = true; // transition to waiting
													// state
								fadeTimer = 1000; // hold before fading

							} else {
								// Missed catch, jump away
								frog.doAction(5);
							}
						}
					}

					// Reset catch timer after all frogs processed
					catchTimer = 1000;
					isAnimating = false;
					isCatching = false;
				}
			}

			// Compute progress bar width based on current level progress
			progressWidth = GameData.getLevelProgress() * progressImage.d() / 100;
			// Update coin animation
			effects.update(frameTime);
			if (effects.finished) {
				if (activity.isSoundEnabled()) {
					loadSound(R.raw.gold).e();// Collect coins
					effects.finished = false;
				}
			}

			// Update particle system logic
			if (particleSystem.isActive()) {
				particleSystem.update();
			}
			// Update scoring popup display
			if (scorePopup.isActive()) {
				scorePopup.update(frameTime);
			}
		} else {
			// Update loading animation if assets not yet loaded

			loadingTimer -= frameTime;
			if (loadingTimer <= 0) {
				loadingFrame++;
				loadingFrame %= 4;
				loadingTimer = 1000;
			}
		}
	}

	@Override
	public final void draw(org.loon.framework.android.game.b.a.a.a g) {

		if (isLoaded()) {
			g.a(badgeFrames[GameData.getLevelIndex()], badgeX, 0);

			g.a(textOffsetY);

			// Draw the pond decorations
			g.a(caoImage2, leafX1, leafY1);
			g.a(caoImage1, leafX2, leafY2);
			g.a(caoImage1, leafX3, leafY3);
			g.a(caoImage3, leafX4, leafY4);
			g.a(caoImage2, leafX5, leafY5);
			// Frogs are drawn in layers: idle frogs first, then the hands while catching, then
			// scared or grasped frogs above the hands, then the thumbs above those, so a held frog
			// sits between the hands and the thumbs.
			for (Frog frog : frogs) {
				if (FrogAction.CATCHED != frog.getState() && FrogAction.DEATH != frog.getState()
						&& FrogAction.SCARED != frog.getState() && FrogAction.GRASPED != frog.getState()) {
					// Draw regular frogs not in special states
					g.a(frog.getCurrentBitmap(), frog.getLeft(), frog.getTop());
					// Each frog drawn here has its type id written textOffsetY below its bottom.
					g.a(String.valueOf(frog.getFrogTypeId()), frog.getCenterX() - textOffsetX,
							frog.getBottom() + textOffsetY, org.loon.framework.android.game.b.a.b_2.h);
				}
			}
			if (isCatching) {
				hands.drawHands(g);
			}
			for (Frog bug : frogs) {
				if (FrogAction.SCARED == bug.getState() || FrogAction.GRASPED == bug.getState()) {
					// Draw frogs that are scared or grasped
					g.a(bug.getCurrentBitmap(), bug.getLeft(), bug.getTop());
					g.a(String.valueOf(bug.getFrogTypeId()), bug.getCenterX() - textOffsetX,
							bug.getBottom() + textOffsetY, org.loon.framework.android.game.b.a.b_2.h);
				}
			}
			if (isCatching) {
				hands.drawThumbs(g);
			}
			g.a(smallTextSize);
			int handCount = hands.getHandIndex();
			// One level icon is drawn per hand index from 1 to 5; any other value draws none.
			switch (handCount) {
			case 1:
				g.a(levelImage, slot1X, slotY);
				break;
			case 2:
				g.a(levelImage, slot1X, slotY);
				g.a(levelImage, slot2X, slotY);
				break;
			case 3:
				g.a(levelImage, slot1X, slotY);
				g.a(levelImage, slot2X, slotY);
				g.a(levelImage, slot3X, slotY);
				break;
			case 4:
				g.a(levelImage, slot1X, slotY);
				g.a(levelImage, slot2X, slotY);
				g.a(levelImage, slot3X, slotY);
				g.a(levelImage, slot4X, slotY);
				break;
			case 5:
				g.a(levelImage, slot1X, slotY);
				g.a(levelImage, slot2X, slotY);
				g.a(levelImage, slot3X, slotY);
				g.a(levelImage, slot4X, slotY);
				g.a(levelImage, slot5X, slotY);
				break;
			default:
				break;
			}
			int currentGold = GameData.getGold();
			if (currentGold == 0) {
				// Display zero when no coins are present
				g.a(digitImages[0], goldRightX - digitImages[0].d(), hudY);
			} else {
				// Draw each digit of the coin value from right to left
				int digitPosition = 0;
				// Digits are right-aligned at goldRightX. With 48-wide digits and spacing 1, 407 puts
				// 7 at goldRightX−49, 0 at −98 and 4 at −147. A negative value would give a negative
				// digit index.
				while (currentGold != 0) {
					int digit = currentGold % 10;
					// Shift digit leftward for alignment
					int digitX = goldRightX - (digitImages[digit].d() + digitSpacing) * (digitPosition + 1);
					// Draw the appropriate digit image
					g.a(digitImages[digit], digitX, hudY);

					// Remove last digit and move to next position
					currentGold /= 10;
					digitPosition++;
				}
			}

			// Render the player's current score
			int currentScore = GameData.getScores();
			// The score uses the same right-aligned digit scheme as the gold, anchored at
			// scoreRightX, so a score of zero still shows one digit.
			if (currentScore == 0) {
				// Show zero if no score recorded
				g.a(digitImages[0], scoreRightX - digitImages[0].d(), hudY);
			} else {
				// Draw each digit of the score from right to left
				int scorePosition = 0;
				while (currentScore != 0) {
					int digit = currentScore % 10;
					// Shift digit leftward for alignment
					int digitX = scoreRightX - (digitImages[digit].d() + digitSpacing) * (scorePosition + 1);
					// Draw the appropriate digit image
					g.a(digitImages[digit], digitX, hudY);

					// Remove last digit and move to next position
					currentScore /= 10;
					scorePosition++;
				}
			}

			// progressWidth, computed in update, is passed as the drawn size of the progress
			// image.
			g.a(progressImage, progressX, progressY, progressWidth, progressImage.e());

			if (particleSystem.isActive()) {
				// Draw any active particle effects
				particleSystem.draw(g.g());
			}

			effects.draw(g);

			// Display score points popup
			scorePopup.draw(g);

			// Animate caught frogs while waiting after a catch
			if (isWaiting) {
				hands.drawHands(g);
				for (Frog frog : frogs) {
					if (FrogAction.CATCHED == frog.getState()) {
						// Cycle animation frame for catch effect
						g.a(frog.getFrameBitmap(frameCounter++ % 2 + 12), frog.getLeft(), frog.getTop());
					}
				}
				hands.drawThumbs(g);
			}
			// Fists replace the hands during the fade; outside it, the idle hands are shown
			// whenever they are not grabbing.
			if (isFading) {
				// Render fists
				hands.drawFists(g);
			} else if (!hands.isGrabbing()) {
				// Draw the idle hands
				hands.drawHands(g);
			}
			// Draw shop button
			shopButton.draw(g);

			// Show pause menu when stop is pressed
			if (isStopPressed) {
				g.a(stopImage, stopX, stopY);
			}

		} else {
			// Before loading finishes, the only things drawn are a white fill, the centred loading
			// image and the cycling text.
			g.g().drawColor(0xFFFFFFFF);
			// Display loading progress animation
			g.a(30);
			g.a(loadingImage, getCenterX() - loadingImage.d() / 2, getCenterY() - loadingImage.e() / 2);
			g.a(loadingTexts[loadingFrame], getWidth() - 180, getHeight() - 10,
					org.loon.framework.android.game.b.a.b_2.a);
		}

	}

	@Override
	public final Frog[] getBugs() {
		// Returns the live array, which update replaces on each new wave and release sets to null.
		return frogs;
	}

	@Override
	public final void release() {
		// Each resource is freed and its field nulled, so a second call skips anything already
		// gone. Because frogs and hands become null, update and draw must not run after this.
		FrogActivity.instance.messageHandler.sendEmptyMessage(301);
		if (frogs != null) {
			for (Frog frog : frogs) {
				if (frog != null) {
					Frog.releaseAssets();
				}
			}
			frogs = null;
		}
		if (scorePopup != null) {
			ScorePopup.reserve();
		}
		if (effects != null) {
			effects.releaseFrames();
			effects = null;
		}
		if (daypondImage != null) {
			daypondImage.g();
			daypondImage = null;
		}
		if (loadingImage != null) {
			loadingImage.g();
			loadingImage = null;
		}
		if (hands != null) {
			hands.dispose();
			hands = null;
		}

		if (handLeftImage != null) {
			handLeftImage.g();
			handLeftImage = null;
		}

		if (handRightImage != null) {
			handRightImage.g();
			handRightImage = null;
		}

		if (thumbLeftImage != null) {
			thumbLeftImage.g();
			thumbLeftImage = null;
		}

		if (thumbRightImage != null) {
			thumbRightImage.g();
			thumbRightImage = null;
		}

		if (digitImages != null) {
			for (org.loon.framework.android.game.b.a.g digitImage : digitImages) {
				digitImage.g();
			}
			digitImages = null;
		}

		if (effects != null) {
			effects.releaseImages();
			effects = null;
		}

		if (caoImage1 != null) {
			caoImage1.g();
			caoImage1 = null;
		}
		if (caoImage2 != null) {
			caoImage2.g();
			caoImage2 = null;
		}
		if (caoImage3 != null) {
			caoImage3.g();
			caoImage3 = null;
		}

		if (levelImage != null) {
			levelImage.g();
			levelImage = null;
		}

		if (badgeFrames != null) {
			for (org.loon.framework.android.game.b.a.g badgeFrame : badgeFrames) {
				badgeFrame.g();
			}
			badgeFrames = null;
		}

		if (progressImage != null) {
			progressImage.g();
			progressImage = null;
		}

		if (stopImage != null) {
			stopImage.g();
			stopImage = null;
		}

		if (scorePopup != null) {
			ScorePopup.releaseResources();
			scorePopup = null;
		}
		System.gc();
		System.gc();
	}

}
