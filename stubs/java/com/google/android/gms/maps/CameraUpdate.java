// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API): a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera after this move, from the current one on a map of the given size in dp. */
	abstract CameraPosition apply(CameraPosition current, float widthDp, float heightDp);
}
