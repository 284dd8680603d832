// Stand-in for com.google.analytics.tracking.android.MapBuilder (Google Analytics v3): builds hit parameter maps.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
		return builder.set("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	/** A null value leaves the key out. */
	public MapBuilder set(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
