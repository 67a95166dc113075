package com.ralterex.frog.pond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ralterex.frog.Frog;
import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.MenuScreen2;
import com.ralterex.frog.data.GameData;
import com.ralterex.frog.hand.HandController;
import com.ralterex.frog.hand.Tongue;
import com.ralterex.frog.hand.Trap;
import com.ralterex.state.FrogAction;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.b.a.GameView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Both play modes opened from the main menu and played by touches, frame by frame in real time, and
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the start's screen: art scaled about 1.58 times
public class PlayModesTest {
	FrogActivity activity;
	GameView view;
	int w, h;

	@Before
	public void start() {
		GameView.manual = true;
		activity = Robolectric.setupActivity(FrogActivity.class);
		view = activity.gameView;
		w = FrogActivity.getScreenWidth();
		h = FrogActivity.getScreenHeight();
		view.step();
		GameData.setGold(200); // no low-gold ad here
		Frog.setCatchThreshold((short) 1); // every catch attempt succeeds
	}

	@After
	public void stop() {
		GameView.manual = false;
		Frog.setCatchThreshold((short) 100);
	}

	void tap(int x, int y) {
		view.touch(MotionEvent.ACTION_DOWN, x, y);
		view.touch(MotionEvent.ACTION_UP, x, y);
		view.step();
		view.step();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			view.step();
		}
		return done.getAsBoolean();
	}

	static Frog scared(Frog[] frogs) {
		for (Frog f : frogs) {
			if (f.getState() == FrogAction.SCARED && f.isHitBoundary()) {
				return f;
			}
		}
		return null;
	}

	void savePng(String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			view.snapshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void checkLevelBar() {
		int barW = FrogActivity.getResourceManager().loadImage("progress.png").d();
		for (int progress : new int[] { 150, 70 }) { // the bar grows through the level, past the image's width
			GameData.setActionTimesResetCatch(progress);
			view.step();
			Bitmap shot = view.snapshot();
			int bar = 0;
			for (int y = 0; y < h; y++) {
				int row = 0;
				for (int x = 0; x < w; x++) {
					row += shot.getPixel(x, y) == 0xFF4CAF50 ? 1 : 0;
				}
				bar = Math.max(bar, row);
			}
			assertEquals(progress * barW / 100, bar);
		}
	}

	@Test
	public void stageSwingChargesACatchPaysAndWavesRespawn() throws Exception {
		tap(w / 2, h * 5 / 8); // the stage spot of the main menu
		PondScene stage = (PondScene) view.getScreen();
		GameData.setGold(0);
		int toasts = ShadowToast.shownToastCount();
		tap(w / 2, h / 2); // a swing with too little gold: refused
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(0, GameData.getGold());
		GameData.setGold(200);
		tap(w * 3 / 10, h * 19 / 20); // hand button "-": 1 wraps to 5 for the next wave
		Frog[] frog = new Frog[1];
		assertTrue(runUntil(() -> (frog[0] = scared(stage.getBugs())) != null, 20000));
		Frog[] wave = stage.getBugs();
		int gold = GameData.getGold();
		int score = GameData.getScores();
		tap(w / 2, h / 2); // the swing costs one gold per frog
		assertEquals(gold - wave.length, GameData.getGold());
		assertTrue(runUntil(() -> frog[0].getState() == FrogAction.CATCHED, 3000));
		for (Frog f : wave) {
			score += f.getState() == FrogAction.CATCHED ? f.getFrogTypeId() : 0;
		}
		assertEquals(score, GameData.getScores());
		checkLevelBar();
		savePng("stage.png");
		assertTrue(runUntil(() -> stage.getBugs() != wave && stage.getBugs().length == 5, 5000));
		tap(w - 2, 2); // top-right corner: the coin shop
		assertEquals("com.ralterex.frog.SelectActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		view.back();
		view.step();
		assertTrue(view.getScreen() instanceof MenuScreen2);
	}

	@Test
	public void freeModeShotChargesACaughtBugPaysTwiceAndWavesRespawn() throws Exception {
		tap(w * 7 / 10, h * 7 / 8); // the scene strip
		tap(w * 3 / 4, h / 2); // its right half: free mode
		GameScene free = (GameScene) view.getScreen();
		int beamW = FrogActivity.getResourceManager().loadImage("beam.png").d();
		int beamH = FrogActivity.getResourceManager().loadImage("beam.png").e();
		Frog bug = free.getBugs()[0];
		bug.setPosition(w / 2 + beamW / 2, h - beamH / 2 - 1); // where the tongue will stop
		GameData.setGold(0);
		tap(w / 2 + 1, h - beamH + 5); // the frog: a shot with too little gold is refused
		assertEquals(0, GameData.getGold());
		GameData.setGold(200);
		int score = GameData.getScores();
		tap(w * 3 / 10, h * 19 / 20); // ammo "-": 1 wraps to 5 for the next wave
		int up = w / 32 + FrogActivity.getResourceManager().loadImage("trap.png").d() / 2;
		view.touch(MotionEvent.ACTION_DOWN, up, h * 7 / 10 + 2); // the pad steers up to the top edge
		runUntil(() -> false, 2500);
		view.touch(MotionEvent.ACTION_UP, up, h * 7 / 10 + 2);
		int topRow = bug.getBottom() - bug.getTop() >> 1; // half the bugs spawn there
		int shots = 0;
		do { // the tongue climbs from the bottom centre, nearly straight, and stops at the pad's centre height
			assertTrue(shots++ < 5);
			bug.setPosition(w / 2 + 12, topRow);
			tap(w / 2 + 1, 5);
			assertEquals(200 - shots, GameData.getGold());
		} while (!runUntil(() -> bug.getState() == FrogAction.CATCHED, 3000));
		savePng("free.png");
		checkLevelBar();
		assertTrue(runUntil(() -> bug.getState() == FrogAction.DEATH, 3000));
		assertEquals(score + 2 * bug.getFrogTypeId(), GameData.getScores());
		assertTrue(runUntil(() -> free.getBugs().length == 5, 1000));
		view.back();
		view.step();
		assertTrue(view.getScreen() instanceof MenuScreen2);
	}

	@Test
	public void tongueShotStraightUpClimbsToThePadBeforeItCatches() {
		tap(w * 7 / 10, h * 7 / 8); // the scene strip
		tap(w * 3 / 4, h / 2); // free mode
		GameScene free = (GameScene) view.getScreen();
		Frog bug = free.getBugs()[0]; // still sitting
		bug.setPosition(w / 2, h / 2);
		Tongue tongue = new Tongue(w / 2, h, FrogActivity.getResourceManager().loadImage("useweb.png"), free);
		tongue.launch(w / 2, h / 2, 0); // the pad straight above the bottom centre
		for (int i = 0; i < 100 && bug.getState() != FrogAction.CATCHED; i++) {
			tongue.update(20);
		}
		assertEquals(FrogAction.CATCHED, bug.getState());
	}

	@Test
	public void lowGoldOnOpeningAModeShowsTheAdAndGivesTwentyAMinuteUpToOneHundred() {
		GameData.setGold(50);
		GameData.setRewardShown(false);
		tap(w / 2, h * 5 / 8); // the stage loads with gold under 100
		assertEquals(View.VISIBLE, activity.adManager.getContainer().getVisibility());
		int[] expected = { 70, 90, 110, 110 };
		for (int gold : expected) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertEquals(gold, GameData.getGold());
		}
		assertEquals(View.INVISIBLE, activity.adManager.getContainer().getVisibility());
	}

	@Test
	public void handAndAmmoCountsWrapBetweenOneAndFive() {
		HandController hands = new HandController(null);
		hands.previousHand();
		assertEquals(5, hands.getHandIndex());
		hands.nextHand();
		assertEquals(1, hands.getHandIndex());
		Tongue tongue = new Tongue(0, 0, FrogActivity.getResourceManager().loadImage("useweb.png"), null);
		tongue.decreaseAmmo();
		assertEquals(5, tongue.getAmmo());
		tongue.increaseAmmo();
		assertEquals(1, tongue.getAmmo());
	}

	@Test
	public void padGivesTheLilyPadDirectionCodeOfTheTouchedSide() {
		Trap pad = new Trap(10, 20);
		int r = FrogActivity.getResourceManager().loadImage("trap.png").d() / 2; // a square pad
		assertTrue(pad.contains(10 + r, 20 + r));
		assertEquals(2, pad.getItemAt(r, 0)); // up
		assertEquals(6, pad.getItemAt(2 * r, r)); // right
		assertEquals(7, pad.getItemAt(0, 2 * r)); // down-left
		assertEquals(32, pad.getItemAt(r + r / 2, r - r * 87 / 100)); // 30 degrees right of up
		assertEquals(74, pad.getItemAt(r - r * 87 / 100, r + r / 2)); // 30 degrees down of left
	}
}
