// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): why a GoogleApiClient could not connect.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode != SUCCESS && resolution != null;
	}

	/** Starts the screen that resolves the error; its result comes back to the activity with requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
	}
}
