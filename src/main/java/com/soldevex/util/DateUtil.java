package com.soldevex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings for the BOOKING_COUNTER preference, which joins dates and counts with '#'; the
 * format holds no '#'.
 */
public class DateUtil {
	private static final String DATE_FORMAT = "dd-MM-yyyy";

	public static String getCurrentDate() {
		return getformattedDate(new Date());
	}

	public static String getNextDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return getformattedDate(calendar.getTime());
	}

	public static String getformattedDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * True when both strings name the same day; false when either is not a date of this format.
	 */
	public static boolean isSameDay(String firstDate, String secondDate) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(firstDate).equals(format.parse(secondDate));
		} catch (ParseException e) {
			return false;
		}
	}
}
