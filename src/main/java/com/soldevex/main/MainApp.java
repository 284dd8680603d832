/*
 * Keeps the running Application in a static field for global access, creates one analytics tracker
 * at startup, and builds the Volley request queue on first use so every caller shares it.
 */
package com.soldevex.main;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * The application: one Volley request queue for the app's JSON requests and the analytics
 * tracker AnalyticsHelper reports to.
 */
public class MainApp extends Application {

	private static MainApp mInstance;
	private static GoogleAnalytics mGaInstance;
	private static Tracker mGaTracker;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Set here too, so appContext exists before any activity runs.
		MainActivity.appContext = getApplicationContext();
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
	}

	public static synchronized MainApp getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Built on the application context, so the queue does not hold on to an activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	public static GoogleAnalytics getGaInstance() {
		return mGaInstance;
	}

	public static Tracker getGaTracker() {
		return mGaTracker;
	}
}
