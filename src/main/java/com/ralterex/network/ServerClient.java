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
	Handler handler;
	LocationHelper reporter;

	public ServerClient(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
		try {
			this.reporter = new LocationHelper(this.activity);
			this.reporter.requestLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void fetchProfile() {
		try {
			Thread t = new UpdateFetcher(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void fetchScores() {
		try {
			Thread t = new DeviceReporter(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void fetchNickname() {
		try {
			Thread t = new NicknameFetchThread(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void fetchPair() {
		try {
			Thread t = new PairFetchThread(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

};
