// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps Android API): makes marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0F;
	public static final float HUE_BLUE = 240.0F;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, HUE_RED);
	}

	public static BitmapDescriptor defaultMarker() {
		return defaultMarker(HUE_RED);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
