// Stand-in for the Youmi ad SDK's set-up call (net.youmi.android.a): keeps the publisher keys it is given.
package net.youmi.android;

import android.content.Context;

public final class a {

	static String publisherId;
	static String appSecret;

	public static void a(Context context, String publisherId, String appSecret, int interval, boolean isTest) {
		a.publisherId = publisherId;
		a.appSecret = appSecret;
	}
}
