/*
 * Callback contract for booking-detail work: a status update, a cancellation result, and a booking
 * map with its count.
 */
package com.soldevex.util;

import java.util.Map;

public interface OnBookingDetailTaskCompelte {
	void onstatusUpdateComplete(boolean status, String bookingId);

	void onCancelationComplet(boolean status);
	
	void onBackgroungTaskCompelet(Map<String,Map<String,String>> resultMap, int bookCount);
	
}
