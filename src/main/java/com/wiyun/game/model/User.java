/*
 * Fields of one portal user, exposed read-only through getters. Nothing here assigns them, so each
 * holds null, 0 or false until a subclass sets it. hasLocation is the only value derived from
 * them.
 */
package com.wiyun.game.model;

/**
 * A portal user; UserInfo adds the parsing and parceling.
 */
public class User {
	protected String userId;
	protected String username;
	/**
	 * Honor points.
	 */
	protected int point;
	protected int coins;
	protected String avatar;
	protected int friendsCount;
	protected int appCount;
	protected boolean friend;
	protected String lastAppName;
	protected String lastAppId;
	protected int status;
	protected int pendingFriendCount;
	protected int pendingSharingCount;
	protected int pendingChallengeCount;
	protected int pendingCurrentChallengeCount;
	protected int unreadMessageCount;
	protected int noticeCount;
	protected double latitude;
	protected double longitude;
	protected boolean female;
	protected long lastPlayedTime;

	public String getId() {
		return userId;
	}

	public String getName() {
		return username;
	}

	public int getHonor() {
		return point;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public boolean isFemale() {
		return female;
	}

	public String getLastAppName() {
		return lastAppName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * A position counts as set if either coordinate is non-zero, so a user at exactly 0, 0 reads
	 * as having none; latitude 0 with longitude 12.5 gives true.
	 */
	public boolean hasLocation() {
		return latitude != 0 || longitude != 0;
	}
}
