// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4): sends nothing, as the v3 stand-in's Tracker.
package com.google.android.gms.analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The v3 stand-in's Tracker with v4's screen hits on activity starts. */
public final class Tracker extends com.google.analytics.tracking.android.Tracker {

	private boolean autoActivityTracking;

	Tracker(String trackingId) {
		super(trackingId);
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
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
