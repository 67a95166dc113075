/*
 * Describes the game server API as parallel tables and converts call arguments into request bodies
 * and response bodies into values. One index picks the path in endpoints, the argument layout in
 * requestSpecs and the result layout in responseSpecs. Callers pass String arrays whose positions
 * match those field lists. buildJson and buildFormEntity check the index and array length, apply
 * Codec to fields with encoding 1, and produce either JSON text or a UTF-8 form entity.
 * parseResponse reads a reply's named fields back into an array in table order.
 */
package com.ralterex.protocol;

import com.ralterex.network.Codec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiProtocol {
	private static ApiProtocol instance;

	/**
	 * 服务器各接口的路径设置
	 */
	public static final String[] endpoints = new String[] { "gameversions/check", // /< 版本检查接口
	        "checkinrecords/upload", // /< 签到记录上传接口
	        "gameversions/adconfig", // /< 游戏广告配置接口
	        "gameversions/notification", // /< 游戏公告接口
	        "statuses/scoresync", // /< 游戏分数信息同步接口
	        "games/{game_name}/winrate", // 胜率接口
	        "statuses/score", // 分数获取接口
	        "propertys/upload", // 道具上传接口
	        "propertys/useproperty", // 道具使用接口
	};

	/**
	 * Each FieldSpec gives the key name, a type where only 1 means integer, a maximum length and
	 * whether the length must match exactly; entry order is the argument order the builders
	 * expect.
	 */
	private static final FieldSpec[] checkParams = new FieldSpec[] { new FieldSpec("gameVersion", 6, 11, false),
	        new FieldSpec("gameName", 7, 10, false),
	        new FieldSpec("platform", 4, 8, false) };

	private static final FieldSpec[] uploadParams = new FieldSpec[] { new FieldSpec("imei", 1, 15, false),
	        new FieldSpec("location", 7, 30, false),
	        new FieldSpec("gameVersion", 6, 11, false),
	        new FieldSpec("gameName", 7, 10, false),
	        new FieldSpec("platform", 4, 8, false), new FieldSpec("osVersion", 7, 20, false),
	        new FieldSpec("deviceModel", 7, 20, false),
	        new FieldSpec("displayName", 7, 20, false),
	        new FieldSpec("platformPlayerId", 7, 40, false) };

	private static final FieldSpec[] adConfigParams = new FieldSpec[] {
	        new FieldSpec("gameName", 7, 10, false),
	        new FieldSpec("gameVersion", 6, 11, false), new FieldSpec("platform", 4, 8, false) };

	private static final FieldSpec[] notificationParams = new FieldSpec[] { new FieldSpec("gameVersion", 6, 11, false),
	        new FieldSpec("gameName", 7, 10, false),
	        new FieldSpec("platform", 4, 8, false) };

	private static final FieldSpec[] scoreSyncParams = new FieldSpec[] { new FieldSpec("gameName", 7, 10, false),
	        new FieldSpec("imei", 7, 15, false),
	        new FieldSpec("newScore", 1, 30, false), new FieldSpec("newCoin", 1, 30, false),
	        new FieldSpec("operationCount", 1, 11, false),
	        new FieldSpec("playtime", 1, 8, false),
	        new FieldSpec("displayName", 7, 20, false),
	        new FieldSpec("sessionId", 7, 50, false),
	        new FieldSpec("platformPlayerId", 7, 40, false) };

	private static final FieldSpec[] winRateParams = new FieldSpec[] {
	        new FieldSpec("gameName", 7, 10, false) };

	private static final FieldSpec[] scoreParams = new FieldSpec[] {
	        new FieldSpec("gameName", 7, 10, false),
	        new FieldSpec("imei", 7, 15, false),
	        new FieldSpec("displayName", 7, 20, false),
	        new FieldSpec("sessionId", 7, 50, false),
	        new FieldSpec("platformPlayerId", 7, 40, false) };

	private static final FieldSpec[] propertyUploadParams = new FieldSpec[] {
	        new FieldSpec("constantId", 7, 30, false),
	        new FieldSpec("quantity", 1, 5, false), new FieldSpec("coin", 1, 5, false),
	        new FieldSpec("sessionId", 7, 50, false),
	        new FieldSpec("platformPlayerId", 7, 40, false) };
	private static final FieldSpec[] usePropertyParams = new FieldSpec[] {
	        new FieldSpec("constantId", 7, 10, false),
	        new FieldSpec("sessionId", 7, 50, false),
	        new FieldSpec("platformPlayerId", 7, 40, false) };

	/**
	 * Nine layouts in the order of endpoints, so requestSpecs[4] is the score sync request.
	 */
	public static final FieldSpec[][] requestSpecs = new FieldSpec[][] { checkParams, uploadParams, adConfigParams,
	        notificationParams, scoreSyncParams, winRateParams, scoreParams, propertyUploadParams, usePropertyParams };

	private static final FieldSpec[] checkResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true),
	        new FieldSpec("gameURL", 7, 256, false),
	        new FieldSpec("updateInfo", 7, 512, false),
	        new FieldSpec("forceUpdate", 1, 1, true),
	        new FieldSpec("newVersion", 7, 20, false),
	        new FieldSpec("size", 7, 20, false) };

	private static final FieldSpec[] simpleResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true) };

	private static final FieldSpec[] adConfigResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true),
	        new FieldSpec("adConfig", 7, 256, false) };

	private static final FieldSpec[] notificationResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true),
	        new FieldSpec("title", 7, 100, false),
	        new FieldSpec("content", 7, 512, false) };

	private static final FieldSpec[] scoreResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true),
	        new FieldSpec("totalScore", 1, 30, false),
	        new FieldSpec("totalCoin", 1, 30, false),
	        new FieldSpec("sessionId", 7, 50, false) };

	private static final FieldSpec[] statusResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true), };

	private static final FieldSpec[] propertyResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true),
	        new FieldSpec("sessionId", 7, 50, false), };

	private static final FieldSpec[] usePropertyResponseSpecs = new FieldSpec[] {
	        new FieldSpec("responseCode", 1, 2, true),
	        new FieldSpec("sessionId", 7, 50, false), };

	/**
	 * Also nine, in endpoint order; the score request at index 6 reuses the score sync reply
	 * layout, and the replies at indexes 1 and 5 carry only responseCode.
	 */
	public static final FieldSpec[][] responseSpecs = new FieldSpec[][] { checkResponseSpecs, simpleResponseSpecs,
	        adConfigResponseSpecs, notificationResponseSpecs, scoreResponseSpecs, statusResponseSpecs,
	        scoreResponseSpecs, propertyResponseSpecs, usePropertyResponseSpecs };

	public static final FieldSpec[] localRecordSpecs = new FieldSpec[] { new FieldSpec("newScore", 1, 30, false),
	        new FieldSpec("totalScore", 1, 30, false),
	        new FieldSpec("newCoin", 1, 30, false), new FieldSpec("totalCoin", 1, 30, false),
	        new FieldSpec("operationCount", 1, 11, false),
	        new FieldSpec("playtime", 1, 8, false),
	        new FieldSpec("displayName", 7, 20, false),
	        new FieldSpec("sessionId", 7, 50, false), new FieldSpec("optCountLaser", 1, 11, false),
	        new FieldSpec("platformPlayerId", 7, 40, false),
	        new FieldSpec("gotdate", 7, 30, false) };

	private ApiProtocol() {
	}

	/**
	 * Created on first call; the instance holds no fields, since every table and method in the
	 * class is static.
	 */
	public static ApiProtocol getInstance() {
		if (instance == null) {
			instance = new ApiProtocol();
		}
		return instance;
	}

	/**
	 * 将指定数据封装成JSON的POST包格式
	 * 
	 * @param index
	 *            请求索引号
	 * @param arguments
	 *            请求参数
	 * @return 请求JSON的POST包
	 */
	public static String buildJson(int index, String[] arguments) {
		String json = null;
		do {
			// An out-of-range index, or an argument count that differs from the field list, gives
			// null rather than an exception.
			if (index < 0 || index >= requestSpecs.length) {
				break;
			}
			if (arguments == null || arguments.length != requestSpecs[index].length) {
				break;
			}
			JSONObject properties = new JSONObject();
			try {
				JSONObject property, lastProperty;
				String[] nameKeys;
				for (int i = 0; i < arguments.length; i++) {
					// A name like "a/b" is stored as {"a": {"b": value}}; each intermediate object
					// is made when get throws because its key is missing, and names without "/"
					// skip this loop.
					nameKeys = requestSpecs[index][i].name.split("/");
					int length = nameKeys.length;
					lastProperty = properties;
					property = null;
					for (int j = 0; j < length - 1; j++) {
						try {
							property = (JSONObject) lastProperty.get(nameKeys[j]);
						} catch (JSONException e) {
							e.printStackTrace();
							property = null;
						}
						if (property == null) {
							property = new JSONObject();
							lastProperty.put(nameKeys[j], property);
						}
						lastProperty = property;
					}
					// A required field whose non-null value is not exactly maxLength characters
					// makes the whole result null; with the tables as written, no request field is
					// marked required.
					if (requestSpecs[index][i].required && arguments[i] != null
					        && arguments[i].length() != requestSpecs[index][i].maxLength) {
						return null;
					}
					switch (requestSpecs[index][i].encoding) {
					case 1:
						try {
							// The Codec text replaces the caller's array element, so the array
							// passed in is changed.
							arguments[i] = Codec.encode(arguments[i].getBytes("utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					case 0:
					default:
						break;
					}
					// Null or empty values are sent as the empty string, whatever the field type.
					if (arguments[i] == null || arguments[i].length() <= 0) {
						lastProperty.put(nameKeys[length - 1], "");
					} else {
						switch (requestSpecs[index][i].type) {
						case 1:
							// Type 1 fields go out as JSON numbers, so "42" is written as 42
							// rather than "42".
							lastProperty.put(nameKeys[length - 1], Integer.parseInt(arguments[i]));
							break;
						default:
							lastProperty.put(nameKeys[length - 1], arguments[i]);
							break;
						}
					}
				}
				json = properties.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
		} while (false);
		return json;
	}

	/**
	 * 解析收到的JSON回应包
	 * 
	 * @param index
	 *            请求解析的索引号
	 * @param json
	 *            请求响应的JSON包
	 * @return 解析得到的数据
	 */
	public static String[] parseResponse(int index, String json) {
		String[] values = null;
		do {
			// Null or empty reply text gives null.
			if (json == null || json.length() == 0) {
				values = null;
				break;
			}
			try {
				JSONObject responseProperties = new JSONObject(json);
				// One slot per field in responseSpecs[index], in that order; each value is read
				// with getString, so numeric codes come back as text.
				values = new String[responseSpecs[index].length];
				JSONObject property;
				String[] nameKeys;
				for (int i = 0; i < values.length; i++) {
					nameKeys = responseSpecs[index][i].name.split("/");
					property = null;
					// For a name "a/b" the value is read from the object under key a; names
					// without "/" are read from the top-level object.
					for (int j = 0; j < nameKeys.length - 1; j++) {
						property = (JSONObject) responseProperties.get(nameKeys[j]);
					}
					if (property == null) property = responseProperties;
					// getString throws when the key is absent, which ends parsing at that field.
					String value = property.getString(nameKeys[nameKeys.length - 1]);
					switch (responseSpecs[index][i].encoding) {
					case 1:
						try {
							// Encoding 1 values are decoded by Codec and read as UTF-8 text; if
							// that fails, the raw value is kept.
							byte[] encodeByte = Codec.decode(value);
							value = new String(encodeByte, "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2:
					case 0:
					default:
						break;
					}
					values[i] = value;
				}
			} catch (Exception e) {
				// 已解析出的字段保留在返回值中
				e.printStackTrace();
				break;
			}
		} while (false);
		return values;
	}

	/**
	 * 将指定数据封装成UrlEncodedFormEntity
	 * 
	 * @param index
	 *            请求索引号
	 * @param arguments
	 *            请求参数
	 * @return UrlEncodedFormEntity以便于HTTPPOST操作
	 */
	public static UrlEncodedFormEntity buildFormEntity(int index, String[] arguments) {
		UrlEncodedFormEntity urlEntity = null;
		do {
			if (index < 0 || index >= requestSpecs.length) {
				break;
			}
			if (arguments == null || arguments.length != requestSpecs[index].length) {
				break;
			}
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			try {
				for (int i = 0; i < arguments.length; i++) {
					// Unlike buildJson, every value stays text here, so type is ignored and no
					// length check is made; null values become empty strings.
					if (arguments[i] != null) {
						switch (requestSpecs[index][i].encoding) {
						case 1:
							try {
								// As in buildJson, the encoded value overwrites the caller's array
								// element.
								arguments[i] = Codec.encode(arguments[i].getBytes("utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						case 0:
						default:
							break;
						}
						nvps.add(new BasicNameValuePair(requestSpecs[index][i].name, arguments[i]));
					} else {
						nvps.add(new BasicNameValuePair(requestSpecs[index][i].name, ""));
					}
				}
				// The pairs are URL-encoded as UTF-8 in table order.
				urlEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				urlEntity = null;
			}
		} while (false);
		return urlEntity;
	}
}
