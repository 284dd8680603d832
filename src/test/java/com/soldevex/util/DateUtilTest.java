package com.soldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** BOOKING_COUNTER ("today#count#tomorrow#count") and the day checks made on it. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void counterPicksTheBookingsDay() {
		String counter = DateUtil.getCurrentDate() + "#2#" + DateUtil.getNextDate() + "#1";
		String[] values = counter.split("#");
		assertEquals(4, values.length);

		// As MyRerservationActivity decides whose count a cancelled booking gives back
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 1);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 30);
		String bookingDay = DateUtil.getformattedDate(start.getTime());
		assertFalse(DateUtil.isSameDay(bookingDay, values[0]));
		assertTrue(DateUtil.isSameDay(bookingDay, values[2]));

		Calendar lastEvening = new GregorianCalendar(2026, Calendar.DECEMBER, 31, 23, 59);
		Calendar newYear = new GregorianCalendar(2027, Calendar.JANUARY, 1, 0, 0);
		assertFalse(DateUtil.isSameDay(DateUtil.getformattedDate(lastEvening.getTime()),
				DateUtil.getformattedDate(newYear.getTime())));
		assertFalse(DateUtil.isSameDay("BOOKING_START_DATE", values[0]));
	}

	@Test
	public void logoutKeepsTheCounter() {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesManager preferences = PreferencesManager.getInstance(context);
		String counter = DateUtil.getCurrentDate() + "#1#" + DateUtil.getNextDate() + "#0";
		preferences.setValue(UserUtils.BOOKING_COUNTER_KEY, counter);
		preferences.setValue(UserUtils.IS_FIRST_TIME_KEY, false);
		preferences.setValue("USER_ID", "5001");

		new UserUtils(context).clearUserLoginInfo();

		assertEquals(counter, preferences.getValue(UserUtils.BOOKING_COUNTER_KEY, ""));
		assertFalse(preferences.getValue(UserUtils.IS_FIRST_TIME_KEY, true));
		assertEquals("", preferences.getValue("USER_ID", ""));
	}
}
