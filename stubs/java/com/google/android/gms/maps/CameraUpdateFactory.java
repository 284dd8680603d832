// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps Android API): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	static final float MIN_ZOOM = 2.0F;
	static final float MAX_ZOOM = 21.0F;
	/** Width in dp of the whole world at zoom 0. */
	static final double WORLD_DP = 256.0;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float widthDp, float heightDp) {
				return new CameraPosition(target, current.zoom);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float widthDp, float heightDp) {
				return new CameraPosition(target, clampZoom(zoom));
			}
		};
	}

	/** Centres the box and takes the largest zoom that shows it inside the map less the padding (px, taken as dp). */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, float widthDp, float heightDp) {
				double width = Math.max(1, widthDp - 2 * padding);
				double height = Math.max(1, heightDp - 2 * padding);
				double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
				double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
				double zoom = MAX_ZOOM;
				if (dx > 0) {
					zoom = Math.min(zoom, log2(width / WORLD_DP / dx));
				}
				if (dy > 0) {
					zoom = Math.min(zoom, log2(height / WORLD_DP / dy));
				}
				return new CameraPosition(bounds.getCenter(), clampZoom((float) zoom));
			}
		};
	}

	/**
	 * Fixed limits here; the library's zoom limits depend on the map type and the place shown.
	 */
	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	/** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
	public static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
