/*
 * Parses a leaderboard definition from JSON and returns null when the id is empty.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.model.Leaderboard;

import org.json.JSONObject;

public class LeaderboardDef extends Leaderboard {
    public static LeaderboardDef fromJson(JSONObject jsonObject) {
        LeaderboardDef o = new LeaderboardDef();
        o.name = jsonObject.optString("name");
        o.id = jsonObject.optString("id");
        o.description = jsonObject.optString("description");
        // The flags are inverted: an absent sort_order or multi_score gives an ascending,
        // single-score board, and data_format "T", in any case, selects time format.
        o.ascending = !jsonObject.optBoolean("sort_order");
        o.timeFormat = "T".equalsIgnoreCase(jsonObject.optString("data_format"));
        o.singleScore = !jsonObject.optBoolean("multi_score");
        return TextUtils.isEmpty(o.getId()) ? null : o;
    }
}
