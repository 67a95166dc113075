/*
 * Parses a user's score entry from JSON, and setRank can adjust its rank afterwards.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.model.Score;

import org.json.JSONObject;

public class UserScore extends Score {
    /**
     * Parse from jsonObject.
     *
     * @return null if <tt>jsonObject</tt> is not a valid <tt>Score</tt>
     */
    public static UserScore fromJson(JSONObject jsonObject) {
        UserScore o = new UserScore();

        String id = jsonObject.optString("id");
        String userId = jsonObject.optString("user_id");

        // Both id and user_id must be non-empty; optString turns missing keys into empty strings,
        // so either gap returns null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userId)) {
            return null;
        }

        o.id = id;
        o.userId = userId;

        o.username = jsonObject.optString("username");
        o.country = jsonObject.optString("country");
        o.score = jsonObject.optInt("score");
        o.createTime = jsonObject.optLong("create_time");
        // Some JSON keys differ from the field names: avatar fills userIcon, has_data fills
        // hasAchievement and ext_value fills achievementsOverview.
        o.userIcon = jsonObject.optString("avatar");
        // Missing coordinates become 0 rather than NaN.
        o.latitude = jsonObject.optDouble("lat", 0);
        o.longitude = jsonObject.optDouble("lon", 0);
        o.rank = jsonObject.optInt("rank");
        o.hasAchievement = jsonObject.optBoolean("has_data");
        o.status = jsonObject.optInt("status");
        // Only "F", in either case, sets female.
        o.female = "F".equalsIgnoreCase(jsonObject.optString("gender"));
        o.platform = jsonObject.optString("platform");
        o.achievementsOverview = jsonObject.optString("ext_value");

        return o;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }
}
