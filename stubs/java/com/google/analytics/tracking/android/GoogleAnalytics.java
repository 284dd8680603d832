// Stand-in for com.google.analytics.tracking.android.GoogleAnalytics (Google Analytics v3): makes trackers; sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private boolean dryRun;

	GoogleAnalytics() {
	}

	/**
	 * The context goes unused in this stub; the library keeps it to send hits.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** One tracker per tracking id. */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** Nothing is ever sent; the flag is kept for those who read it. */
	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}
}
