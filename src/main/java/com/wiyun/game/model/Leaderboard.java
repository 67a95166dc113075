package com.wiyun.game.model;

/**
 * A leaderboard's definition; LeaderboardDef adds the parsing.
 */
public class Leaderboard {
	protected String id;
	protected String name;
	protected String description;
	protected boolean ascending;
	/**
	 * Scores are times in milliseconds.
	 */
	protected boolean timeFormat;
	/**
	 * One score per player: only the best one counts.
	 */
	protected boolean singleScore;

	public String getId() {
		return id;
	}

	public boolean isTime() {
		return timeFormat;
	}

	public boolean isUnique() {
		return singleScore;
	}
}
