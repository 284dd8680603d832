/*
 * Checks that UserUtils.clearUserLoginInfo drops the user id from PreferencesManager but keeps the
 * booking counter and the first-time flag.
 */
package com.soldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BOOKING_COUNTER ("today#count#tomorrow#count") kept through a logout. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void logoutKeepsTheCounter() {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesManager preferences = PreferencesManager.getInstance(context);
		// One booking today and none tomorrow, in the counter's date#count#date#count form.
		String counter = DateUtil.getCurrentDate() + "#1#" + DateUtil.getNextDate() + "#0";
		preferences.setValue(UserUtils.BOOKING_COUNTER_KEY, counter);
		// Set to false, so that a kept value shows apart from a reset to the true default.
		preferences.setValue(UserUtils.IS_FIRST_TIME_KEY, false);
		preferences.setValue("USER_ID", "5001");

		new UserUtils(context).clearUserLoginInfo();

		assertEquals(counter, preferences.getValue(UserUtils.BOOKING_COUNTER_KEY, ""));
		assertFalse(preferences.getValue(UserUtils.IS_FIRST_TIME_KEY, true));
		assertEquals("", preferences.getValue("USER_ID", ""));
	}
}
