/*
 * Robolectric tests of GameSaver run against a FrogActivity built with the game view in manual
 * mode. One test saves gold and score, overwrites them, and restores them by loading first with
 * the GameData prefs and then from the encrypted gd.rms alone. The other checks the first-run gold
 * and the refill that load applies to low gold.
 */
package com.ralterex.frog.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralterex.frog.FrogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.b.a.GameView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSaverTest {
	private FrogActivity activity;

	@Before
	public void start() {
		// The flag is static, so it is set before the activity is built and cleared after each
		// test.
		GameView.manual = true;
		activity = Robolectric.buildActivity(FrogActivity.class).setup().get();
	}

	@After
	public void manualOff() {
		GameView.manual = false;
	}

	/**
	 * The GameData prefs that save writes and load reads.
	 */
	private SharedPreferences prefs() {
		return activity.getSharedPreferences("GameData", Context.MODE_PRIVATE);
	}

	@Test
	public void saveThenLoadRestoresGoldAndScore() {
		GameData.setGoldResetSpent(345);
		GameData.setScoresResetEarned(678);
		GameSaver.save();
		// Zeroing both values first shows that the load, and not leftover state, brings them back.
		GameData.setGoldResetSpent(0);
		GameData.setScoresResetEarned(0);
		GameSaver.load(activity);
		assertEquals(345, GameData.getGold());
		assertEquals(678, GameData.getScores());

		// without the prefs, the encrypted gd.rms alone brings them back
		prefs().edit().clear().commit();
		GameSaver.load(activity);
		assertEquals(345, GameData.getGold());
		assertEquals(678, GameData.getScores());
	}

	@Test
	public void firstRunGivesHundredGoldAndLowGoldIsRefilled() {
		// A fresh install starts at 100 gold, which is already written to the GameData prefs.
		assertEquals(100, GameData.getGold());
		assertEquals(100, prefs().getInt("gold", 0));
		// Example: 5 gold with a save time 7 s in the past loads as 15, so that gap refilled 10.
		prefs().edit().putInt("gold", 5).putLong("time", System.currentTimeMillis() - 7000).commit();
		GameSaver.load(activity);
		assertEquals(15, GameData.getGold());
	}
}
