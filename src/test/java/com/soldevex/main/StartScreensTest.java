/*
 * Robolectric tests for the login-to-registration path, ShowMessageActivity and
 * AlarmReceiverActivity. Each test starts with the TestSupport server and with READ_PHONE_STATE
 * granted. The static MainActivity.avaliableBookingLocation list is cleared afterwards so it does
 * not carry over to the next test. The registration test uses the signUp helper twice with one
 * email: first it expects success and stored user values, then it expects the toast for an email
 * that is already registered.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens around the start: sign-up, the splash's messages, the alarms. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// The permission is granted before any activity starts, so the activities find it already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		// The list is static and lives for the whole test process, so entries left here would
		// reach other tests.
		MainActivity.avaliableBookingLocation.clear();
	}

	@Test
	public void signUpFromTheLoginScreenRegistersTheEmailOnce() {
		Activity login = Robolectric.buildActivity(SoldeVexLoginActivity.class).setup().get();
		login.findViewById(R.id.register_for_new_user).performClick();
		// The login screen starts registration for a result. The same intent then builds both
		// registration attempts.
		Intent signUp = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegistrationActivity.class.getName(), signUp.getComponent().getClassName());

		RegistrationActivity registration = signUp(signUp, "new.user@mail.example", "pass1234");
		// The activity finishes only after the server replies, so this polls for up to 5 seconds.
		TestSupport.waitFor(registration::isFinishing, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
		assertTrue(PreferencesManager.getInstance(registration).getValue("USER_ID", "").length() > 0);
		assertEquals("new.user@mail.example", PreferencesManager.getInstance(registration).getValue("LOGIN_USER_EMAIL", ""));

		// Same email, different password; the email alone is expected to be refused.
		RegistrationActivity again = signUp(signUp, "new.user@mail.example", "other123");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(again.getString(R.string.email_already_register_msg), ShadowToast.getTextOfLatestToast());
		// A refused sign-up leaves the screen open.
		assertTrue(!again.isFinishing());
	}

	private RegistrationActivity signUp(Intent intent, String email, String password) {
		// The same password goes into both password fields.
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		((EditText) registration.findViewById(R.id.edt_reg_name)).setText("New User");
		((EditText) registration.findViewById(R.id.edt_reg_email)).setText(email);
		((EditText) registration.findViewById(R.id.edt_reg_password)).setText(password);
		((EditText) registration.findViewById(R.id.edt_reg_confirm_password)).setText(password);
		// The click only starts the request, and callers wait for its outcome.
		registration.findViewById(R.id.btn_register).performClick();
		return registration;
	}

	@Test
	public void messagesAreShownThenTheMapOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMessageActivity.class);
		// Two messages, in order, under the extra name the splash uses.
		intent.putStringArrayListExtra("messageList", new ArrayList<String>(Arrays.asList("Welcome back", "Your parking starts today at 10:00.")));
		ShowMessageActivity activity = Robolectric.buildActivity(ShowMessageActivity.class, intent).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.message_list);
		assertEquals(2, list.getAdapter().getCount());
		// The adapter keeps the intent's order, so item 1 is the second message.
		assertEquals("Your parking starts today at 10:00.", list.getAdapter().getItem(1));

		activity.findViewById(R.id.btn_continue).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Continuing opens the map and closes the message screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timerAlertShowsItsMessageAndCloses() {
		// With showDialog set to true, the timer-expiry message is shown.
		Intent timerRanOut = new Intent(RuntimeEnvironment.getApplication(), AlarmReceiverActivity.class).putExtra("showDialog", true);
		AlarmReceiverActivity timer = Robolectric.buildActivity(AlarmReceiverActivity.class, timerRanOut).setup().get();
		assertEquals("Your parking timer has run out.", ((TextView) timer.findViewById(R.id.alarm_message)).getText().toString());
		timer.findViewById(R.id.btn_alarm_ok).performClick();
		assertTrue(timer.isFinishing());

		// Without the extra, the activity shows the 15-minute warning instead.
		AlarmReceiverActivity bookingEnds = Robolectric.buildActivity(AlarmReceiverActivity.class).setup().get();
		assertEquals("Your parking time ends in 15 minutes.", ((TextView) bookingEnds.findViewById(R.id.alarm_message)).getText().toString());
	}
}
