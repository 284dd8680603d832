/*
 * Logs in through SoldeVexLoginActivity and LoginActivity against the local backend and checks
 * what each screen leaves in the preferences. It then checks Google sign-in with and without an
 * account on the device. Each flow types into the fields and clicks. Since the requests finish off
 * the main thread, it then waits through TestSupport for a dialog, toast, finish or started
 * screen. Stored values are read back through the same PreferencesManager the app writes.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.main.util.JPSecurity;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by email and password on both login screens, and Google sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		TestSupport.server();
		// This is the same shared instance the app uses, since getInstance returns the cached
		// object for this application's context.
		prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private static Intent waitForStart(Activity activity) {
		// The one-element array lets the lambda hand the intent out; the condition both polls and
		// keeps it, so the intent it consumes isn't lost.
		Intent[] next = new Intent[1];
		// Reads the activity's own started intents, not the application's queue.
		TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	private static void login(Activity login, String email, String password) {
		((EditText) login.findViewById(R.id.edt_sigup_email)).setText(email);
		((EditText) login.findViewById(R.id.edt_signup_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginStoresTheUserAndOpensTheProfile() {
		SoldeVexLoginActivity login = Robolectric.buildActivity(SoldeVexLoginActivity.class).setup().get();
		login(login, "ravi@owner.example", "owner12");
		// The expected message is read from the app's resources, so the test follows the screen's
		// wording.
		TestSupport.waitForDialog(login.getString(R.string.email_already_register_msg));
		assertEquals("Login Fail", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txv_dialog_title)).getText().toString());
		assertEquals("", prefs.getValue("USER_ID", ""));

		// The same screen is reused for the right password, so it must accept a second try after a
		// failure.
		login(login, "ravi@owner.example", "owner123");
		assertEquals(ProfileActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		assertEquals("5002", prefs.getValue("USER_ID", ""));
		assertEquals("2", prefs.getValue("USER_TYPE", ""));
		assertEquals("Ravi Kumar", prefs.getValue("LOGIN_USER_NAME", ""));
		assertEquals("KA05MN4321", prefs.getValue("LOGIN_USER_CAR_NO_KEY", ""));
	}

	@Test
	public void plainLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_email)).setText("ravi@owner.example");
		((EditText) login.findViewById(R.id.edt_password)).setText("owner1234");
		login.findViewById(R.id.txv_btn_login).performClick();
		// This screen reports failure with a toast rather than a dialog.
		TestSupport.waitFor(() -> "Login Fail, Please Try Again".equals(ShadowToast.getTextOfLatestToast()), 10000);

		((EditText) login.findViewById(R.id.edt_password)).setText("owner123");
		login.findViewById(R.id.txv_btn_login).performClick();
		// On success this screen finishes itself instead of starting another screen.
		TestSupport.waitFor(login::isFinishing, 10000);
		assertEquals("5002", prefs.getValue("USER_ID", ""));
		assertEquals("9845000002", prefs.getValue("LOGIN_USER_PHONE", ""));

		// an email with a plus sign arrives whole
		TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/saveUser/?emailId=" + Uri.encode("lee+car@mail.example") + "&userName=Lee&password=" + JPSecurity.encrypt("lee123"));
		// The user is registered by a direct request, with the email URL-encoded and the password
		// put through JPSecurity.encrypt, so only the login is under test here.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_email)).setText("lee+car@mail.example");
		((EditText) login.findViewById(R.id.edt_password)).setText("lee123");
		login.findViewById(R.id.txv_btn_login).performClick();
		TestSupport.waitFor(login::isFinishing, 10000);
		// An unencoded plus sign in a query string is decoded as a space, so this checks that the
		// login request encodes the email.
		assertEquals("lee+car@mail.example", prefs.getValue("LOGIN_USER_EMAIL", ""));
	}

	@Test
	public void googleSignInNeedsAnAccountOnTheDevice() {
		SoldeVexLoginActivity login = Robolectric.buildActivity(SoldeVexLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_sign_in).performClick();
		// With no account on the device, the screen is expected to show an alert and store
		// nothing.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("", prefs.getValue("USER_ID", ""));
		// Only dialogs still showing are counted; anything above 1 means a dialog besides the
		// alert was left open.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count()); // the progress is gone

		// Adds a com.google account to the device's AccountManager, then builds a new screen so it
		// reads the accounts afresh.
		shadowOf(AccountManager.get(login)).addAccount(new Account("gina.gomes@gmail.example", "com.google"));
		login = Robolectric.buildActivity(SoldeVexLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_sign_in).performClick();
		assertEquals(ProfileActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		// The id is assigned by the server for this new user, so only its form, all digits, is
		// checked.
		assertTrue(prefs.getValue("USER_ID", "").matches("\\d+"));
		assertEquals("gina.gomes@gmail.example", prefs.getValue("LOGIN_USER_EMAIL", ""));
		// The stored name is expected to be the address part before the @.
		assertEquals("gina.gomes", prefs.getValue("LOGIN_USER_NAME", ""));
	}
}
