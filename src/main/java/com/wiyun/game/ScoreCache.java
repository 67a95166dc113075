package com.wiyun.game;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The best score seen per leaderboard, kept in a file under the app's files directory.
 */
public class ScoreCache {
	private static File file;
	private static Properties scores;

	public static synchronized void init(File dir) {
		file = new File(dir, "wy_scores");
		scores = new Properties();
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					scores.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				scores.clear();
			}
		}
	}

	public static synchronized int get(String leaderboardId) {
		return ImageLoader.toInt(scores.getProperty(leaderboardId));
	}

	public static synchronized void put(String leaderboardId, int score) {
		scores.setProperty(leaderboardId, String.valueOf(score));
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				scores.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Drops the scores held in memory; the file stays for the next init.
	 */
	public static synchronized void clear() {
		scores.clear();
	}
}
