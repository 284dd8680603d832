package com.soldevex.util;

import java.util.List;

/**
 * Callbacks for booking tasks, implemented by the screen that receives their results.
 */
public interface OnBookingAsynTaskCompleted {

	void onTaskCompleted(List<List<String>> result);		// call back method

	void onBookingCompeted(String bookingId, int booStatus, String bookingTime);	// call back method
}
