/*
 * Marks a parking as requested in the local database only after the server accepts the
 * requireParkingLocation call. A timeout, no reply or a refusal leaves the database unchanged and
 * reports nothing to the caller.
 */
package com.soldevex.util;

import android.app.Activity;

import com.soldevex.db.helper.DatabaseHelper;

/**
 * Sends the user's interest in a parking (requireParkingLocation) without a dialog, since the
 * caller shows its own. Once the server takes it, the parking is recorded with
 * DatabaseHelper.insertIntrest so the detail screens show it as requested.
 */
public class RequireParkingLocationAsyncTask extends HttpGetAsynTask {
	private String parkingId;

	public RequireParkingLocationAsyncTask(Activity act, String parkingId) {
		super(act, true);
		this.parkingId = parkingId;
	}

	@Override
	protected void onResult() {
		// A reply of "" or FAIL is a refusal, as for the app's other text replies.
		if (!isTimedOut && result != null && !"".equals(result) && !"FAIL".equalsIgnoreCase(result)) {
			// The helper is opened for this one insert and closed right after it.
			DatabaseHelper db = new DatabaseHelper(activity);
			db.insertIntrest(parkingId);
			db.closeDB();
		}
	}
}
