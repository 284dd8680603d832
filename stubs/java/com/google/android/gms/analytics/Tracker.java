// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4): keeps the hits given to it in memory; sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private boolean autoActivityTracking;

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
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

	void activityStarted(Activity activity) {
		if (autoActivityTracking) {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			hit.put("&cd", activity.getClass().getCanonicalName());
			send(hit);
		}
	}
}
