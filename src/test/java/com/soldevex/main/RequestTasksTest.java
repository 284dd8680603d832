/*
 * Runs the request tasks from the screens that use them, against the server started once for the
 * class: password reset followed by a password change, checkout from the operator screen, and
 * adding a place to the wish list. Bookings and logs are set up first with direct GET requests,
 * and the screens are built on the resulting state. Results are read from the dialogs
 * TestSupport.waitForDialog finds. The password test ends by restoring the seed password, and the
 * wish-list test clears the SoldeVexLandingAction singleton it injected into.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.db.helper.DatabaseHelper;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.util.SoldeVexLandingAction;
import com.welnetor.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The request tasks of com.soldevex.util, run from their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestTasksTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void forgottenPasswordLeadsToChangingIt() {
		SoldeVexLoginActivity login = Robolectric.buildActivity(SoldeVexLoginActivity.class).setup().get();
		EditText email = (EditText) login.findViewById(R.id.edt_sigup_email);
		email.setText("nobody@mail.example");
		login.findViewById(R.id.forget_passwd_txt_view).performClick();
		// An email with no account gets the no-match dialog, and nothing is started.
		TestSupport.waitForDialog("No Matching Account Found");

		email.setText("asha@mail.example");
		login.findViewById(R.id.forget_passwd_txt_view).performClick();
		TestSupport.waitForDialog("Your Password is Reset");
		// The reset dialog's posBtn leads to ChangePasswordActivity with the intent checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.posBtn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		// The mailed password, read back from StandInServer, is the current password for the first
		// change.
		changePassword(change, StandInServer.lastMailedPassword("asha@mail.example"), "secret2");
		TestSupport.waitForDialog("Your Password is successfully Change");
		// After the first change the old password no longer matches on the server.
		changePassword(change, "secret1", "secret3");
		TestSupport.waitForDialog("Password Does Not Match");
		changePassword(change, "secret2", "secret1"); // the seed's password again, for other tests
		TestSupport.waitForDialog("Your Password is successfully Change");
	}

	/**
	 * The same new password goes into both new fields, so the form's local mismatch check passes
	 * and the server decides the outcome.
	 */
	private static void changePassword(ChangePasswordActivity change, String current, String next) {
		((EditText) change.findViewById(R.id.current_password_txt)).setText(current);
		((EditText) change.findViewById(R.id.new_password_txt)).setText(next);
		((EditText) change.findViewById(R.id.re_new_password_txt)).setText(next);
		change.findViewById(R.id.change_passwd_button).performClick();
	}

	@Test
	public void checkOutGivesTheReceiptOnce() throws Exception {
		// A booking for tomorrow by a user of its own, checked in, as the booking screens and the
		// operator's check-in would leave it.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Place 103, tomorrow, from minute 600 to minute 720, that is 10:00 to 12:00, in slot 7.
		String booking = TestSupport.get("http://booking.example:8080/app/api/reserveCommon/?parkingID=103&entrytime=600&exittime=720&slotno=7"
				+ "&userId=8801&bookingDay=" + tomorrow.get(Calendar.DAY_OF_MONTH) + "&carregno=KA01X1&emailId=&mobileNo=9845000088&userName=T");
		String id = booking.replaceAll(".*\"txtNumber\":\"(\\d+)\".*", "$1");
		// The start log puts the booking in the state the operator screen expects when given
		// STATUS "5".
		TestSupport.get("http://booking-api.example:8080/SoldeVex/api/addBookingLog/?transactionId=" + id + "&operation=start&parkingSubContractorId=5003");

		Intent detail = new Intent(RuntimeEnvironment.getApplication(), ContractorRerservationActivity.class)
				.putExtra("TransactionId", id).putExtra("STATUS", "5").putExtra("PARKING_NAME", "Forum Mall Parking")
				.putExtra("BOOKING_START_DATE", "").putExtra("BOOKING_START_TIME", "").putExtra("BOOKING_END_TIME", "");
		// The date and time extras are empty strings; checkout needs only TransactionId.
		ContractorRerservationActivity operator = Robolectric.buildActivity(ContractorRerservationActivity.class, detail).setup().get();
		operator.findViewById(R.id.btn_checkout).performClick();
		// The receipt number is the letter R followed by the booking id.
		TestSupport.waitForDialog("Receipt No : R" + id);
		operator.findViewById(R.id.btn_checkout).performClick(); // checked out already: the server refuses
		TestSupport.waitForDialog("Something Went Wrong");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void placeNotOfferedForBookingGoesOnTheWishList() throws Exception {
		// A parking the map doesn't offer for booking gets "Add to Wish List", and its capacity from the parking sheet.
		MainActivity.avaliableBookingLocation.clear();
		// ParkingData is positional: index 0 is the name and index 8 the place id, as the reserve
		// list's own intent also shows.
		ArrayList<String> data = new ArrayList<String>(Arrays.asList("100 Feet Road Parking", "lat/lng: (12.9784,77.6408)",
				"NoImage", "Indiranagar", "25", "35", "T", "", "104", "30"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveParkingDetailActivity.class)
				.putStringArrayListExtra("ParkingData", data).putExtra("LatLong", new String[] { "77.6408", "12.9784" });
		// the sheet stays encrypted, so its row of the place is put in place
		ParkingDetail row = new ParkingDetail();
		row.setFourWCapacity("2");
		// The private map masterDBByParkingId of the SoldeVexLandingAction instance is filled by
		// reflection, so the detail screen finds a row for 104 with capacity 2.
		Field byId = SoldeVexLandingAction.class.getDeclaredField("masterDBByParkingId");
		byId.setAccessible(true);
		((Map<String, ParkingDetail>) byId.get(SoldeVexLandingAction.getSoldeVexLandingAction(RuntimeEnvironment.getApplication()))).put("104", row);
		ReserveParkingDetailActivity detail;
		try {
			detail = Robolectric.buildActivity(ReserveParkingDetailActivity.class, intent).setup().get();
		} finally {
			// Cleared in finally, so the injected row does not reach later tests, even when setup
			// throws.
			SoldeVexLandingAction.clearSoldeVexLandingAction();
		}
		LinearLayout capacity = (LinearLayout) detail.findViewById(R.id.layout_parking_capacity);
		// The capacity layout's last child shows the value 2 from the injected row.
		assertEquals("2", ((TextView) capacity.getChildAt(capacity.getChildCount() - 1).findViewById(R.id.txv_parking_charges)).getText().toString());
		TextView button = (TextView) detail.findViewById(R.id.txv_btn_park_your_car);
		assertEquals("Add to Wish List", button.getText().toString());
		button.performClick();
		// The click writes to the local database in the background, so isInIntrested is polled
		// until 104 appears.
		DatabaseHelper db = new DatabaseHelper(detail);
		TestSupport.waitFor(() -> db.isInIntrested("104"), 10000);
		assertEquals("Will Reserve Soon.", button.getText().toString());
	}
}
