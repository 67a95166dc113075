/*
 * Serves as the SDK's single entry point for ads. It builds the request and tracking query strings
 * from device and app identifiers, signs each with a rolling checksum, and sends them through a
 * five-thread pool or, for clicks, on the calling thread. It also lays out ad spaces and tracks
 * them until they are closed, caches downloaded files on disk with an expiry, and turns ad actions
 * and push notices into activity intents or status-bar notifications. `init` must run before
 * `getInstance` returns anything, and every instance method reads the `appConfig` and `deviceInfo`
 * built in the constructor.
 */
package com.cyrevan.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.cyrevan.a.AdAction;
import com.cyrevan.a.AdListener;
import com.cyrevan.a.AdNotice;
import com.cyrevan.a.AdRequestTask;
import com.cyrevan.a.AdSettings;
import com.cyrevan.a.AppConfig;
import com.cyrevan.a.Config;
import com.cyrevan.a.DeviceInfo;
import com.cyrevan.a.EventReporter;
import com.cyrevan.a.Hashes;
import com.cyrevan.a.NetworkState;
import com.cyrevan.a.RefreshTask;
import com.cyrevan.a.SpaceCallback;
import com.cyrevan.a.SpaceRequestTask;
import com.cyrevan.a.UrlTask;
import com.cyrevan.sdk.io.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdManager {
	public static boolean enabled = false;
    public static Timer refreshTimer;
	private static volatile AdManager instance = null;
	private static AdSettings settings = null;

    private ExecutorService executor;
    /**
     * Registered ad spaces keyed by `AdSpace.getId()`. `layoutSpace` adds to it and `closeAllAds`
     * drains it.
     */
    private Hashtable adSpaces;
	public Context context;
	private DeviceInfo deviceInfo;
    public FileCache fileCache;
	public NetworkState networkState;
	public AppConfig appConfig;

	/**
	 * The checksum covers only the formatted part. The `os` and `producttype` pairs appended after
	 * it are not included in the checksum. `current` is the wall-clock time in milliseconds, so
	 * two calls rarely give the same string.
	 */
	private String buildTrackParams(String adtype, int cid, int adid, int time, int producttype) {
		String params = String.format("type=%s&adid=%d&uid=%d&cid=%d&appid=%d&number=%s&ssn=%s&imei=%s&imsi=%s&time=%d&display=%dx%d&current=%d",
		    adtype, adid, this.appConfig.userId, cid, this.appConfig.appId, this.deviceInfo.number,
    		this.deviceInfo.ssn, this.deviceInfo.imei, this.deviceInfo.imsi, time, deviceInfo.screenWidth, deviceInfo.screenHeight, System.currentTimeMillis());
		return params + "&checksum=" + checksum(params) + "&os=android&producttype=" + producttype;
	}

	// Simple rolling hash appended to request parameters
	private static long checksum(final String text) {
	    // Each step computes result*33 - 6 + char, and long overflow silently wraps. For example,
	    // "ab" gives 0*33-6+97 = 91, then 91*33-6+98 = 3095.
	    long result = 0L;
	    int j = text.length();

	    for (int i = 0; i < j; ++i) {
	      result += (result << 5) - 6 + text.charAt(i);
	    }

	    return result;
	}
	
	private AdManager(Context context, String appKey) {
		// All asynchronous work shares this pool: ad requests, async tracking and downloads. At
		// most five of these run at once, and the rest queue.
		this.executor = Executors.newFixedThreadPool(5);
		this.context = context;
		this.networkState = new NetworkState(context);
		this.deviceInfo = new DeviceInfo(this, context);
		this.appConfig = new AppConfig(appKey);
		this.adSpaces = new Hashtable();
        this.fileCache = new FileCache(context);
	}

	private void sendTrack(int operId, String adtype, int cid, int adid, int time, boolean isAsynchronous, int producttype) {
		// Tracking is dropped silently if any of these three gates is closed. The caller never
		// learns whether a hit was sent.
		if (!Config.sdkEnabled)//SDK配置停用
			return;

		if (!this.deviceInfo.online)//离线状态不能提交
			return;

		if (Config.trackLevel == 0)//不记录操作
			return;

	    String url = null;
	    // operId picks the endpoint: 1 is show, 2 is click, 3 is install, 4 is secondclick and 5
	    // is down. Any other value sends nothing.
	    if (operId == 1) {
	    	url = "http://api.adnetwork.example/show.ashx?" + buildTrackParams(adtype, cid, adid, time, producttype);
	    } else if (operId == 2) {
            url = "http://api.adnetwork.example/click.ashx?" + buildTrackParams(adtype, cid, adid, time, producttype);
	    } else if (operId == 4) {
	    	url = "http://api.adnetwork.example/secondclick.ashx?" + buildTrackParams(adtype, cid, adid, time, producttype);
	    } else if (operId == 5) {
	    	url = "http://api.adnetwork.example/down.ashx?" + buildTrackParams(adtype, cid, adid, time, producttype);
	    } else if (operId == 3) {
	    	url = "http://api.adnetwork.example/install.ashx?" + buildTrackParams(adtype, cid, adid, time, producttype);
	    } else {
	    	return;
	    }

	    try {
			URL trackUrl = new URL(url);
			// The synchronous path blocks the calling thread for a full network round trip. Any
			// failure, including a malformed URL, is swallowed by the empty catch.
			if (isAsynchronous) {
				this.submitTask(new UrlTask(trackUrl));
			} else {
		        trackUrl.openStream().close();
			}
		} catch (Exception ex) {
		}
	}

	public static final void init(Context context, String appKey) {
		// Double-checked locking over the volatile `instance`. Once an instance exists, later
		// calls are ignored even if they pass a different context or appKey.
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context, appKey);
				}
			}
		}
	}

	private void submitTask(Runnable task) {
	    this.executor.submit(task);
	}
	
	private static boolean hasNetwork(Context context) {
		// Each network type is checked only if its matching permission is granted. With neither
		// permission the method returns false without querying ConnectivityManager.
		boolean hasNetworkState = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_DENIED;
		boolean hasWifiState = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_DENIED;
		if ((hasWifiState) || (hasNetworkState)) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (hasNetworkState) {
				NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (net != null) {
					NetworkInfo.State mobileState = net.getState();
					// CONNECTING counts as available, so a request may be submitted before the
					// link is actually usable.
					if ((NetworkInfo.State.CONNECTED == mobileState) || (NetworkInfo.State.CONNECTING == mobileState)) {
						return true;
					}
				}
			}

			if (hasWifiState) {
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi != null) {
					NetworkInfo.State wifiState = wifi.getState();
					if ((NetworkInfo.State.CONNECTED == wifiState) || (NetworkInfo.State.CONNECTING == wifiState)) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns null until `init` has run.
	 */
	public static final AdManager getInstance() {
		return instance;
	}

	public static void startRefreshTimer() {
		// Once a Timer has been created, later calls return here, even if refreshMode was not 1
		// and nothing was scheduled.
		if (refreshTimer != null)
			return;
		
		if (Config.refreshInterval <= 0)
			return;

		refreshTimer = new Timer();
	    if (Config.refreshMode == 1)
	        refreshTimer.scheduleAtFixedRate(new RefreshTask(), 30000L, Config.refreshInterval * 1000);
	}

	private static InputStream openAsset(String path) {
		// Looks the path up on the SDK's class loader, not in the APK assets. The result is null
		// both when the resource is missing and when opening it fails.
		URL resource = AdManager.class.getClassLoader().getResource(path);
		if (resource == null)
			return null;

		InputStream stream = null;
		try {
			stream = resource.openStream();
		} catch (IOException ex) {
			Log.d("AdLoader", ex.getMessage());
		}

		return stream;
	}
	
	public static AdSettings getSettings() {
		return null;
	}

	public final PendingIntent updateDownloadNotice(PendingIntent intent, String file, int progress, String size) {
        NotificationManager nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the file name's hashCode, so `cancelNotification` with the same
        // string removes it too. At 100% the notice is cancelled and null is returned.
        if (progress == 100) {
            nm.cancel(file.hashCode());
            intent = null;
        } else {
        	if (intent == null) {
                // The same PendingIntent is handed back to the caller to reuse on the next
                // progress update. When none is given, an empty Intent serves as its target.
                intent = PendingIntent.getActivity(this.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        	}

            Notification n = new Notification();
            n.icon = android.R.drawable.stat_sys_download;
            n.tickerText = file + "文件下载";
            n.setLatestEventInfo(context, file + "文件下载", "文件大小: " + size + " 下载进度: " + progress + "%", intent);
            nm.notify(file.hashCode(), n);
        }
        return intent;
	}

	public final Drawable loadIcon(String name) {
		// Icons are looked up under a folder named after `deviceInfo.appName`. The method returns
		// null if no matching png exists.
		String path = "com/cyrevan/sdk/res/" + this.deviceInfo.appName + "/" + name + ".png";
		InputStream stream = openAsset(path);

		Drawable icon = stream == null ? null : Drawable.createFromStream(stream, path);
		try {
			if (stream != null)
				stream.close();
		} catch (IOException ex) {
		}
		return icon;
	}

    public final InputStream openCachedFile(String url, int expires) {
        int hashCode = url.hashCode();
        // The cache key is the URL's String hashCode in hex. Two URLs with the same hash share one
        // cache file.
        String name = appConfig.cacheDir + Hashes.toHexString(hashCode);
        File file = new File(name);
        boolean cacheable = true;
        if (file.exists()) {
            // `expires` indexes `cacheDurations`, whose values are seconds. A stale file is
            // deleted and then fetched again below, not returned.
            if (System.currentTimeMillis() - file.lastModified() >= appConfig.cacheDurations[expires] * 1000L)
                file.delete();
            else {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException ex) {
                }
            }
        } else {
            // The cacheDir must contain a '/'. Otherwise lastIndexOf returns -1 and substring
            // throws.
            File dir = new File(name.substring(0, name.lastIndexOf('/')));
            dir.mkdirs();
            
            if (!dir.isDirectory() || !dir.canWrite()) {
                Log.e("FileCache", "Make cache dir '" + file.getAbsolutePath() + "' failure");
                cacheable = false;
            }
        }
        
        try {
            // Creates an empty placeholder file. It is deleted again if the download cannot be
            // opened.
            file.createNewFile();
        } catch (IOException ex) {
            cacheable = false;
        }
        
        InputStream in = null;
        try {
            URL network = new URL(url);
            in = network.openStream();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        
        // A network failure leaves no empty file behind, so the next call retries instead of
        // serving a zero-byte cache hit.
        if (in==null) {
            file.delete();
            return null;
        }
        
        // When the cache is usable, the body is copied to disk in full and then reopened from the
        // file. When it is not, the raw network stream is returned uncached.
        if (cacheable) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int len;
                while ( (len = in.read(buf, 0, buf.length)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
            } catch (IOException ex) {
                Log.e("FileCache", "Write cache file '" + file.getAbsolutePath() + "' failure");
                try {
                    if (out != null)
                        out.close();
                    in.close();
                } catch (IOException e) {
                }
                // A partial write is removed so a truncated file is never served as a fresh cache
                // entry.
                file.delete();
                return null;
            }
            
            try {
                in = new FileInputStream(name);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return in;
    }

	public final String buildRequestUrl(int adtype, String alias) {
		// `alias` is sent as `keywords`. Unlike the tracking string, this checksum covers every
		// parameter.
		String params = String.format("type=%d&number=%s&uid=%d&appid=%d&network=%s&telmodel=%s&os=android&location=%s&ssn=%s&imei=%s&imsi=%s&keywords=%s", adtype,
			this.deviceInfo.number, appConfig.userId, appConfig.appId, this.deviceInfo.network,
			this.deviceInfo.telModel, this.deviceInfo.location, this.deviceInfo.ssn, this.deviceInfo.imei,
			this.deviceInfo.imsi, alias);

		return params + "&checksum=" + checksum(params);
	}

	public final void track(int operId, String adtype, int cid, int adid, int time) {
		// Uses the default product type and sends asynchronously on the pool.
		trackWithProduct(operId, adtype, cid, adid, time, Config.defaultProductType);
	}

	public final void trackWithProduct(int operId, String adtype, int cid, int adid, int time, int producttype) {
		sendTrack(operId, adtype, cid, adid, time, true, producttype);
	}

	public final void handleAction(AdAction action) {
		Intent intent = null;
		if (action != null) {
		    String type = action.getType();
		    String url = action.getLink();
            int cid = action.getCid();
            int id = action.getId();

            // Links to the d.adnetwork.example host get the tracking parameters appended with time
            // 0. This happens before the #adid and #cid placeholders are replaced.
            if (url.indexOf("://d.adnetwork.example") >= 0) {
            	url = url + "?" + buildTrackParams(type, cid, id, 0, Config.defaultProductType);
            }
            
		    String title = action.getName();
		    String link = url.replace("#adid", Integer.toString(action.getId())).replace("#cid", Integer.toString(action.getCid()));

		    Bundle bundle = null;
		    // Only the three types that open AdActivity need the bundle, so it stays null for
		    // "call" and unknown types.
		    if (type.equals("open") || type.equals("regist") || type.equals("install")) {
                bundle = new Bundle();
                bundle.putString("Name", title);
                bundle.putString("Type", type);
                bundle.putInt("Cid", cid);
                bundle.putInt("Id", id);
                bundle.putString("Link", link);
                bundle.putInt("ProductType", Config.defaultProductType);
            }
            
            if (type.equals("open")) {
                intent = new Intent(context.getApplicationContext(), AdActivity.class);
                // Action 0 shows the link, and "install" below uses Action 1. Both are read by
                // AdActivity.
                bundle.putInt("Action", 0);
                intent.putExtras(bundle);
            } else if (type.equals("regist")) {
                intent = new Intent(context.getApplicationContext(), AdActivity.class);
                bundle.putInt("Action", 0);
                intent.putExtras(bundle);
            } else if (type.equals("install")) {
                intent = new Intent(context.getApplicationContext(), AdActivity.class);
                bundle.putInt("Action", 1);
                intent.putExtras(bundle);
            } else if (type.equals("call")) {
                // Uses the raw link as the phone number, not the rewritten `url`. If the number
                // fails the global-number check, no intent is built and nothing starts.
                String phoneno = action.getLink();
                if (PhoneNumberUtils.isGlobalPhoneNumber(phoneno)) {
                	// `directCall` decides between opening the dialer and placing the call
                	// straight away.
                	if (!this.networkState.directCall) {
                	    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneno));
                	} else {
                	    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + phoneno));
                	}
                }
		    }

	        // Unknown action types and a null action leave intent null, so nothing is started.
	        if (intent != null) {
	        	context.startActivity(intent);
	        }
		}
	}

	public final void showNotification(AdNotice notice) {
		Intent intent = new Intent();

		// For the in-SDK browser, "notifyinstall" maps to Action 1 and any other type containing
		// "notify" maps to Action 0. Types without "notify" return here, before any notification
		// is built.
		if (notice.target.equals("sdkbrowser")) {
		    intent.setClass(this.context, AdActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("Name", notice.title);
		    bundle.putInt("Cid", notice.cid);
		    bundle.putInt("Id", notice.id);
		    bundle.putString("Type", notice.type);
		    bundle.putString("Link", notice.url);
		    bundle.putInt("ProductType", Config.noticeProductType);
		    if (notice.type.equals("notifyinstall")) {
		        bundle.putInt("Action", 1);
		        intent.putExtras(bundle);
			} else if (notice.type.contains("notify")) {
		        bundle.putInt("Action", 0);
		        intent.putExtras(bundle);
			} else {
			    return;
			}
		} else {
		    // Strips the fixed endpoint prefix, fills in the app and device placeholders, and
		    // re-signs the resulting query. A notice for an endpoint without that prefix keeps its
		    // full URL as the query.
		    String query = notice.url.replace("http://api.adnetwork.example/pushclick.ashx?", "")
		        .replace("#appid", Integer.toString(this.appConfig.appId))
		        .replace("#uid", Integer.toString(this.appConfig.userId))
		        .replace("#imei", this.deviceInfo.imei)
		        .replace("#imsi", this.deviceInfo.imsi)
		        .replace("#ssn", this.deviceInfo.ssn);
		    
		    String uriString = "http://api.adnetwork.example/pushclick.ashx?" + query + "&checksum=" + checksum(query);

		    Uri uri = Uri.parse(uriString);
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setData(uri);
		}

		// notice.id serves as both request code and notification id. Notices with different ids
		// keep separate extras, while the same id replaces the earlier notification and its
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, notice.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification();
		noti.tickerText = notice.text;
		noti.defaults = Notification.DEFAULT_SOUND;
		noti.icon = android.R.drawable.ic_menu_send;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.setLatestEventInfo(this.context, notice.title, notice.text, pendingIntent);
		nm.notify(notice.id, noti);
	}

	public final void layoutSpace(AdSpace space) {
		// Config.layouts[type][0] holds sizes and [1] holds positions, each indexed by the
		// device's layoutIndex. A space whose type or layoutIndex is out of range is neither sized
		// nor requested.
		if (Config.layouts.length > space.type) {
		    if ((Config.layouts[space.type].length >= 2) && (Config.layouts[space.type][0].length > this.deviceInfo.layoutIndex) && (Config.layouts[space.type][1].length > this.deviceInfo.layoutIndex)) {
		        float[] size = Config.layouts[space.type][0][this.deviceInfo.layoutIndex];
		        float[] pos = Config.layouts[space.type][1][this.deviceInfo.layoutIndex];

		        // Types 0 and 2 fill the screen width and keep the configured aspect ratio, with
		        // type 2 inset by 20 px. For example, a 480 px width and size {320, 50} give a
		        // height of 480*50/320 = 75.
		        if ((space.type == 0) || (space.type == 2)) {
		        	int width = this.deviceInfo.screenWidth;
		            int height = this.deviceInfo.screenHeight;
		            if (space.type == 2) {
		                width -= 20;
		                height -= 20;
		            }
		            space.setSize(width, (int)(width * size[1] / size[0]));
		            space.setLocation(height, (int)(height * pos[1] / pos[0]));
		        } else {
		        	// Other types use the configured values directly as pixels.
		        	space.setSize((int)size[0], (int)size[1]);
		        	space.setLocation((int)pos[0], (int)pos[1]);
		        }

		        // The space is registered only when a request was submitted. Without a network it
		        // is laid out but never tracked for `closeAllAds`.
		        if (hasNetwork(this.context)) {
		            String url = "http://api.adnetwork.example/getadspace.ashx?" + buildRequestUrl(space.type, space.keywords);
		            requestAds(url, 0, new SpaceCallback(space));
		            this.adSpaces.put(space.getId(), space);
		        }
		    }
		}
	}

	public final void reportEvent(String url, int cid, int adid) {
		EventReporter.report(url, cid, adid);
	}

	public final void reportClick(String adtype, int cid, int adid, int time) {
		// Unlike `track`, the click hit is sent synchronously on the calling thread.
		sendTrack(2, adtype, cid, adid, time, false, Config.defaultProductType);
	}

	public final void requestAds(String url, int location, AdListener listener) {
	    // Without a network the request is dropped and the listener is never called.
	    if (hasNetwork(this.context)) {
	        submitTask(new AdRequestTask(location, url, listener));
	    }
	}

	public final void enqueueDownload(String app, String url, int cid, int adid, int producttype) {
	    submitTask(new SpaceRequestTask(this, app, cid, adid, url, producttype));
	}

	public final void cancelNotification(String appname) {
		((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(appname.hashCode());
	}

	public static void closeAllAds() {
		// Does nothing before `init`. After the loop it releases each registered space and clears
		// the table so no space is released twice.
		if (instance != null) {
			AdManager manager = instance;
			for (AdSpace space : (Collection<AdSpace>)manager.adSpaces.values()) {
				space.release();
			}
			manager.adSpaces.clear();
		}
	}

    public final String getAppName() {
        return this.deviceInfo.appName;
    }

    public final boolean isPortrait() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A square display counts as landscape.
        return display.getWidth() < display.getHeight();
    }
}
