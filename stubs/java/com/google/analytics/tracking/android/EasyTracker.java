// Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3): the app's one tracker, recording a screen hit per activity start; sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	private EasyTracker() {
		// No tracking id here; the library's EasyTracker reads one from analytics.xml.
		super(null);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		send(MapBuilder.createAppView().set("&cd", activity.getClass().getCanonicalName()).build());
	}

	public void activityStop(Activity activity) {
	}
}
