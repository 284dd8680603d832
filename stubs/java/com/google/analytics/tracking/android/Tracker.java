// Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics v3): keeps the fields set on it; sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	protected Tracker(String trackingId) {
		if (trackingId != null) {
			fields.put("&tid", trackingId);
		}
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * Drops every hit here; the library's Tracker queues it to be sent.
	 */
	public void send(Map<String, String> params) {
	}
}
