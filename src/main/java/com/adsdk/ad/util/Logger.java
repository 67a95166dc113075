/*
 * Writes to android.util.Log under the tag CornAD, but only while the static enabled flag, false
 * by default, is true.
 */
package com.adsdk.ad.util;

import android.util.Log;

public final class Logger {
	public static boolean enabled = false;

	public static void info(String info){
		if(enabled){
			Log.i("CornAD", ""+info);
		}
	}

	public static void warn(String warn){
		if(enabled){
			Log.w("CornAD", ""+warn);	
		}
	}

	public static void error(String error){
		if(enabled){
			Log.e("CornAD", ""+error);	
		}
	}
}
