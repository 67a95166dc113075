/*
 * Records one device position as "lat,lon" text. requestLocation takes the first cached fix from
 * the enabled providers; failing that, it asks every enabled provider for updates, and the first
 * fix received unregisters this listener from all of them. The field is volatile so other threads
 * can read it.
 */
package com.ralterex.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * 取得设备位置，getLocation 给出上报用的位置文本（"纬度,经度"），尚无位置时为 null
 */
public final class LocationHelper implements LocationListener {

	private final LocationManager manager;
	private volatile String channel;

	public LocationHelper(Activity activity) {
		this.manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocation() {
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
				return;
			}
		}
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0L, 0F, this);
		}
	}

	public String getLocation() {
		return channel;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Locale.US keeps a dot as the decimal separator: 31.2304 and 121.4737 become
		// "31.230400,121.473700".
		channel = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
		manager.removeUpdates(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
