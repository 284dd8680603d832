// Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics v3): keeps the hits given to it in memory; sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	protected Tracker(String trackingId) {
		if (trackingId != null) {
			fields.put("&tid", trackingId);
		}
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized String get(String key) {
		return fields.get(key);
	}

	/** Records the hit with the fields set on this tracker. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
	}

	/** The hits sent so far, oldest first. */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
