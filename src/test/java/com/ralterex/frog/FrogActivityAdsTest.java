/*
 * Robolectric tests of FrogActivity's ads, with GameView.manual set so no game loop thread runs.
 * In the first test, low gold makes the ad container show a banner on its timer, and message 100
 * hides the container once gold is set back. In the second, message 3 raises a gift dialog whose
 * positive button opens the offer wall.
 */
package com.ralterex.frog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralterex.frog.data.GameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.loon.framework.android.game.b.a.GameView;

import stand.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FrogActivityAdsTest {
	@Before
	public void noLoopThread() {
		// The flag is static, so it is set before each activity is built and cleared after each
		// test, or it would leak into other tests.
		GameView.manual = true;
	}

	@After
	public void reset() {
		GameView.manual = false;
	}

	@Test
	public void lowGoldShowsARotatedBannerAndFullGoldHidesIt() throws Exception {
		GameServer.start();
		FrogActivity activity = Robolectric.setupActivity(FrogActivity.class);
		ViewGroup container = activity.adManager.getContainer();
		assertEquals(View.INVISIBLE, container.getVisibility());
		GameData.setGold(150);
		GameData.setRewardShown(false);
		// Clearing the reward flag and then spending gold sets up the low-gold case that the
		// banner timer checks.
		GameData.spendGold(60);
		boolean shown = false;
		// 600 rounds of 50 ms give about 30 s of polling.
		for (int i = 0; i < 600 && !shown; i++) { // the timer ticks 1 s after start, then every 20 s
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < container.getChildCount(); c++) {
				// Any visible child counts, whichever banner the rotation picked.
				shown |= container.getChildAt(c).getVisibility() == View.VISIBLE;
			}
		}
		assertTrue(shown);
		assertEquals(View.VISIBLE, container.getVisibility());
		GameData.setGold(90);
		// Message 100 makes the main handler check gold again; with gold set to 90 the container
		// turns invisible.
		activity.messageHandler.sendEmptyMessage(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, container.getVisibility());
	}

	@Test
	public void giftDialogsPositiveButtonOpensTheOfferWall() {
		FrogActivity activity = Robolectric.setupActivity(FrogActivity.class);
		// Message 3 raises the gift dialog, and its positive button's effect is checked through
		// the toast text.
		activity.messageHandler.sendEmptyMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Offer wall (stand-in): no offers here", ShadowToast.getTextOfLatestToast());
	}
}
