/*
 * Drives the owner-side screens under Robolectric: the list of places, one place's reservations
 * filtered by a picked date and a search text, the reservation detail screen, the sign-in redirect
 * for an empty user id, and the fallback when offline. Each test first writes USER_ID and
 * USER_TYPE through signIn, because the activities are built only after that. The bookings a list
 * must show are created first by direct server requests. Asynchronous loads are awaited with
 * TestSupport.waitFor before any row is read, and started screens are checked through the intents
 * the shadow activity records.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.model.AdminReservation;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** An owner's screens: the places, a place's reservations for a picked date, and a reservation's status. */
@RunWith(RobolectricTestRunner.class)
public class OwnerScreensTest {

	/**
	 * Runs once for the class, before any test builds an activity or sends a request through
	 * TestSupport.
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * Writes into the shared PreferencesManager instance, so it must run before buildActivity. A
	 * later call overwrites an earlier one, which is how the last test switches from one user to
	 * another.
	 */
	private static void signIn(String userId, String userType) {
		PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		prefs.setValue("USER_ID", userId);
		prefs.setValue("USER_TYPE", userType);
	}

	private static ListView listOf(Activity activity, int count) {
		ListView list = (ListView) activity.findViewById(R.id.booking_list_view);
		// The adapter arrives asynchronously, so this polls for up to 10 seconds until there are
		// at least count rows. populateItems then lays the rows out, so getChildAt returns views
		// rather than null.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count, 10000);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void ownerSeesTheirPlacesAndOpensOne() {
		signIn("5002", "2");
		GPOwnerContractorListActivity owner = Robolectric.buildActivity(GPOwnerContractorListActivity.class).setup().get();
		ListView places = listOf(owner, 5);
		assertEquals(5, places.getAdapter().getCount());
		// Index 1 is the adapter's second place; its name and location here and the place_id extra
		// below all come from that one entry.
		View row = places.getChildAt(1);
		assertEquals("Brigade Road Lot", text(row, R.id.ParkingName));
		assertEquals("Brigade Road", text(row, R.id.parkingLoc));
		row.performClick();
		// Robolectric starts nothing on the click; the shadow only records the intent, which the
		// assertions then inspect.
		Intent next = shadowOf(owner).getNextStartedActivity();
		assertEquals(ContractorReservationListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("place_id"));
		assertEquals("Brigade Road Lot", next.getStringExtra("PARKING_NAME"));
	}

	@Test
	public void aPlacesReservationsForAPickedDateSearchedAndOpened() throws Exception {
		// Tomorrow keeps the bookings in the future, and it is the same day the date dialog picks
		// below.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// bookingDay carries only the day of the month, for example 15 when tomorrow is the 15th.
		// ids collects the two booking ids parsed from the replies.
		String day = "&bookingDay=" + tomorrow.get(Calendar.DAY_OF_MONTH), ids[] = new String[2];
		// Booking i runs from minute 480+60i to 540+60i, which is 08:00-09:00 for i=0 and
		// 09:00-10:00 for i=1. Each has a car number ending in i, and the regex keeps only the
		// digits of txtNumber in the JSON reply.
		for (int i = 0; i < 2; i++)
			ids[i] = TestSupport.get("http://booking.example:8080/app/api/reserveCommon/?parkingID=102&entrytime=" + (480 + 60 * i)
					+ "&exittime=" + (540 + 60 * i) + "&slotno=1&userId=830" + i + day + "&carregno=KA13OW" + i
					+ "&emailId=&mobileNo=984513000" + i + "&userName=T").replaceAll(".*\"txtNumber\":\"(\\d+)\".*", "$1");
		// Only the second booking gets an operation=start log, so the two end with different
		// statuses, asserted later as "5" and "1".
		TestSupport.get("http://booking-api.example:8080/SoldeVex/api/addBookingLog/?transactionId=" + ids[1] + "&operation=start&parkingSubContractorId=5002");

		signIn("5002", "2");
		Intent next = new Intent(RuntimeEnvironment.getApplication(), ContractorReservationListActivity.class)
				.putExtra("place_id", "102").putExtra("PARKING_NAME", "Brigade Road Lot").putExtra("PARKING_LOC", "Brigade Road");
		ContractorReservationListActivity reservations = Robolectric.buildActivity(ContractorReservationListActivity.class, next).setup().get();
		// The header joins PARKING_NAME and PARKING_LOC with a comma and a space.
		assertEquals("Brigade Road Lot, Brigade Road", ((TextView) reservations.findViewById(R.id.parking)).getText().toString());
		reservations.findViewById(R.id.dateTxv).performClick();
		// The date text opens a DatePickerDialog; setting tomorrow and pressing the positive
		// button reloads the list for that day.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
		ListView list = (ListView) reservations.findViewById(R.id.booking_list_view);
		// The first item starting with tomorrow's yyyy-MM-dd date shows that the reload for the
		// picked day has replaced the first list. all keeps that count for the check after remove.
		TestSupport.waitFor(() -> list.getAdapter() != null
				&& ((AdminReservation) list.getAdapter().getItem(0)).getBOOKING_START_TIME().startsWith(date), 10000);
		int all = list.getAdapter().getCount();

		EditText search = (EditText) reservations.findViewById(R.id.edt_park_search);
		// The lowercase text still finds the uppercase car number KA13OW1, so only the second
		// booking remains.
		search.setText("ka13ow1");
		reservations.findViewById(R.id.goBtn).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
		shadowOf(list).populateItems();
		assertEquals(ids[1], text(list.getChildAt(0), R.id.txt_booking_id));
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(reservations).getNextStartedActivity();
		// The row's click passes its STATUS along; with "5" the detail screen shows the checkout
		// button.
		assertEquals("5", detail.getStringExtra("STATUS"));
		ContractorRerservationActivity checkedIn = Robolectric.buildActivity(ContractorRerservationActivity.class, detail).setup().get();
		assertEquals(View.VISIBLE, checkedIn.findViewById(R.id.btn_checkout).getVisibility());

		// Searching by the first booking's id also narrows the list to a single row.
		search.setText(ids[0]);
		reservations.findViewById(R.id.goBtn).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1, 5000);
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		detail = shadowOf(reservations).getNextStartedActivity();
		assertEquals("1", detail.getStringExtra("STATUS"));
		ContractorRerservationActivity booked = Robolectric.buildActivity(ContractorRerservationActivity.class, detail).setup().get();
		// With status "1" the checkout button is gone and the check-in information is shown in its
		// place.
		assertEquals(View.GONE, booked.findViewById(R.id.btn_checkout).getVisibility());
		assertEquals(View.VISIBLE, booked.findViewById(R.id.txv_checkInfo).getVisibility());

		// Remove empties the search field and brings back every row counted in all.
		reservations.findViewById(R.id.remove).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == all, 5000);
		assertEquals("", search.getText().toString());
	}

	@Test
	public void noUserSignsInFirstAStaffMemberGoesToTheFirstPlaceAndOfflineShowsTheCachedPlaces() {
		// With an empty USER_ID the list screen starts MobileAuthenticationActivity for a result
		// instead of loading places.
		signIn("", "4");
		GPOwnerContractorListActivity first = Robolectric.buildActivity(GPOwnerContractorListActivity.class).setup().get();
		ShadowActivity.IntentForResult auth = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(MobileAuthenticationActivity.class.getName(), auth.intent.getComponent().getClassName());
		// The identity is written before RESULT_OK is delivered, as a completed sign-in would
		// leave it.
		signIn("5003", "4");
		shadowOf(first).receiveResult(auth.intent, Activity.RESULT_OK, null);
		// For this user the screen finishes and forwards to the reservation list of place 101
		// rather than showing places.
		TestSupport.waitFor(first::isFinishing, 10000);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ContractorReservationListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("place_id"));

		// Offline, an owner sees the places last fetched on this device.
		signIn("5002", "2");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline. The owner then gets three places,
		// not the five the first test received from the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		GPOwnerContractorListActivity offline = Robolectric.buildActivity(GPOwnerContractorListActivity.class).setup().get();
		ListView places = listOf(offline, 3);
		assertEquals(3, places.getAdapter().getCount());
		assertEquals("Forum Mall Parking", text(places.getChildAt(1), R.id.ParkingName));
	}
}
