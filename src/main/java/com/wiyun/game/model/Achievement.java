package com.wiyun.game.model;

/**
 * An achievement of the game; AchievementItem adds the parsing.
 */
public class Achievement {
	protected String id;
	protected String name;
	protected String description;
	protected int point;
	protected String icon;
	protected boolean completed;
	protected boolean secret;
	protected long completeTime;
}
