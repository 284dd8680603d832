/*
 * Covers sign-up by phone number and the change of a number started from the profile.
 * MobileAuthenticationActivity checks the number locally and asks for confirmation in an alert
 * dialog. Only after that does it start MobileVarificationActivity, which sends the typed code to
 * the server. The helpers request, askOtp and verify fill the fields and press the buttons in that
 * order, and the real codes are read back with StandInServer.lastOtp. Outcomes are checked through
 * the started intents and the values left in PreferencesManager.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Sign-up by phone number and OTP, and changing the number from the profile. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		// Runs before every test, so each test has TestSupport.server() called and a fresh handle
		// on the shared preferences.
		TestSupport.server();
		prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Types the number, confirms the "you will receive your OTP" dialog and returns the screen opened. */
	private Intent askOtp(Activity phone, String number) {
		request(phone, number);
		Intent[] next = new Intent[1];
		// getNextStartedActivity stays null until the request completes. The lambda stores the
		// first non-null intent in the one-element array, because a lambda cannot assign a local
		// variable.
		TestSupport.waitFor(() -> (next[0] = shadowOf(phone).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	private static void request(Activity phone, String number) {
		((EditText) phone.findViewById(R.id.edt_mobile_no)).setText(number);
		phone.findViewById(R.id.btn_authenticate).performClick();
		// The authenticate click only shows the confirmation dialog; its positive button sends the
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Enters the code and clicks verify. */
	private static void verify(Activity verification, String otp) {
		((EditText) verification.findViewById(R.id.edt_vaification_code)).setText(otp);
		verification.findViewById(R.id.btn_authenticate).performClick();
	}

	@Test
	public void newNumberIsVerifiedAndRegistered() {
		MobileAuthenticationActivity phone = Robolectric.buildActivity(MobileAuthenticationActivity.class).setup().get();
		// An empty number and a five-digit number both get the same toast, and no confirmation
		// dialog ever appears.
		for (String refused : new String[] { "", "98450" }) {
			((EditText) phone.findViewById(R.id.edt_mobile_no)).setText(refused);
			phone.findViewById(R.id.btn_authenticate).performClick();
			assertEquals("Please enter valid mobile number. ", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		Intent next = askOtp(phone, "9000000011");
		assertEquals(MobileVarificationActivity.class.getName(), next.getComponent().getClassName());
		// The number is stored under mobile_no already when the code is requested.
		assertEquals("9000000011", prefs.getValue("mobile_no", ""));

		MobileVarificationActivity verification = Robolectric.buildActivity(MobileVarificationActivity.class, next).setup().get();
		String otp = StandInServer.lastOtp("9000000011");
		// The wrong code is whichever of 0000 and 1111 differs from the real one, so it can never
		// match by chance.
		verify(verification, otp.equals("0000") ? "1111" : "0000");
		TestSupport.waitForDialog(verification.getString(R.string.validotp));

		verification.findViewById(R.id.btn_regenerate).performClick();
		// Regenerate also asks for confirmation. After the toast, lastOtp returns the newly sent
		// code, and that code is used next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "OTP successfully sent.".equals(ShadowToast.getTextOfLatestToast()), 10000);

		verify(verification, StandInServer.lastOtp("9000000011"));
		TestSupport.waitFor(verification::isFinishing, 10000);
		assertEquals(MainActivity.class.getName(), shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
		// The server assigns the new USER_ID, so only its being numeric is checked.
		assertTrue(prefs.getValue("USER_ID", "").matches("\\d+"));
		assertEquals("1", prefs.getValue("USER_TYPE", ""));
		assertEquals("9000000011", prefs.getValue("LOGIN_USER_PHONE", ""));
		// A new user starts with an empty JSON array of favourite locations.
		assertEquals("[]", prefs.getValue("favoriteLocation", ""));
	}

	@Test
	public void profileChangesTheNumber() {
		prefs.setValue("USER_ID", "5003");
		prefs.setValue("LOGIN_USER_PHONE", "9845000003");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.change_passwd_txtv).performClick();
		Intent change = shadowOf(profile).getNextStartedActivity();
		MobileAuthenticationActivity phone = Robolectric.buildActivity(MobileAuthenticationActivity.class, change).setup().get();
		// Started from the profile, the same activity shows a different action bar title.
		assertEquals("Change Mobile Number", ((TextView) phone.getSupportActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString());

		request(phone, "9845000001"); // Asha's: the server refuses with its own message
		// The server's own refusal text is shown in a dialog.
		TestSupport.waitForDialog("This mobile number is already registered");
		// After the refusal the same screen accepts an unused number and forwards it in
		// newmobile_no.
		Intent next = askOtp(phone, "9000000033");
		assertEquals("9000000033", next.getStringExtra("newmobile_no"));
		MobileVarificationActivity verification = Robolectric.buildActivity(MobileVarificationActivity.class, next).setup().get();
		verify(verification, StandInServer.lastOtp("9000000033"));
		TestSupport.waitFor(verification::isFinishing, 10000);
		assertEquals(ProfileActivity.class.getName(), shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
		assertEquals("9000000033", prefs.getValue("LOGIN_USER_PHONE", ""));
		// A change replaces LOGIN_USER_PHONE and keeps the existing USER_ID, whereas sign-up
		// stores a newly assigned one.
		assertEquals("5003", prefs.getValue("USER_ID", ""));
	}
}
