package com.soldevex.util;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a parking's free windows (getAvailability): a JSON array of days, today first, each an
 * array of "HH:MM#HH:MM" windows. Hands them to the activity, which must implement
 * OnBookingAsynTaskCompleted; null when the request or the parse failed.
 */
public class DownloadBookingDataTask extends HttpGetAsynTask {
	private OnBookingAsynTaskCompleted callBack;

	public DownloadBookingDataTask(Activity act) {
		super(act, false);
		this.callBack = (OnBookingAsynTaskCompleted) act;
	}

	@Override
	protected void onResult() {
		List<List<String>> days = null;
		if (result != null) {
			try {
				JSONArray json = new JSONArray(result);
				days = new ArrayList<List<String>>();
				for (int i = 0; i < json.length(); i++) {
					JSONArray windows = json.getJSONArray(i);
					List<String> day = new ArrayList<String>();
					for (int j = 0; j < windows.length(); j++) {
						day.add(windows.getString(j));
					}
					days.add(day);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				days = null;
			}
		}
		callBack.onTaskCompleted(days);
	}
}
