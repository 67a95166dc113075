/*
 * Connects the "GameData" SharedPreferences to GameData's static state. load must be called first
 * because it stores the activity and prefs that save uses. load restores gold, scores and action
 * count, may grant a small gold refill, and finally calls GameData.loadData. save writes the
 * values back with a timestamp and then calls GameData.saveData.
 */
package com.ralterex.frog.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralterex.frog.FrogActivity;

public final class GameSaver {
	private static FrogActivity activity;
	private static SharedPreferences prefs;
	/**
	 * Fixed when the class loads; it serves as the timestamp for a first-run save and as the
	 * default when no time is stored.
	 */
	private static final long startTime = System.currentTimeMillis();

	public static void save() {
		prefs.edit().putInt("gold", GameData.getGold()).commit();
		prefs.edit().putInt("scores", GameData.getScores()).commit();
		prefs.edit().putInt("actionTimes", GameData.getActionTimes()).commit();
		prefs.edit().putLong("time", System.currentTimeMillis()).commit();
		GameData.saveData(activity);
	}

	public static void load(FrogActivity activity) {
		GameSaver.activity = activity;
		prefs = activity.getSharedPreferences("GameData", Context.MODE_PRIVATE);
		int gold = prefs.getInt("gold", 100);
		int scores = prefs.getInt("scores", 0);
		int actionTimes = prefs.getInt("actionTimes", 0);
		long savedTime = prefs.getLong("time", startTime);
		if (!prefs.contains("gold")) {
			prefs.edit().putInt("gold", 100).commit();
			prefs.edit().putInt("scores", 0).commit();
			prefs.edit().putInt("actionTimes", 0).commit();
			prefs.edit().putLong("time", startTime).commit();
		}
		// low on gold and some time has passed: grant a small refill
		if (gold < 10) {
			// Gold 4 with a save more than 6000 ms old becomes 14; otherwise gold is applied
			// unchanged.
			if (System.currentTimeMillis() - savedTime > 6000L) {
				gold += 10;
				GameData.setGoldResetSpent(gold);
			} else {
				GameData.setGoldResetSpent(gold);
			}
		} else {
			GameData.setGoldResetSpent(gold);
		}
		GameData.setScoresResetEarned(scores);
		GameData.setActionTimesResetCatch(actionTimes);
		// Runs last, so values parsed from gd.rms replace the gold and scores just taken from
		// preferences.
		GameData.loadData(activity);
	}
}
