package com.wiyun.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Images of the portal's screens (downloaded once into the files directory, announced with the
 * IMAGE_DOWNLOADED broadcast carrying the "key") and small helpers the screens share.
 */
public class ImageLoader {
	private static final Set loading = new HashSet();

	public static String avatarKey(String prefix, String id) {
		return prefix + id;
	}

	private static File fileFor(String key) {
		File dir = new File(WiGame.getContext().getFilesDir(), "wy_images");
		dir.mkdirs();
		return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
	}

	/**
	 * The avatar under key: from the cache, else from its file (then cached), else the default
	 * portrait while the file is downloaded from url; reload downloads it again.
	 */
	public static Bitmap loadAvatar(Map cache, boolean reload, String key, String url, boolean female) {
		if (!reload) {
			if (cache != null && cache.get(key) != null) {
				return (Bitmap) cache.get(key);
			}
			File f = fileFor(key);
			if (f.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(f.getPath());
				if (bmp != null) {
					if (cache != null) {
						cache.put(key, bmp);
					}
					return bmp;
				}
			}
		}
		if (!TextUtils.isEmpty(url)) {
			download(key, url);
		}
		return BitmapFactory.decodeResource(WiGame.getContext().getResources(),
				Res.drawable(female ? "wy_default_portrait_f" : "wy_default_portrait"));
	}

	/**
	 * The image under prefix + id, as loadAvatar finds it, but null instead of a default while it is
	 * downloaded from url (IMAGE_DOWNLOADED tells when it is there).
	 */
	public static Bitmap loadBitmap(Map cache, boolean reload, String prefix, String id, String url) {
		String key = avatarKey(prefix, id);
		if (!reload && (cache != null && cache.get(key) != null || fileFor(key).exists())) {
			return loadAvatar(cache, false, key, url, false);
		}
		if (!TextUtils.isEmpty(url)) {
			download(key, url);
		}
		return null;
	}

	/**
	 * A portal address: absolute ones stay as they are, a path is put on the portal's host.
	 */
	public static String prepareUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return "http://" + Api.getHost() + (url.startsWith("/") ? "" : Api.getBasePath()) + url;
	}

	/**
	 * Great-circle distance in kilometres between two positions given in degrees.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void download(final String key, final String url) {
		synchronized (loading) {
			if (!loading.add(key)) {
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					File f = fileFor(key);
					File tmp = new File(f.getPath() + ".tmp");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					if (tmp.renameTo(f)) {
						Intent i = new Intent("com.wiyun.game.IMAGE_DOWNLOADED");
						i.putExtra("key", key);
						WiGame.getContext().sendBroadcast(i);
					}
				} catch (Exception e) {
					// the default portrait stays
				} finally {
					synchronized (loading) {
						loading.remove(key);
					}
				}
			}
		}.start();
	}

	public static void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public static void hide(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * Disables the panel's views, nested ones too, while a request or page is loading.
	 */
	public static void disableChildren(ViewGroup panel) {
		setEnabled(panel, false);
	}

	public static void enableChildren(ViewGroup panel) {
		setEnabled(panel, true);
	}

	private static void setEnabled(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			v.setEnabled(enabled);
			if (v instanceof ViewGroup) {
				setEnabled((ViewGroup) v, enabled);
			}
		}
	}

	/**
	 * The number in s, or 0 if s is null or not a number.
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseId(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Decodes text escaped by the page's escape(): %XX and %uXXXX sequences.
	 */
	public static String unescape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4)) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%' && isHex(s, i + 1, 2)) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start, int len) {
		if (start + len > s.length()) {
			return false;
		}
		for (int i = start; i < start + len; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows msg in a dialog; with closeAfter its button also closes the activity.
	 */
	public static void showMessage(final Activity activity, String msg, final boolean closeAfter) {
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (closeAfter) {
							activity.finish();
						}
					}
				}).show();
	}
}
