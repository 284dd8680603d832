// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics v4): makes trackers and reports activity starts to them; sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final List<Tracker> trackers = new ArrayList<Tracker>();
	private boolean autoActivityReports;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	/**
	 * Only sets a flag here; the library registers activity callbacks so that starts are reported
	 * without further calls.
	 */
	public void enableAutoActivityReports(Application application) {
		autoActivityReports = true;
	}

	/** Each tracker with auto activity tracking records a screen view of the activity. */
	public synchronized void reportActivityStart(Activity activity) {
		for (Tracker tracker : trackers) {
			tracker.activityStarted(activity);
		}
	}

	public void reportActivityStop(Activity activity) {
	}
}
