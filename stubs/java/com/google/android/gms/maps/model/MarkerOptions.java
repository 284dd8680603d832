// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps Android API): what a new marker holds.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}
}
