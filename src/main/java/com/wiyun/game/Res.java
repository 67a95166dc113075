package com.wiyun.game;

import android.content.Context;

/**
 * Resource ids by name, looked up in the application's package (the platform's resources are
 * named wy_*).
 */
public class Res {

	private static int find(String name, String type) {
		Context context = WiGame.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(String name) {
		return find(name, "id");
	}

	public static int getLayout(String name) {
		return find(name, "layout");
	}

	public static int drawable(String name) {
		return find(name, "drawable");
	}

	public static int getStringId(String name) {
		return find(name, "string");
	}

	public static String getString(String name) {
		return WiGame.getContext().getString(getStringId(name));
	}
}
