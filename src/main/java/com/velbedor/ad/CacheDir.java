package com.velbedor.ad;

import android.os.Environment;

/**
 * Banner cache directory path under the external storage root, with a trailing slash, resolved
 * once at class initialization.
 */
public final class CacheDir {
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    public static final String cacheDir = externalStorageDir + "/bannerads/cache/";
}
