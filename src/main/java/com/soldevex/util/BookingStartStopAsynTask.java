package com.soldevex.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check-in (operation=start) or check-out (operation=stop) through addBookingLog. Reports success
 * (a reply whose responseCode is 0) and the reply text (null when the request failed) to the
 * activity, which must implement OnBookingDetailTaskCompelte.
 */
public class BookingStartStopAsynTask extends HttpGetAsynTask {
	private OnBookingDetailTaskCompelte callBack;

	public BookingStartStopAsynTask(Activity act) {
		super(act, false);
		this.callBack = (OnBookingDetailTaskCompelte) act;
	}

	@Override
	protected void onResult() {
		boolean success = false;
		if (result != null) {
			try {
				success = new JSONObject(result).getInt("responseCode") == 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		callBack.onstatusUpdateComplete(success, result);
	}
}
