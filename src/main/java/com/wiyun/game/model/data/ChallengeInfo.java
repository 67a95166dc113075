package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A challenge definition of the game: its name and the allowed bids.
 */
public class ChallengeInfo {
    private String id;
    private String name;
    private int minBid;
    private int maxBid;

    /**
     * @return null if <tt>jsonObject</tt> has no id
     */
    public static ChallengeInfo fromJson(JSONObject jsonObject) {
        ChallengeInfo o = new ChallengeInfo();
        o.id = jsonObject.optString("id");
        if (TextUtils.isEmpty(o.id)) {
            return null;
        }
        o.name = jsonObject.optString("name");
        o.minBid = jsonObject.optInt("min_bid");
        o.maxBid = jsonObject.optInt("max_bid");
        return o;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMinBid() {
        return minBid;
    }

    public int getMaxBid() {
        return maxBid;
    }
}
