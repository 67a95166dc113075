/*
 * Turns the server's JSON array of ad settings into a list of AdConfig objects, one per element
 * and in order. It returns null when the text is empty or any element fails to parse.
 */
package com.adsdk.banner.core.config;

import com.velbedor.ad.AdConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器下发的广告配置：
 * [{"providerId":1,"appKey":"..","appSecret":"..","adCount":3,"interval":40}, ...]
 * 没有内容或无法解析时返回 null（AdManager 随后使用本地保存的配置）
 */
public final class ConfigParser {

	public static List parse(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(text);
			List configs = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				AdConfig config = new AdConfig();
				config.setProviderId(item.getInt("providerId"));
				config.setAppKey(item.optString("appKey", null));
				config.setAppSecret(item.optString("appSecret", null));
				config.setAdCount(item.getInt("adCount"));
				// An absent interval becomes 40. providerId and adCount are required, so one
				// element lacking either throws, and the whole list is discarded as null.
				config.setInterval(item.optInt("interval", 40));
				configs.add(config);
			}
			return configs;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
