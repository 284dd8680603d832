// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API): which image a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	/** Drawable resource id, or 0 for a default marker. */
	public final int resourceId;
	/** Hue of a default marker (0..360); unused for a resource image. */
	public final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	@Override
	public String toString() {
		return resourceId != 0 ? "resource:0x" + Integer.toHexString(resourceId) : "defaultMarker:" + hue;
	}
}
