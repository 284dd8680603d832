package com.soldevex.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * One-shot location: the last fix the platform holds for a provider.
 */
public class AppLocationService {
	private LocationManager locationManager;

	public AppLocationService(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The provider's last known fix, or null when it is disabled or has no fix.
	 */
	public Location getLocation(String provider) {
		if (locationManager.isProviderEnabled(provider)) {
			return locationManager.getLastKnownLocation(provider);
		}
		return null;
	}
}
