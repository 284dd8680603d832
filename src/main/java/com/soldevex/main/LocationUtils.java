/*
 * Adapts the platform LocationManager for a caller that expects a Play services LocationListener,
 * through a private platform listener that forwards each fix. connectLocationService registers
 * that listener once with every provider enabled at that moment, disconnectLocationService removes
 * it from all of them, and getLocation reads the cached last fixes without waiting for updates.
 */
package com.soldevex.main;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.LocationListener;

/**
 * Location updates for a GPSTracker: fixes of the platform's enabled providers (GPS, network)
 * are handed to the given listener while connected.
 */
public class LocationUtils {
	/**
	 * A minimum time of 0 lets updates arrive as often as a provider gives them, so only the 10 m
	 * distance limits them.
	 */
	private static final long MIN_TIME_BW_UPDATES = 0;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final LocationManager locationManager;
	private final LocationListener listener;
	private boolean connected;

	private final android.location.LocationListener platformListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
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
	};

	public LocationUtils(Activity activity, LocationListener listener) {
		this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	public void connectLocationService() {
		// The flag stops a second connect from registering again; it is set only when at least one
		// provider was enabled, so with both off a later call tries again.
		if (connected) {
			return;
		}
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, platformListener);
				connected = true;
			}
		}
	}

	public void disconnectLocationService() {
		locationManager.removeUpdates(platformListener);
		connected = false;
	}

	/**
	 * The newest last known fix of the enabled providers, or null.
	 */
	public Location getLocation() {
		Location best = null;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		}
		return best;
	}
}
