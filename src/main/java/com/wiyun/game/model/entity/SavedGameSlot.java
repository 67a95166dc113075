/*
 * Builds a saved-game record from a JSON object and then exposes it read-only. The fields are
 * private and there are no setters, so fromJson is the only way to fill one.
 */
package com.wiyun.game.model.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A saved game on the portal: its name, description, time, screenshot and blob.
 */
public class SavedGameSlot {
    private String id;
    private String name;
    private String desc;
    private long time;
    private String imageUrl;
    private String blobUrl;

    /**
     * @return null if <tt>jsonObject</tt> has no id
     */
    public static SavedGameSlot fromJson(JSONObject jsonObject) {
        SavedGameSlot o = new SavedGameSlot();
        o.id = jsonObject.optString("id");
        // optString gives an empty string for a missing id, and isEmpty catches that, so callers
        // must handle a null result.
        if (TextUtils.isEmpty(o.id)) {
            return null;
        }
        o.name = jsonObject.optString("name");
        o.desc = jsonObject.optString("description");
        // A missing or non-numeric create_time leaves time at 0.
        o.time = jsonObject.optLong("create_time");
        o.imageUrl = jsonObject.optString("image_url");
        o.blobUrl = jsonObject.optString("blob_url");
        return o;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBlobUrl() {
        return blobUrl;
    }
}
