/*
 * Fields of one leaderboard entry, exposed read-only through getters. Nothing here assigns them,
 * so each stays null, 0 or false until a subclass sets it.
 */
package com.wiyun.game.model;

/**
 * One score on a leaderboard; UserScore adds the parsing.
 */
public class Score {
	protected String id;
	protected String userId;
	protected String username;
	protected String country;
	protected int score;
	protected long createTime;
	protected String userIcon;
	protected double latitude;
	protected double longitude;
	protected int rank;
	protected boolean hasAchievement;
	protected int status;
	protected boolean female;
	protected String platform;
	protected String achievementsOverview;

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatarUrl() {
		return userIcon;
	}

	public boolean isFemale() {
		return female;
	}

	/**
	 * Nothing here tells an unset position from one at exactly 0, 0.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getRank() {
		return rank;
	}
}
