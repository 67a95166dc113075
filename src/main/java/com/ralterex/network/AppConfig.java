/*
 * Holds app-wide static settings and a connectivity check. The version, product and platform
 * strings are sent in the network threads' requests. The check reads the system connectivity
 * service through the running game activity's application context.
 */
package com.ralterex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralterex.frog.FrogActivity;

import java.util.Random;
import java.util.Vector;

/**
 * 应用程序参数配置，包括版本号、网络连通情况
 * 
 * 
 */

public final class AppConfig {

	/**
	 * 应用版本号
	 */
	public static String version = "20.1.12";
	/**
	 * 产品，当前为“frog”
	 */
	public static String product = "frog";
	/**
	 * 平台，当前为"android"
	 */
	public static String platform = "android";

	private static Vector pendingList = null;

	private static Vector pendingQueue = null;

	public static int pendingCount = 0;

	/** 伪随机数产生器 */
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		// FrogActivity.instance must already be set, so this only works once that activity exists.
		// A missing service or a null active network both give false; otherwise the result is the
		// active network's isAvailable flag.
		ConnectivityManager conn = (ConnectivityManager) FrogActivity.instance.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null)
			return false;
		else {
			NetworkInfo info = conn.getActiveNetworkInfo();
			return (info != null && info.isAvailable());
		}
	}

}
