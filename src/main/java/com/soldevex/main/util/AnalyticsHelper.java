/*
 * Static wrappers send the app's analytics calls to Google Analytics. Activity start and stop go
 * through EasyTracker, hits go to the tracker from MainApp.getGaTracker(), and the dry-run switch
 * goes to MainApp.getGaInstance(). No state is kept here. Several entry points, such as the
 * timed-event, error-id and user-id methods, have empty bodies, so calling them has no effect.
 */
package com.soldevex.main.util;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.HitBuilders;
import com.soldevex.main.MainApp;

import java.util.HashMap;

public class AnalyticsHelper {

	public static void onActivityCreate() {
	}

	public static void onActivityStart(Activity activity) {
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public static void onActivityStop(Activity activity) {
		EasyTracker.getInstance(activity).activityStop(activity);
	}

	public static void setContinueSession(long timeMillis) {
	}

	/**
	 * Enabled turns dry run off, so hits are sent; disabled turns dry run on, so hits are built
	 * but not sent.
	 */
	public static void setLogEnabled(boolean enabled) {
		if (enabled) {
			MainApp.getGaInstance().setDryRun(false);
		} else {
			MainApp.getGaInstance().setDryRun(true);
		}
	}

	/**
	 * Sends an event hit whose category is the event text, with null action, label and value, and
	 * sets the hit's "&cd" screen-name field to the same text.
	 */
	public static void logEvent(String event) {
		MainApp.getGaTracker().send(
				MapBuilder.createEvent(event, null, null, null).set("&cd", event).build());
	}

	/**
	 * The boolean is not read; this overload sends a screen-view hit named by the event text
	 * rather than an event hit.
	 */
	public static void logEvent(String event, boolean logTrueOrFalse) {
		MainApp.getGaTracker().send(MapBuilder.createAppView().set("&cd", event).build());
	}

	/**
	 * Sends the params map itself as the hit; the event name is not added to it.
	 */
	public static void logEvent(String event, HashMap<String, String> params) {
		MainApp.getGaTracker().send(params);
	}

	public static void logEvent(String event, HashMap<String, String> params,
			boolean logTrueOrFalse) {
	}

	public static void endTimedEvent(String event) {
	}

	public static void endTimedEvent(String event, HashMap<String, String> params) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}

	/**
	 * Only prints the stack trace; a null throwable throws NullPointerException here.
	 */
	public static void onError(String errorId, String message, Throwable throwable) {
		throwable.printStackTrace();
	}

	public static void setUserID(String userId) {
	}

	public static void getReleaseVersion() {
	}

	public static void logEvent(String ScreenName, String Category, String Action, String Label,
			Long Value, Context context) {
		// Setting "&cd" on the tracker rather than on one hit keeps this screen name for later
		// hits from the same tracker; Value and context are not sent.
		MainApp.getGaTracker().set("&cd", ScreenName);
		MainApp.getGaTracker()
				.send(new HitBuilders.EventBuilder().setCategory(Category).setAction(Action)
						.setLabel(Label).build());
	}

}
