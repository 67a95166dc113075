/*
 * Returns device and app identifiers, each URL-encoded for use in request strings. They come from
 * one lazily created instance that holds the TelephonyManager and PackageManager of the first
 * context passed in. Null values, and a missing package in getAppVersion, yield an empty string.
 */
package com.adsdk.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DeviceInfo {
	private Context context;
	private TelephonyManager telephony;
	private PackageManager packageManager;
	private static DeviceInfo instance = null;

	private DeviceInfo(Context context) {
		this.context = context;
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		packageManager = context.getPackageManager();
	}

	/**
	 * Later calls return the first instance, whatever context they pass.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * Null or empty input gives an empty string; any other value gets UTF-8 form encoding, so "1.0
	 * beta" becomes "1.0+beta".
	 */
	public static String urlEncode(String value){
		String code = "";
		if(value != null && !value.equals("")){
			try {
				code = URLEncoder.encode(value,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return code;
	}
	/**
	 * sim card operate number
	 * @return MCC+MNC (mobile country code + mobile network code)
	 */
	public String getSimOperator() {
		return urlEncode(telephony.getSimOperator());
	}

	/**
	 * android package name
	 * @return get package name
	 */
	public String getPackageName() {
		return urlEncode(context.getPackageName());
	}

	/**
	 * get device id(IMEI)
	 * @return IMEI
	 */
	public String getDeviceId() {
		return urlEncode(telephony.getDeviceId());
	}

	/**
	 * get application version
	 * @return version string
	 */
	public String getAppVersion() {
		String version = "";
		try {
			// Reads versionName of this app's own package; flags 0 requests no extra package
			// details.
			version = urlEncode(packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
