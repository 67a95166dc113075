package com.wiyun.game;

import com.wiyun.game.model.data.LeaderboardDef;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's leaderboard definitions as the portal sent them, by id.
 */
public class LeaderboardRegistry {
	private static final Map defs = new HashMap();

	static synchronized void add(LeaderboardDef def) {
		defs.put(def.getId(), def);
	}

	public static synchronized LeaderboardDef find(String leaderboardId) {
		return (LeaderboardDef) defs.get(leaderboardId);
	}
}
