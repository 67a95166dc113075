/*
 * Runs the pond play scene. a() loads and rescales the images, builds the lily pad controller,
 * trap, tongue and shop button, and fills the static bug array with one bug per tongue ammo level.
 * c() advances the game by the real time elapsed since the last tick: it runs the spawn timer,
 * updates the bugs, rerolls the array once every bug has died, and redraws plants and bug labels
 * into the shared off-screen buffer. The draw method paints the play field and the HUD, or a
 * loading screen while w() is false. The three j-taking overrides route touches to the pause menu,
 * shop, trap, ammo buttons and tongue launch. g() closes the pause menu or queues a switch to the
 * menu scene, and f() releases the loaded images and helpers.
 */
package com.ralterex.frog.pond;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralterex.frog.DiceRoller;
import com.ralterex.frog.Frog;
import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.R;
import com.ralterex.frog.TouchButton;
import com.ralterex.frog.data.GameData;
import com.ralterex.frog.hand.Tongue;
import com.ralterex.frog.hand.Trap;
import com.ralterex.frog.pad.LilyPad;
import com.ralterex.network.AppConfig;
import com.ralterex.state.FrogAction;
import com.ralterex.state.GamePhase;

import org.loon.framework.android.game.b.a.b_2;
import org.loon.framework.android.game.b.a.g;
import org.loon.framework.android.game.b.a.j;

/**
 * 河水围绕的池塘场景
 */
public final class GameScene extends BugScene {

	private final boolean enabled = false;

	/**
	 * Read once when the class is initialised, so every static layout value below uses that same
	 * size.
	 */
	private static final int screenWidth = FrogActivity.getScreenWidth();

	private static final int screenHeight = FrogActivity.getScreenHeight();

	/**
	 * For a 480-pixel-wide screen these come to smallUnit 16, textOffsetX 4, textOffsetY 20 and
	 * digitSpacing 1.
	 */
	private static final int smallUnit = screenWidth / 30;

	private static final int textOffsetX = screenWidth / 120;

	private static final int textOffsetY = screenWidth / 24;

	private static final int digitSpacing = screenWidth / 320;

	private FrogActivity activity = null;

	private LilyPad frogController = null;

	/**
	 * 水潭背景
	 */
	private g dayBackground = null;
	/**
	 * 水潭背景
	 */
	g nightBackground = null;

	private g beamSprite = null;
	private Bitmap buffer = null;
	private Canvas canvas;
	private Paint paint;
	private long startTime;

	/**
	 * 游戏的状态
	 */
	private GamePhase state = GamePhase.INITIAL;

	/**
	 * 蛛网
	 */
	private g webSprite = null;
	private int webX;
	private int webY;

	/**
	 * 手
	 */
	private g handsSprite = null;
	private int handX;
	private int handY;
	/**
	 * 使用了蛛网后
	 */
	private g useWebSprite = null;

	private Tongue tongue = null;

	/**
	 * Static, so it is shared by every GameScene instance, and it is replaced as a whole whenever
	 * c() rerolls the bugs.
	 */
	private static Frog[] bugs;

	private final static int bottomLimit = screenHeight * 4 / 5;

	/**
	 * Centre of the final pair of 80-pixel ammo buttons in a(j). Because topBound equals the
	 * screen height, their band is the last 80 pixels of the screen.
	 */
	private static int leftBound = screenWidth / 2;

	private static int topBound = screenHeight;

	private int leftMargin = FrogActivity.getScreenWidth() / 10 + 10;
	private int topMargin = 20;
	private int edgeX = B() / 8;
	private int edgeY = C() / 16;

	/**
	 * Fixed positions where c() redraws the three plant images into the buffer on every tick.
	 */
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

	/**
	 * Set when the top or middle third of the pause menu is pressed. While it is set, a(j) ignores
	 * every touch, and only clearTouchBlock() clears it.
	 */
	private boolean touchBlocked = false;

	/**
	 * When true, the next tick starts its timing from now, so that tick's delta is zero.
	 */
	private boolean firstFrame = true;

	private long lastTickTime;

	/**
	 * 菜单高度
	 */
	private final int menuHeight = screenHeight / 8 * 3;

	private Trap trap;

	private g pendingSprite = null;

	/**
	 * Reloads spawnTimerMs each time it expires. A reroll of the bugs sets it to 5000 or 6000.
	 */
	private int spawnIntervalMs = 6 * 1000;

	private int spawnTimerMs = spawnIntervalMs;

	private final String[] loadingTexts = { "\u52a0\u8f7d\u4e2d.", "\u52a0\u8f7d\u4e2d..", "\u52a0\u8f7d\u4e2d...",
			"\u52a0\u8f7d\u4e2d...." };
	/**
	 * Counts down in c() while the loading screen shows, and advances loadingFrame through the
	 * four loadingTexts once per second.
	 */
	private int loadingFrameMs = 1000;

	private int loadingFrame = 0;

	/**
	 * 金币数字的右端位置
	 */
	private final int goldRightX = (int) (screenWidth * 0.936f);

	/**
	 * Shared baseline for the gold and score digits.
	 */
	private final int hudY = (screenHeight * 373 / 400);

	/**
	 * 分数数字的右端位置
	 */
	private final int scoreRightX = screenWidth / 5;

	private boolean ready = false;

	/**
	 * 数字
	 */
	private g[] digitSprites;

	/**
	 * 魔法数字
	 */
	private int lives = 3;
	/**
	 * Incremented once per caught bug on each tick, so caught bugs alternate between frames 12 and
	 * 13.
	 */
	private int catchedFrame = 0;

	/**
	 * 子弹等级
	 */
	private final int slotX1 = (int) (0.3645834 * FrogActivity
			.getScreenWidth());
	private final int slotX2 = (int) (0.4270834 * FrogActivity
			.getScreenWidth());
	private final int slotX3 = (int) (0.4833334 * FrogActivity
			.getScreenWidth());
	private final int slotX4 = (int) (0.5416667 * FrogActivity
			.getScreenWidth());
	private final int slotX5 = (int) (0.5979167 * FrogActivity
			.getScreenWidth());
	private final int slotY = (int) (0.909375 * FrogActivity.getScreenHeight());

	/**
	 * Left and right ammo buttons in the bottom strip. Touches count only strictly between each
	 * pair of bounds.
	 */
	private final int leftButtonLeft = (int) (0.2395834 * FrogActivity
			.getScreenWidth());
	private final int leftButtonRight = (int) (0.3541667 * FrogActivity
			.getScreenWidth());
	private final int bottomTouchY = (int) (0.89375 * FrogActivity
			.getScreenHeight());
	private final int rightButtonLeft = (int) (0.6645834 * FrogActivity
			.getScreenWidth());
	private final int rightButtonRight = (int) (0.78125 * FrogActivity
			.getScreenWidth());

	/**
	 * 升级菜单框
	 */
	private final int menuX = (int) (0.36 * FrogActivity.getScreenWidth());
	private final int menuTop = (int) (0.0675 * FrogActivity.getScreenHeight());
	private final int buttonX = (int) (0.6 * FrogActivity.getScreenWidth());
	private final int menuY = menuTop;
	/**
	 * 名次框
	 */
	private final int badgeX = (int) (0.4729167 * FrogActivity.getScreenWidth());
	private final int badgeOffset = 0;

	private g[] badgeSprites;

	/**
	 * 进度
	 */
	private final int progressX = (int) (0.30625 * FrogActivity
			.getScreenWidth());
	private final int progressY = (int) (0.05625 * FrogActivity
			.getScreenHeight());
	private g progressSprite;

	/**
	 * Recomputed on each tick from the level progress percentage.
	 */
	private int progressWidth;

	private boolean stopVisible = false;

	private g stopSprite;

	/**
	 * The pause image is centred on screen and split into three equal bands for touch tests. With
	 * a top of 100 and a height of 300, the bands break at 200 and 300. A touch exactly on a
	 * boundary matches no band.
	 */
	private int stopX;
	private int stopY;
	private int stopLeft;
	private int stopTop;
	private int stopRight;
	private int stopBottom;
	private int stopMidY1;
	private int stopMidY2;

	private g plantSprite1;

	private g plantSprite2;

	private g plantSprite3;

	/**
	 * Also the gold price of one tongue launch.
	 */
	private int bugCount;

	private g levelSprite;

	/**
	 * Half-size of the square hit box around the lily pad position, the same on both axes.
	 */
	private final int hitRadiusX = (B() / 6);
	private final int hitRadiusY = hitRadiusX;

	private g loadingSprite;

	public GameScene() {
		activity = FrogActivity.getInstance();
		// Loaded at construction because the loading branch of the draw method needs it.
		loadingSprite = FrogActivity.getResourceManager().loadImage("loading.png");
	}

	@Override
	public final void a() {

		g dayB = FrogActivity.getResourceManager().loadImage("daypond.png");
		Matrix matrix = new Matrix();
		int oldW = dayB.d();
		int oldH = dayB.e();
		int newW = B();
		int newH = C();

		// For example, an 800x480 image with B()=1600 and C()=960 is scaled by 2.0 on each axis
		// into a new bitmap.
		if (oldW != newW || oldH != newH) {
			// 如果计算过的大小与原有大小不一致，则采用计算过的大小生成新图片实例用于绘制及使用
			float scaleW = ((float) newW) / oldW;
			float scaleH = ((float) newH) / oldH;
			matrix.reset();
			matrix.postScale(scaleW, scaleH);

			Bitmap bitmap = Bitmap.createBitmap(dayB.c(), 0, 0, oldW, oldH,
					matrix, true);
			dayBackground = new g(bitmap);

			if (dayB != null) {
				dayB.g();
			}
		} else {
			// 如果计算过的大小与原有大小一致，则采用原图片实例用于绘制及使用
			dayBackground = dayB;
		}
		// ARGB_4444 and screen-sized. It is handed to LilyPad here and erased and redrawn by c()
		// on every tick.
		buffer = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_4444);
		nightBackground = FrogActivity.getResourceManager().loadImage("nightriver.png");
		beamSprite = FrogActivity.getResourceManager().loadImage("beam.png");

		frogController = new LilyPad(I(), C(), beamSprite, screenWidth,
				screenHeight, dayBackground.c(), buffer);

		trap = new Trap(screenWidth / 32, screenHeight * 7 / 10);

		webSprite = FrogActivity.getResourceManager().loadImage("web.png");
		webX = (int) (screenWidth * 0.82);
		webY = (int) (screenHeight * 0.74);

		handsSprite = FrogActivity.getResourceManager().loadImage("hands.png");
		handX = (int) (screenWidth * 0.65);
		handY = (int) (screenHeight * 0.74);

		useWebSprite = FrogActivity.getResourceManager().loadImage("useweb.png");
		tongue = new Tongue(screenWidth / 2, screenHeight, useWebSprite, this);

		// The RedrawTask passes nightBackground back to a(g), so nightBackground has to be loaded
		// above this line.
		a(new RedrawTask(this));

		plantSprite1 = FrogActivity.getResourceManager().loadImage("cao1.png");
		plantSprite2 = FrogActivity.getResourceManager().loadImage("cao2.png");
		plantSprite3 = FrogActivity.getResourceManager().loadImage("cao3.png");

		bugCount = tongue.getAmmo();
		// One bug per ammo level, and each roll is given the ammo count.
		bugs = new Frog[bugCount];
		for (int i = 0; i < bugCount; i++) {
			bugs[i] = DiceRoller.roll(tongue.getAmmo());
		}

		paint = new Paint();
		canvas = new Canvas(buffer);

		g digit = FrogActivity.getResourceManager().loadImage("figurewhite.png");

		// The draw method indexes digitSprites by digit value, so the strip's width is rounded
		// down to a multiple of ten. A width of 253 becomes 250, giving 25-pixel cells.
		int newDigitW = (digit.d() / 10 * 10);
		Bitmap scaledDigitBmp = Bitmap.createScaledBitmap(digit.c(), newDigitW,
				digit.e(), true);

		g scaledDigits = new g(scaledDigitBmp);

		digitSprites = org.loon.framework.android.game.d.a_2.a(scaledDigits, scaledDigits.d() / 10,
				scaledDigits.e());
		if (digit != null) {
			digit.g();
		}
		scaledDigits.g();

		levelSprite = FrogActivity.getResourceManager().loadImage("froglevel.png");

		g badge = FrogActivity.getResourceManager().loadImage("badge.png");
		// The badge image is cut as a grid 6 cells wide and 2 high. getLevelIndex() selects the
		// cell.
		badgeSprites = org.loon.framework.android.game.d.a_2.a(badge, badge.d() / 6, badge.e() / 2);
		if (badge != null) {
			badge.g();
		}

		progressSprite = FrogActivity.getResourceManager().loadImage("progress.png");

		stopSprite = FrogActivity.getResourceManager().loadImage("stop.png");
		stopX = (FrogActivity.getScreenWidth() - stopSprite.d()) / 2;
		stopY = (FrogActivity.getScreenHeight() - stopSprite.e()) / 2;
		stopLeft = stopX;
		stopTop = stopY;
		stopRight = stopLeft + stopSprite.d();
		stopBottom = stopTop + stopSprite.e();
		stopMidY1 = stopTop + stopSprite.e() / 3;
		stopMidY2 = stopTop + stopSprite.e() / 3 * 2;

		bugCount = tongue.getAmmo();

		b(R.raw.gold);

		// Only with fewer than 100 gold and the network available. Message 100 is sent 60 seconds
		// after showAd().
		if (GameData.getGold() < 100 && AppConfig.isNetworkAvailable()) {

			GameData.setRewardShown(true);
			FrogActivity.getInstance().showAd();
			FrogActivity.getInstance().messageHandler.sendEmptyMessageDelayed(
					100, 60000);

		}

		shop = new TouchButton(screenWidth * 8 / 10, "top_shop1.png", "top_shop2.png");

	}

	private TouchButton shop;

	@Override
	public final void d() {

	}

	@Override
	public final void a(org.loon.framework.android.game.b.a.a.a graphics) {
		// Nothing is drawn while u() is true. c() likewise skips its update in that case.
		if (u()) {
			return;
		}

		if (w()) {

			frogController.draw(graphics);

			trap.draw(graphics);

			graphics.a(textOffsetY);
			for (Frog bug : bugs) {
				// Scared bugs are drawn here, directly on the screen. c() leaves them out of the
				// buffer.
				if (FrogAction.SCARED == bug.getState()) {

					graphics.a(bug.getCurrentBitmap(), bug.getLeft(), bug.getTop());

					graphics.a(String.valueOf(bug.getFrogTypeId()), bug.getCenterX() - textOffsetX, bug
							.getBottom()
							+ textOffsetY, b_2.h);
				}
			}
			// 下位显示子弹级别。
			graphics.a(smallUnit);
			// One marker per ammo level from 1 to 5. Any other value draws none.
			switch (tongue.getAmmo()) {
			case 1:
				graphics.a(levelSprite, slotX1, slotY);
				break;

			case 2:
				graphics.a(levelSprite, slotX1, slotY);
				graphics.a(levelSprite, slotX2, slotY);
				break;

			case 3:
				graphics.a(levelSprite, slotX1, slotY);
				graphics.a(levelSprite, slotX2, slotY);
				graphics.a(levelSprite, slotX3, slotY);
				break;

			case 4:
				graphics.a(levelSprite, slotX1, slotY);
				graphics.a(levelSprite, slotX2, slotY);
				graphics.a(levelSprite, slotX3, slotY);
				graphics.a(levelSprite, slotX4, slotY);
				break;

			case 5:
				graphics.a(levelSprite, slotX1, slotY);
				graphics.a(levelSprite, slotX2, slotY);
				graphics.a(levelSprite, slotX3, slotY);
				graphics.a(levelSprite, slotX4, slotY);
				graphics.a(levelSprite, slotX5, slotY);
				break;

			default:
				break;
			}

			// 金币数目
			int gold = GameData.getGold();
			// Zero needs its own case, because the digit loop below would draw nothing for it.
			if (0 == gold) {
				graphics.a(digitSprites[0], goldRightX
						- digitSprites[0].d(),
						hudY);
			} else {
				// Digits are drawn right to left. For 305, the 5 sits one cell-plus-spacing left
				// of goldRightX, the 0 two, and the 3 three.
				int i = 0;
				while (gold != 0) {
					int digit = gold % 10;
					graphics.a(digitSprites[digit], goldRightX
									- (digitSprites[digit]
											.d() + digitSpacing)
									* (++i),
							hudY);
					gold = gold / 10;
				}
			}

			// The score uses the same right-to-left digit layout, aligned on scoreRightX.
			int score = GameData.getScores();
			if (0 == score) {
				graphics.a(digitSprites[0], scoreRightX
						- digitSprites[0].d(),
						hudY);
			} else {
				int i = 0;
				while (score != 0) {
					int digit = score % 10;
					graphics.a(digitSprites[digit], scoreRightX
									- (digitSprites[digit]
											.d() + digitSpacing)
									* (++i),
							hudY);
					score = score / 10;
				}

			}

			// 下位显示进度条。
			graphics.a(progressSprite, progressX, progressY, progressWidth,
					progressSprite.e());
			// 下位显示名次。
			graphics.a(badgeSprites[GameData.getLevelIndex()], badgeX,
					badgeOffset);

			tongue.draw(graphics);
			shop.draw(graphics);

			if (stopVisible) {
				graphics.a(stopSprite, stopX, stopY);
			}
		} else {
			// Loading screen: a white fill, the loading image centred on I(), J(), and the current
			// loadingTexts frame near the B(), C() corner.
			graphics.g().drawColor(Color.WHITE);
			graphics.a(30);
			graphics.a(loadingSprite, I() - loadingSprite.d()
					/ 2, J() - loadingSprite.e() / 2);
			graphics.a(loadingTexts[loadingFrame], B() - 180,
					C() - 10, b_2.a);
		}

	}

	@Override
	public final void h() {

	}

	/**
	 * Checks run in priority order, and the first match ends the touch. That order is: blocked,
	 * pause menu, top-left corner (opens the pause menu), top-right corner (message 52), shop,
	 * trap, bottom strip, lily pad hit box, hands area (ignored), and finally the centre ammo
	 * buttons. While the pause menu shows, touches outside it are swallowed.
	 */
	@Override
	public final void a(j touch) {
		if (!w()) {
			return;
		}

		if (w()) {

			int x = (int) touch.a();
			int y = (int) touch.b();

			if (touchBlocked) {
				return;
			}

			if (stopVisible) {
				if (x > stopLeft && x < stopRight) {

					// The top and middle thirds send messages 2 and 3 after 100 ms. They also
					// block further touches until clearTouchBlock() is called.
					if (y > stopTop && y < stopMidY1) {
						touchBlocked = true;
						activity.messageHandler.sendEmptyMessageDelayed(2, 100);
					} else if (y > stopMidY1 && y < stopMidY2) {
						touchBlocked = true;
						activity.messageHandler.sendEmptyMessageDelayed(3, 100);
					} else if (y > stopMidY2 && y < stopBottom) {
						// 关闭暂停菜单
						stopVisible = false;
					}
				}
			} else if (x < screenWidth / 10 && y < screenHeight / 10) {
				stopVisible = true;
			} else if (x > screenWidth * 9 / 10 && y < screenHeight / 10) {

				activity.messageHandler.sendEmptyMessageDelayed(52, 100);
			} else if (shop.press(touch)) {
				;
			} else if (trap.contains(x, y)) {
				// 如果击中陷阱快捷键，检测完毕
				frogController.setDirection(trap.getItemAt(x
						- trap.getX(), y - trap.getY()));
			}
			// 如果触摸了最下方的区域，「再」进行以下处理。

			else if (y < screenHeight && y > bottomTouchY) {
				if (x < leftButtonRight && x > leftButtonLeft) {
					tongue.decreaseAmmo();
				} else if (x > rightButtonLeft && x < rightButtonRight) {
					tongue.increaseAmmo();

				}
				// With sound on, the sound plays for any touch in the strip, including one
				// between the two buttons.
				if (activity.isSoundEnabled()) {
					b(R.raw.paopao).e();
				}
			}
			// 触摸点是否在青蛙中心
			else if (y > frogController.getY() - hitRadiusY
					&& y < frogController.getY() + hitRadiusY
					&& x > frogController.getX() - hitRadiusX
					&& x < frogController.getX() + hitRadiusX) {
				// A launch costs bugCount gold. For example, 3 bugs with 2 gold sends message 201
				// and does not launch. With 5 gold, 3 are spent and the tongue starts from the pad
				// centre at the pad's tilt.
				if (!tongue.isLaunched()) {
					if (bugCount > GameData.getGold()) {
						// 如果需要捕捉的虫子数目超过持有金币
						FrogActivity.getInstance().messageHandler
								.sendEmptyMessage(201);
					} else {
						// 捕捉前支付相应的金币数目
						GameData.spendGold(bugCount);
						tongue.launch(
								frogController.getCenterX(),
								frogController.getCenterY(),
								frogController.getTilt());
					}

				}
			}
			// 触摸点在手的区域内时不处理
			else if (y > handY && x > handX
					&& x < handX + handsSprite.d()
					&& y < handY + handsSprite.e()) {
			}

			else if (y < screenHeight && y > topBound - 80) {
				if (x < leftBound && x > leftBound - 80) {
					tongue.decreaseAmmo();

				} else if (x > leftBound && x < leftBound + 80) {
					tongue.increaseAmmo();

				}
			}

		}
	}

	@Override
	public final void b(j touch) {
		// On a shop click, the shop is reset and message 51 is sent after 100 ms. Any touch on the
		// left half then stops the pad and notifies the trap.
		if (w()) {

			int x = (int) touch.a();
			touch.b();
			if (shop.click(touch)) {
				shop.reset();
				activity.messageHandler.sendEmptyMessageDelayed(51, 100);
			}

			if (x < screenWidth / 2) {
				frogController.stop();
				trap.onTouchUp();
			}

		}
	}

	@Override
	public final void c() {
		// Returning early while paused leaves lastTickTime stale. g() sets firstFrame so that the
		// paused time is not applied as one large delta.
		if (u()) {
			return;
		}

		if (stopVisible) {
			return;
		}

		if (firstFrame) {
			startTime = System.currentTimeMillis();
			lastTickTime = startTime;
			firstFrame = false;
		}

		// 与当前系统毫秒数比较，算出真正的间隔时间，以此时间为基准进行游戏逻辑的更新。
		long timeNow = System.currentTimeMillis();

		// Delta is measured from wall-clock time, so game speed does not depend on the tick rate.
		long delta = timeNow - lastTickTime;

		lastTickTime = timeNow;

		if (w()) {

			// 虫子生成定时器
			spawnTimerMs -= delta;
			// On expiry, every bug that is neither dead nor caught gets doAction(1), and the timer
			// reloads from spawnIntervalMs.
			if (spawnTimerMs <= 0) {

				for (Frog bug : bugs) {
					if (bug.getState() == FrogAction.DEATH
							|| bug.getState() == FrogAction.CATCHED) {
					} else {
						bug.doAction(1);
					}
				}
				spawnTimerMs = spawnIntervalMs;
			}

			// Counts down once per dead bug. When it reaches zero, a new array is built, sized by
			// the current ammo level.
			int liveCount = bugCount;

			for (Frog bug : bugs) {
				bug.update(delta);
				if (FrogAction.DEATH == bug.getState()) {
					liveCount--;
				}
				if (liveCount == 0) {
					bugCount = tongue.getAmmo();
					bugs = new Frog[bugCount];
					for (int j = 0; j < bugCount; j++) {
						bugs[j] = DiceRoller
								.roll(bugCount);
					}
					// The cast applies before the multiplication, so the interval is 5000 or 6000
					// ms. It takes effect at the next timer reload.
					spawnIntervalMs = (int) (Math.random() * 2.0 + 5.0) * 1000;
				}

			}

			tongue.update(delta);

			// Cleared to transparent before the plants and labels are redrawn, so nothing from the
			// previous tick remains.
			buffer.eraseColor(0);
			canvas.drawBitmap(plantSprite2.c(), leafX1,
					leafY1, paint);
			canvas.drawBitmap(plantSprite1.c(), leafX2,
					leafY2, paint);
			canvas.drawBitmap(plantSprite1.c(), leafX3,
					leafY3, paint);
			canvas.drawBitmap(plantSprite3.c(), leafX4,
					leafY4, paint);
			canvas.drawBitmap(plantSprite2.c(), leafX5,
					leafY5, paint);

			for (int i = 0; i < bugs.length; i++) {
				Frog bug = bugs[i];
				// Only bugs that are free to move are drawn into the buffer with a label. Caught
				// bugs get the frame below, and scared bugs are drawn by the draw method.
				if (FrogAction.CATCHED != bug.getState()
						&& FrogAction.DEATH != bug.getState()
						&& FrogAction.SCARED != bug.getState()
						&& FrogAction.GRASPED != bug
								.getState()) {
					canvas.drawBitmap(bug.getCurrentBitmap(),
							bug.getLeft(), bug.getTop(), paint);

					// The paint's flags are saved and restored so that the plant and bug bitmaps
					// keep the original flags.
					int paintFlag = paint.getFlags();
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(b_2.e
							.d());

					// 描边
					for (int lx = -2; lx < 4; lx++) {
						for (int ly = -2; ly < 4; ly++) {
							canvas.drawText(String
									.valueOf(bug.getFrogTypeId()), bug.getCenterX()
									- textOffsetX + lx, bug.getBottom()
									+ textOffsetY + ly, paint);
						}
					}

					paint
							.setColor(b_2.h
									.d());
					canvas
							.drawText(
									String.valueOf(bug.getFrogTypeId()),
									bug.getCenterX() - textOffsetX,
									bug.getBottom() + textOffsetY, paint);
					paint.setFlags(paintFlag);
				}

				if (FrogAction.CATCHED == bug.getState()) {
					canvas.drawBitmap(bug.getFrameBitmap(catchedFrame++ % 2 + 12), bug.getLeft(), bug.getTop(), paint);
				}
			}

			frogController.update(delta);

			int progress = GameData.getLevelProgress();

			// A percentage of the sprite width. For example, 40 on a 200-pixel sprite gives 80.
			progressWidth = (progress * progressSprite.d() / 100);

		} else {
			loadingFrameMs -= delta;
			if (loadingFrameMs <= 0) {
				// Cycles 0, 1, 2, 3, 0 once every 1000 ms of ticks.
				loadingFrame = (loadingFrame + 1) % 4;
				loadingFrameMs = 1000;
			}

		}
	}

	@Override
	public final void c(j touch) {
		if (w()) {

			int x = (int) touch.a();
			int y = (int) touch.b();

			// While the touch stays inside the trap, it keeps setting the pad direction, the same
			// way a(j) does.
			shop.hold(touch);
			if (trap.contains(x, y)) {
				// 如果击中陷阱快捷键，检测完毕
				frogController
						.setDirection(trap.getItemAt(x - trap.getX(), y - trap.getY()));
			} else if (x < screenWidth / 2) {
				int startX = screenHeight;
			}

		}
	}

	@Override
	public final void g() {

		// Setting firstFrame makes the next tick restart its timing, so the time spent paused is
		// not counted.
		if (stopVisible) {
			// 隐藏停止画面
			stopVisible = false;
			firstFrame = true;
		} else {
			// 游戏返回
			FrogActivity.instance.messageHandler
					.sendEmptyMessage(302);
			// Otherwise, message 302 is sent and a SwitchSceneTask is queued to move to
			// MenuScreen2.
			a(new SwitchSceneTask(this));
		}
	}

	@Override
	public final void f() {
		// Message 301 is sent first. Each field is null-checked before release, so fields that are
		// already null are skipped.
		FrogActivity.instance.messageHandler
				.sendEmptyMessage(301);
		if (tongue != null) {
			tongue.releaseFrames();
			tongue = null;
		}
		if (trap != null) {
			trap.recycle();
			trap = null;
		}
		if (dayBackground != null) {
			dayBackground.g();
			dayBackground = null;
		}
		if (nightBackground != null) {
			nightBackground.g();
			nightBackground = null;
		}
		if (beamSprite != null) {
			beamSprite.g();
			beamSprite = null;
		}
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}

		if (digitSprites != null) {
			for (g digit : digitSprites) {
				digit.g();
			}
			digitSprites = null;
		}

		if (pendingSprite != null) {
			pendingSprite.g();
			pendingSprite = null;
		}

		if (webSprite != null) {
			webSprite.g();
			webSprite = null;
		}

		if (handsSprite != null) {
			handsSprite.g();
			handsSprite = null;
		}

		if (useWebSprite != null) {
			useWebSprite.g();
			useWebSprite = null;
		}

		if (tongue != null) {
			tongue.destroy();
		}
		if (frogController != null) {
			frogController.recycle();
			frogController = null;
		}
		if (trap != null) {
			trap.dispose();
			trap = null;
		}

		if (loadingSprite != null) {
			loadingSprite.g();
			loadingSprite = null;
		}

		if (plantSprite1 != null) {
			plantSprite1.g();
			plantSprite1 = null;
		}

		if (plantSprite2 != null) {
			plantSprite2.g();
			plantSprite2 = null;
		}

		if (plantSprite3 != null) {
			plantSprite3.g();
			plantSprite3 = null;
		}

		if (levelSprite != null) {
			levelSprite.g();
			levelSprite = null;
		}

		if (badgeSprites != null) {
			for (g badge : badgeSprites) {
				badge.g();
			}
			badgeSprites = null;
		}

		if (progressSprite != null) {
			progressSprite.g();
			progressSprite = null;
		}

		if (stopSprite != null) {
			stopSprite.g();
			stopSprite = null;
		}
	}

	@Override
	public final void b() {
	}

	@Override
	public final Frog[] getBugs() {
		// Returns the shared static array. A holder of this reference keeps the old array after
		// c() rerolls the bugs.
		return bugs;
	}

	/**
	 * The only place touchBlocked is cleared.
	 */
	public final void clearTouchBlock() {
		touchBlocked = false;
	}
}
