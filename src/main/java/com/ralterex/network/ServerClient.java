/*
 * Ties an activity and a handler to background fetches: each public method starts one thread, the
 * fetch threads report back through the handler, and construction also requests a location.
 */
package com.ralterex.network;

import android.app.Activity;
import android.os.Handler;

import com.ralterex.location.LocationHelper;

/**
 * This class uses background threads to asynchronously fetch data from a remote
 * server and notifies the caller through a message.
 */
public final class ServerClient {

	Activity activity;
	/**
	 * Package-private so the fetch threads can send their results through it.
	 */
	Handler handler;
	LocationHelper locationHelper;

	public ServerClient(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
		// Location failures are printed and ignored, so the client stays usable without a location
		// helper.
		try {
			this.locationHelper = new LocationHelper(this.activity);
			this.locationHelper.requestLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void checkForUpdate() {
		try {
			Thread t = new UpdateFetcher(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void reportDevice() {
		try {
			Thread t = new DeviceReporter(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts NicknameFetchThread, which sends message 1001 on success.
	 */
	public final void fetchAdConfig() {
		try {
			Thread t = new NicknameFetchThread(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts PairFetchThread, which sends message 1002 on success.
	 */
	public final void fetchNotification() {
		try {
			Thread t = new PairFetchThread(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

};
