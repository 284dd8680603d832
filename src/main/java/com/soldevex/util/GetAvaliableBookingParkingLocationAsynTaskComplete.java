package com.soldevex.util;

import java.util.Map;

/**
 * Call back interface which will be called when async task is completed.
 *
 */
public interface GetAvaliableBookingParkingLocationAsynTaskComplete 
{
	/**
	 * This is called on the UI thread from onPostExecute. The map is empty when the request or
	 * parsing failed.
	 */
	public void onGetAvaliableBookingParkingLocationAsynTaskComplete(Map<String,String> avaliableBookingLocation,boolean isTimedOut);
}
