// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API): a marker kept on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

	private final String id;
	/** The live marker list of the map holding this marker. */
	private final Collection<Marker> mapMarkers;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean visible;
	private float rotation;
	private boolean infoWindowShown;

	/** Made by GoogleMap.addMarker. */
	public Marker(String id, MarkerOptions options, Collection<Marker> mapMarkers) {
		this.id = id;
		this.mapMarkers = mapMarkers;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
		this.visible = options.isVisible();
	}

	public String getId() {
		return id;
	}

	public void remove() {
		infoWindowShown = false;
		mapMarkers.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/** The image set last (null: the default marker). */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** A map shows one info window at a time; a removed or hidden marker shows none. */
	public void showInfoWindow() {
		if (!visible || !mapMarkers.contains(this)) {
			return;
		}
		for (Marker other : mapMarkers) {
			other.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	@Override
	public String toString() {
		return "Marker{" + id + ", " + position + ", title=" + title + ", snippet=" + snippet + ", icon=" + icon + "}";
	}
}
