// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps Android API): a line kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

	private final String id;
	/** The live polyline list of the map holding this line. */
	private final Collection<Polyline> mapPolylines;
	private List<LatLng> points;
	private final float width;
	private final int color;

	/** Made by GoogleMap.addPolyline. */
	public Polyline(String id, PolylineOptions options, Collection<Polyline> mapPolylines) {
		this.id = id;
		this.mapPolylines = mapPolylines;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.width = options.getWidth();
		this.color = options.getColor();
	}

	public String getId() {
		return id;
	}

	/** A copy, as the caller may cut it. */
	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void remove() {
		mapPolylines.remove(this);
	}
}
