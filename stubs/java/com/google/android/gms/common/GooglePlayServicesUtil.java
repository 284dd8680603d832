// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services): a plain dialog telling a connection error.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/**
	 * requestCode is unused here; the library's dialog button starts its fix with it.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message = errorCode == ConnectionResult.SIGN_IN_REQUIRED
				? "Add a Google account to this device to sign in with Google."
				: "Google Play services could not connect (error " + errorCode + ").";
		return new AlertDialog.Builder(activity).setTitle("Google sign-in").setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
