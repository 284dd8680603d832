/*
 * Tests the profile screen's field edits, its logout and ChangePasswordActivity's local checks.
 * Each edit opens a shared dialog, and edit fills and submits it. A value is refused by a toast,
 * or sent to the server and answered with a dialog. signedUp creates a real user through saveUser
 * and stores its id, name and email, so the profile screen loads data the server knows. The last
 * test runs with no server user at all, since its checks never send a request.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile's edits and logout, and the change-password form's own checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		// Called before every test, followed by a fresh handle on the shared preferences.
		TestSupport.server();
		prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String text(ProfileActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	/** Opens the edit dialog with a click on the view, types the value and presses Update. */
	private static void edit(ProfileActivity profile, int id, String value) {
		// Every editable view opens a dialog with the same edt_dialog1 field and posBtn button.
		// The helper assumes the latest dialog is the one this click just opened.
		profile.findViewById(id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog1)).setText(value);
		dialog.findViewById(R.id.posBtn).performClick();
	}

	/** A user the server has just saved, signed in on this device. */
	private void signedUp(String email, String name) throws Exception {
		String user = TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/saveUser/?emailId=" + email + "&userName=" + name + "&password=x");
		// The regex keeps the digits of userid from the JSON reply, so each test works on a user
		// created just for it.
		prefs.setValue("USER_ID", user.replaceAll(".*\"userid\":\"(\\d+)\".*", "$1"));
		prefs.setValue("LOGIN_USER_NAME", name);
		prefs.setValue("LOGIN_USER_EMAIL", email);
	}

	@Test
	public void editsAreCheckedSentAndShownThenLogout() throws Exception {
		signedUp("pia@mail.example", "Pia");
		prefs.setValue("LOGIN_USER_PHONE", "9000000044");
		prefs.setValue("LOGIN_USER_CAR_NO_KEY", "KA02PQ1111");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Pia", text(profile, R.id.name_txtv));
		assertEquals("pia@mail.example", text(profile, R.id.email_txtv));
		assertEquals("9000000044", text(profile, R.id.mobile_txtv));
		assertEquals("KA02PQ1111", text(profile, R.id.reg_car_txtv));

		// Each row holds a view id as text, the value to type and the toast it must cause. The ids
		// are kept as strings so one String[][] can hold all three, and they are parsed back in
		// the loop.
		String[][] refused = { { "" + R.id.edit_username, " ", "Please enter Name" }, { "" + R.id.edit_email, "pia@", "Please enter Valid Email ID" },
				{ "" + R.id.edit_mobile_number, "90000", "Please enter Valid Mobile #" }, { "" + R.id.reg_car_txtv, "K1", "Please enter Valid Vehicle #" } };
		for (String[] r : refused) {
			edit(profile, Integer.parseInt(r[0]), r[1]);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}

		// The email is well-formed, so it passes the local check, but it belongs to another
		// account; the shown email stays unchanged.
		edit(profile, R.id.edit_email, "asha@mail.example"); // another user's: the server refuses
		TestSupport.waitForDialog("Update Fail");
		assertEquals("pia@mail.example", text(profile, R.id.email_txtv));
		edit(profile, R.id.edit_email, "pia.shah@mail.example");
		TestSupport.waitForDialog(" Email Updated Successfully");
		assertEquals("pia.shah@mail.example", text(profile, R.id.email_txtv));
		assertEquals("pia.shah@mail.example", prefs.getValue("LOGIN_USER_EMAIL", ""));
		// A successful email update is written under both LOGIN_USER_EMAIL and USER_EMAIL.
		assertEquals("pia.shah@mail.example", prefs.getValue("USER_EMAIL", ""));

		profile.findViewById(R.id.logout_txtv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets any work the confirmation queued finish before the started
		// intent is read.
		ShadowLooper.idleMainLooper();
		Intent main = shadowOf(profile).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isFromLogoutBtn", false));
		// Logout leaves USER_ID and LOGIN_USER_EMAIL as empty strings rather than stale values.
		assertEquals("", prefs.getValue("USER_ID", ""));
		assertEquals("", prefs.getValue("LOGIN_USER_EMAIL", ""));
	}

	@Test
	public void nameEditKeepsAVehicleNumberStoredUnderTheOtherKey() throws Exception {
		signedUp("ria@mail.example", "Ria");
		// Here the vehicle number is stored only under USER_CAR_NO. The profile still shows it,
		// and after a name update it is also stored under LOGIN_USER_CAR_NO_KEY.
		prefs.setValue("USER_CAR_NO", "KA03RS2222");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("KA03RS2222", text(profile, R.id.reg_car_txtv));
		edit(profile, R.id.edit_username, "Ria Sen");
		TestSupport.waitForDialog(" Name Updated Successfully");
		assertEquals("KA03RS2222", text(profile, R.id.reg_car_txtv));
		assertEquals("KA03RS2222", prefs.getValue("LOGIN_USER_CAR_NO_KEY", ""));
	}

	@Test
	public void changePasswordRefusesEmptyOrMismatchBeforeAnyRequest() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("LOGIN_USER_EMAIL", "ravi@owner.example");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
		EditText current = (EditText) change.findViewById(R.id.current_password_txt), again = (EditText) change.findViewById(R.id.re_new_password_txt);
		((EditText) change.findViewById(R.id.new_password_txt)).setText("owner456");
		again.setText("owner456");
		change.findViewById(R.id.change_passwd_button).performClick();
		// The new passwords match, but the empty current password stops the form with a Required
		// error.
		assertEquals("Required", current.getError().toString());

		current.setText("owner123");
		again.setText("owner457");
		change.findViewById(R.id.change_passwd_button).performClick();
		assertEquals("Passwords do not match", again.getError().toString());
		// Neither refusal opened a dialog, so neither check got as far as showing a request's
		// result.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
