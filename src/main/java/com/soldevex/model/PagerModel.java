/*
 * Holds one int, images, and one String, locationNeme, with plain getters and setters; until set
 * they read 0 and null.
 */
package com.soldevex.model;

public class PagerModel {

	private int images;
	private String locationNeme;

	public int getImages() {
		return images;
	}

	public void setImages(int images) {
		this.images = images;
	}

	public String getLocationNeme() {
		return locationNeme;
	}

	public void setLocationNeme(String locationNeme) {
		this.locationNeme = locationNeme;
	}

}
