/*
 * Computes the straight-line distance between two points off the main thread with
 * Location.distanceBetween. It formats the result as whole metres below a kilometre and as
 * kilometres with one decimal from there up.
 */
package com.soldevex.util;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

/**
 * Puts the distance from the current location to a parking into its marker's snippet and shows
 * the marker's info window, unless the task was cancelled for a newer selection.
 */
public class ShowDistanceOnMarker extends AsyncTask<Void, Void, String> {
	private Marker marker;
	private LatLng origin;
	private LatLng destination;

	public ShowDistanceOnMarker(Marker marker, LatLng origin, LatLng destination) {
		this.marker = marker;
		this.origin = origin;
		this.destination = destination;
	}

	@Override
	protected String doInBackground(Void... params) {
		// distanceBetween writes the distance in metres to results[0]; a one-element array asks
		// for no bearings.
		float[] results = new float[1];
		Location.distanceBetween(origin.latitude, origin.longitude, destination.latitude,
				destination.longitude, results);
		float metres = results[0];
		// The test is on the unrounded value, so 842.6 m gives "Distance: 843 m", 999.6 m gives
		// "Distance: 1000 m" and 1500 m gives "Distance: 1.5 km". Locale.US keeps the decimal
		// separator a dot.
		if (metres < 1000) {
			return String.format(Locale.US, "Distance: %d m", Math.round(metres));
		}
		return String.format(Locale.US, "Distance: %.1f km", metres / 1000);
	}

	@Override
	protected void onPostExecute(String distance) {
		if (isCancelled()) {
			return;
		}
		// Marker calls need the main thread, which is where onPostExecute runs.
		marker.setSnippet(distance);
		marker.showInfoWindow();
	}
}
