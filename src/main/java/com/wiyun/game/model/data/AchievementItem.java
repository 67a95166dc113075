/*
 * Builds an achievement from a JSON object and lets callers mark it unlocked or set its completion
 * time.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.model.Achievement;

import org.json.JSONObject;

public class AchievementItem extends Achievement {
    /**
     * Parse from jsonObject.
     *
     * @return null if <tt>jsonObject</tt> is not a valid <tt>AchievementItem</tt>
     */
    public static AchievementItem fromJson(JSONObject jsonObject) {
        AchievementItem o = new AchievementItem();
        String id = jsonObject.optString("id");
        // optString yields an empty string for a missing id, so an absent id and an empty id both
        // reject the whole object.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        o.id = id;
        o.name = jsonObject.optString("name");
        o.description = jsonObject.optString("description");
        // Missing numeric and boolean keys fall back to 0 and false, so an absent complete_time
        // reads as 0.
        o.point = jsonObject.optInt("point");
        o.icon = jsonObject.optString("icon");
        o.completed = jsonObject.optBoolean("completed");
        o.secret = jsonObject.optBoolean("secret");
        o.completeTime = jsonObject.optLong("complete_time");

        return o;
    }

    public final void setCompleteTime(long time) {
        completeTime = time;
    }

    public final void unlock() {
        completed = true;
    }
}
