// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API): the map's control switches.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
