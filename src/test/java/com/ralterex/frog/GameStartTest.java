/*
 * Robolectric tests with native graphics that drive FrogActivity's game view by hand. Before each
 * test, the view is switched to manual stepping, the host is prepared by FrogStart and the
 * activity is set up. Taps are given as fractions of the screen and turned into a touch down and
 * up, after which two frames and a main-looper drain run before the current screen is read. The
 * tests cover the main menu's drawing, its regions, back key and exit dialog, help paging, the
 * play screens and the settings toggles.
 */
package com.ralterex.frog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import com.ralterex.frog.data.GameData;
import com.ralterex.frog.pond.GameScene;
import com.ralterex.frog.pond.PondScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.b.a.GameView;
import org.loon.framework.android.game.b.a.h;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stand.FrogStart;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
	/**
	 * Kept so the exit test can pause, stop and destroy the activity after it finishes.
	 */
	private ActivityController<FrogActivity> controller;
	private FrogActivity activity;
	private int w;
	private int h;

	@Before
	public void start() {
		GameView.manual = true;
		FrogStart.host();
		controller = Robolectric.buildActivity(FrogActivity.class).setup();
		activity = controller.get();
		// The screen size is read once the activity is set up; tap scales its fractions by these
		// values.
		w = FrogActivity.getScreenWidth();
		h = FrogActivity.getScreenHeight();
		// Two frames run so the first screen is built and drawn before any test reads it.
		frames();
	}

	@After
	public void manualOff() {
		GameView.manual = false;
	}

	/**
	 * Two manual steps and then a main-looper drain, so both the game's frame work and anything it
	 * posted to the UI thread have run.
	 */
	private void frames() {
		activity.gameView.step();
		activity.gameView.step();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Example: on a 480 by 800 screen, tap(0.7, 0.9) touches (336, 720). Returns whatever screen
	 * is current after the frames.
	 */
	private h tap(double x, double y) {
		activity.gameView.touch(MotionEvent.ACTION_DOWN, (float) (x * w), (float) (y * h));
		activity.gameView.touch(MotionEvent.ACTION_UP, (float) (x * w), (float) (y * h));
		frames();
		return activity.gameView.getScreen();
	}

	/**
	 * Sends the back key to the game view and returns the screen that is current after the frames.
	 */
	private h back() {
		activity.gameView.back();
		frames();
		return activity.gameView.getScreen();
	}

	/**
	 * Throws ClassCastException if the current screen is not a MenuScreen2.
	 */
	private MenuScreen2 menu() {
		return (MenuScreen2) activity.gameView.getScreen();
	}

	@Test
	public void startShowsMainMenuDrawnFromArchive() {
		assertTrue(menu().w());
		assertEquals(0, menu().screenState);
		assertEquals(h, menu().menuImage.e()); // the background is made as tall as the screen
		// inside the "Stage" button of menu.png, above its word
		assertEquals(0xFFFFD54F, activity.gameView.snapshot().getPixel(w / 2, h * 11 / 20));
	}

	@Test
	public void menuRegionsAndBackKeysDoWhatTheirCodeSays() {
		// The two bottom-right regions put the menu into states 11 and 111, and back returns it to
		// state 0 each time.
		assertEquals(11, ((MenuScreen2) tap(0.7, 0.9)).screenState);
		assertEquals(0, ((MenuScreen2) back()).screenState);
		assertEquals(111, ((MenuScreen2) tap(0.9, 0.9)).screenState);
		assertEquals(0, ((MenuScreen2) back()).screenState);
		// The middle of the right edge opens the help screen.
		assertTrue(tap(0.9, 0.5) instanceof ChooseScreen);
		assertTrue(back() instanceof MenuScreen2);

		// A tap near the bottom left opens the gift dialog, which is dismissed so that the exit
		// dialog is the next one raised.
		tap(0.3, 0.95);
		AlertDialog gift = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(gift.isShowing());
		gift.dismiss();

		// back on the main menu asks to exit; yes saves, then finishes
		back();
		// Because the two dialogs differ, back raised its own exit prompt instead of reopening the
		// gift dialog.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(gift, exit);
		// Gold is set to a known value so the saved prefs can be checked after the exit.
		GameData.setGoldResetSpent(77);
		// as on a device, a released player throws when called
		shadowOf(activity.bgMusic).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Confirming the exit must get past the player's exception, or the finish and save checks
		// below fail.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The rest of the lifecycle is driven so any saving on pause, stop or destroy has run
		// before the prefs are read.
		controller.pause().stop().destroy();
		assertEquals(77, activity.getSharedPreferences("GameData", Context.MODE_PRIVATE).getInt("gold", 0));
	}

	@Test
	public void helpPagesTurnOnSwipe() throws InterruptedException {
		tap(0.9, 0.5);
		// Both passes end on the second help page: the swipe turns to it and the still tap leaves
		// it there.
		for (float toX : new float[] { 0.2f, 0.8f }) { // a swipe, then a tap whose move stays put
			activity.gameView.touch(MotionEvent.ACTION_DOWN, w * 0.8f, h / 2);
			activity.gameView.touch(MotionEvent.ACTION_MOVE, w * toX, h / 2);
			activity.gameView.touch(MotionEvent.ACTION_UP, w * toX, h / 2);
			// Forty steps with 25 ms sleeps give about a second of real time for the page to
			// settle.
			for (int i = 0; i < 40; i++) {
				activity.gameView.step();
				Thread.sleep(25);
			}
			// the colour of the second page of help.png
			assertEquals(0xFFE1F5FE, activity.gameView.snapshot().getPixel(w / 2, h / 4));
		}
	}

	@Test
	public void stageButtonAndSceneStripOpenThePlayScreens() {
		// The stage button opens a PondScene directly.
		assertTrue(tap(0.5, 0.6) instanceof PondScene);
		// A fresh menu screen is set between the checks instead of going back.
		activity.gameView.setScreen(new MenuScreen2());
		frames();
		tap(0.7, 0.9);
		activity.gameView.touch(MotionEvent.ACTION_DOWN, w * 0.75f, h / 2); // a drag on the strip only scrolls it
		activity.gameView.touch(MotionEvent.ACTION_MOVE, w * 0.25f, h / 2);
		activity.gameView.touch(MotionEvent.ACTION_UP, w * 0.25f, h / 2);
		frames();
		// The drag only scrolled, so the menu stays in its strip state 11.
		assertEquals(11, menu().screenState);
		// A tap on the strip's right half opens free mode, and a tap on its left half opens the
		// stage.
		assertTrue(tap(0.75, 0.5) instanceof GameScene);
		activity.gameView.setScreen(new MenuScreen2());
		frames();
		tap(0.7, 0.9);
		assertTrue(tap(0.25, 0.5) instanceof PondScene);
	}

	@Test
	public void settingsTogglesPersistInConfig() {
		// Settings are reached from the older MenuScreen, which is set directly instead of being
		// reached through the main menu.
		activity.gameView.setScreen(new MenuScreen());
		frames();
		// The first tap opens settings and the second turns music and sound off together; both are
		// stored in the config prefs.
		tap(0.7, 0.8);
		tap(0.2, 0.5);
		assertFalse(activity.isMusicEnabled());
		assertFalse(activity.bgMusic.isPlaying());
		assertFalse(activity.isSoundEnabled());
		android.content.SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertFalse(config.getBoolean("music", true));
		assertFalse(config.getBoolean("sound", true));
		// Tapping the same spot again turns music back on and starts the player again.
		tap(0.7, 0.8);
		assertTrue(config.getBoolean("music", false));
		assertTrue(activity.bgMusic.isPlaying());
		// Back from settings lands on MenuScreen2, not on the MenuScreen the test started from.
		assertTrue(back() instanceof MenuScreen2);
	}
}
