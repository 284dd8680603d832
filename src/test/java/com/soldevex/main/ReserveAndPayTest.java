/*
 * Covers booking and payment end to end under Robolectric. The covered screens are the reserve
 * list, the booking screen's time pickers and checks, Paytm and web checkout payments, the
 * reminder alarm and notification, and the legacy booking and booking-list screens. Competing
 * bookings are made with direct reserve requests for tomorrow, and the screens are then driven
 * through helpers. bookingScreen opens the booking screen from the reserve list, start picks a
 * time, payScreen fills the form and opens payment, and returnResult delivers the payment result
 * back. Results are read from dialogs, started intents, server replies and CalendarStore, the
 * content provider registered for the calendar.
 */
package com.soldevex.main;

import static com.soldevex.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.paytm.pgsdk.PaytmPGService;
import com.soldevex.model.Reservation;
import com.soldevex.obj.wheel.WheelView;
import com.soldevex.ui.adapter.TieUpListAdapter;
import com.soldevex.util.Reminder;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Reserve and pay: the reserve list, booking a slot, paying, the reminder and the legacy booking screens. */
@RunWith(RobolectricTestRunner.class)
public class ReserveAndPayTest {

	/**
	 * Runs both before and after each test, so the static MainActivity.avaliableBookingLocation,
	 * shared by activities and tests, starts and ends empty.
	 */
	@Before
	@After
	public void setUp() {
		TestSupport.server();
		MainActivity.avaliableBookingLocation.clear();
	}

	private static void user(String id) {
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setValue("USER_ID", id);
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started, so callers can assert that no screen opened.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The drawer's Reserve: the list of the server's five bookable places. */
	private static QuickBookActivity reserveList(String user) {
		user(user);
		QuickBookActivity quick = Robolectric.buildActivity(QuickBookActivity.class).setup().get();
		ListView list = (ListView) quick.findViewById(R.id.tie_up_list_view);
		// Waits until exactly the five places the server offers are listed.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		return quick;
	}

	@Test
	public void reserveListGroupsThePlacesAndOpensThem() {
		QuickBookActivity quick = reserveList("6101");
		ListView list = (ListView) quick.findViewById(R.id.tie_up_list_view);
		// Headers are visible only on the first row of a group, so rows becomes text like "[MG
		// Road] Garuda Mall Parking; Brigade Road Lot; ", which the group checks search.
		StringBuilder rows = new StringBuilder();
		View second = null;
		for (int i = 0; i < 5; i++) {
			// A null convertView makes each row a fresh view, independent of the ListView's own
			// layout.
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.txvHeader);
			rows.append(header.getVisibility() == View.VISIBLE ? "[" + header.getText() + "] " : "")
					.append(((TextView) row.findViewById(R.id.txt_parking_name)).getText()).append("; ");
			if (i == 1) {
				second = row;
				row.findViewById(R.id.parking_image).performClick();
				Intent place = shadowOf(quick).getNextStartedActivity();
				assertEquals(ReserveParkingDetailActivity.class.getName(), place.getComponent().getClassName());
				// From the started intent, index 0 of ParkingData holds the name, and indexes 8
				// and 9 hold the id and the value that also arrives as TimeGap.
				assertEquals("[Brigade Road Lot, 102, 15]", "[" + place.getStringArrayListExtra("ParkingData").get(0) + ", "
						+ String.join(", ", place.getStringArrayListExtra("ParkingData").subList(8, 10)) + "]");
				row.findViewById(R.id.quick_book).performClick();
				Intent book = shadowOf(quick).getNextStartedActivity();
				assertEquals("102", book.getStringExtra("ParkingName"));
				assertEquals("15", book.getStringExtra("TimeGap"));
				Robolectric.buildActivity(BookParkActivity.class, book).setup();
				// With USER_ID cleared, the same book icon leads to sign-in instead of the booking
				// screen.
				user("");
				row.findViewById(R.id.quick_book).performClick();
				assertEquals(MobileAuthenticationActivity.class.getName(), started(quick));
			}
		}
		// each group under its header once; the groups come in the order of the app's map
		for (String group : new String[] { "[MG Road] Garuda Mall Parking; Brigade Road Lot; ", "[Koramangala] Forum Mall Parking; ",
				"[Indiranagar] 100 Feet Road Parking; ", "[Whitefield] Phoenix Marketcity Parking; " })
			assertTrue(rows.toString(), rows.toString().contains(group));

		// directions from the second row, after later rows were drawn, lead to that row's place
		second.findViewById(R.id.get_direction).performClick();
		Intent way = shadowOf(quick).getNextStartedActivity();
		assertEquals("Brigade Road Lot 102 77.6070,12.9716", way.getStringExtra("ParkingName") + " " + way.getStringExtra("ParkingID")
				+ " " + String.join(",", way.getStringArrayExtra("getDirection")));
		// a place taken off the list leaves four rows to draw
		((TieUpListAdapter) list.getAdapter()).remove("102");
		assertEquals(4, list.getAdapter().getCount());
		// All four remaining positions must still draw.
		for (int i = 0; i < 4; i++)
			list.getAdapter().getView(i, null, list);
	}

	@Test
	public void forcedUpdateStopsTheReserveListAtTheUpdateDialog() {
		// minAppVersion is static, so its value is saved and restored in finally. One above the
		// installed version forces the update dialog.
		int min = StandInServer.minAppVersion;
		StandInServer.minAppVersion = MainActivity.getAppVersion(RuntimeEnvironment.getApplication()) + 1;
		try {
			QuickBookActivity quick = Robolectric.buildActivity(QuickBookActivity.class).setup().get();
			waitForDialog(R.id.dialog_content, "New version of app is available").findViewById(R.id.dialog_ok).performClick();
			assertEquals("market://details?id=com.welnetor", shadowOf(quick).getNextStartedActivity().getDataString());
			// The list never gets an adapter, so loading stops at the update dialog.
			assertEquals(null, ((ListView) quick.findViewById(R.id.tie_up_list_view)).getAdapter());
		} finally {
			StandInServer.minAppVersion = min;
		}
	}

	/** The reserve list's book icon of a place, followed to the booking screen; the user taps Tomorrow. */
	private static BookParkActivity bookingScreen(String user, String place) {
		QuickBookActivity quick = reserveList(user);
		ListView list = (ListView) quick.findViewById(R.id.tie_up_list_view);
		for (int i = 0; i < 5; i++) {
			// Each book icon's content description holds its place id. The matching icon is
			// clicked, and its intent is the one read below.
			View book = list.getAdapter().getView(i, null, list).findViewById(R.id.quick_book);
			if (place.equals(book.getContentDescription()))
				book.performClick();
		}
		BookParkActivity screen = Robolectric.buildActivity(BookParkActivity.class, shadowOf(quick).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.txv_btn_tomorrow).performClick();
		return screen;
	}

	/** Picks a whole hour in the start time dialog; the end follows two hours later. */
	private static void start(BookParkActivity screen, int hour) {
		pick(screen, R.id.spinner_start_time, hour);
	}

	private static void pick(BookParkActivity screen, int id, int hour) {
		screen.findViewById(id).performClick();
		// updateTime sets the hour with zero minutes, and the positive button applies it. Running
		// the main looper then lets any work the pick queued finish before the screen is read.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void waitForText(Activity screen, int id, String text) {
		TestSupport.waitFor(() -> ((TextView) screen.findViewById(id)).getText().toString().equals(text), 10000);
	}

	/**
	 * Computed once when the class loads; every direct reserve uses this day.
	 */
	private static final Calendar TOMORROW = Calendar.getInstance();
	static {
		TOMORROW.add(Calendar.DATE, 1);
	}

	/** A booking made straight on the server, as another phone would; tomorrow, whole hours. */
	private static String reserve(String place, String user, int from, int to) throws Exception {
		// Whole hours become minutes: from 10 to 12 sends entrytime=600 and exittime=720. The raw
		// JSON reply is returned, and callers parse txtNumber from it.
		String url = "http://booking.example:8080/app/api/reserveCommon/?parkingID=" + place + "&entrytime=" + from * 60 + "&exittime="
				+ to * 60 + "&slotno=7&userId=" + user + "&bookingDay=" + TOMORROW.get(Calendar.DAY_OF_MONTH) + "&carregno=KA02X1";
		return TestSupport.get(url);
	}


	@Test
	public void bookingASlotChecksItAndShowsThePriceOrTheRefusal() throws Exception {
		reserve("104", "6291", 10, 12); // the place has two spaces: full from 10 to 12
		reserve("104", "6292", 10, 12);
		BookParkActivity screen = bookingScreen("6201", "104");
		start(screen, 10);
		// The next free time, 12:00, is where the two bookings for 10 to 12 end.
		waitForText(screen, R.id.avalInfo, "No Parking Space Available. Next Free space is at 12:00");
		assertFalse(screen.findViewById(R.id.btn_register).isEnabled());
		// The start is 10, so an end at 11 gives one hour, which is below the two-hour minimum.
		pick(screen, R.id.spinner_end_time, 11);
		waitForDialog(R.id.txv_dialog_content, "Minimum Parking time is : 2 Hours.");
		start(screen, 13);
		// 13:00 to 15:00 lies after both bookings, so a space is free.
		waitForText(screen, R.id.avalInfo, "Parking Space Available ");

		// Each row fills the name, email, mobile and vehicle fields. The first three rows each
		// break one rule, and the last row is valid.
		String[][] fields = { { "Asha", "asha@mail", "98450", "" }, { "Asha", "asha@mail", "9845000001", "" },
				{ "Asha", "asha@mail", "9845000001", "KA01AB1234" }, { "Asha", "asha@mail.example", "9845000001", "KA01AB1234" } };
		int[] ids = { R.id.edt_name, R.id.edt_sigup_email, R.id.edt_mobile, R.id.edt_registration };
		String[] errors = { "Enter a 10 digit mobile number", "Required", "Invalid Email" };
		for (int f = 0; f < fields.length; f++) {
			for (int i = 0; i < 4; i++)
				((EditText) screen.findViewById(ids[i])).setText(fields[f][i]);
			screen.findViewById(R.id.btn_register).performClick();
			ShadowLooper.idleMainLooper();
			if (f < 3) {
				// For row f, {2,3,1}[f] picks the field that must carry errors[f]. Row 0 puts the
				// ten-digit message on the mobile field, row 1 puts Required on the empty vehicle
				// field, and row 2 puts Invalid Email on the email field.
				EditText wrong = (EditText) screen.findViewById(ids[new int[] { 2, 3, 1 }[f]]);
				assertEquals(errors[f], String.valueOf(wrong.getError()));
				// The latest dialog is still the time picker, so no request result dialog has
				// appeared.
				assertTrue("no request yet", ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
			}
		}
		int day = TOMORROW.get(Calendar.DAY_OF_WEEK);
		// The price for 13:00-15:00 depends on tomorrow's weekday: Rs.70 on Saturday or Sunday and
		// Rs.50 otherwise.
		String price = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "Rs.70" : "Rs.50";
		waitForDialog(R.id.txvPriceAmount, price).dismiss();

		screen.findViewById(R.id.btn_register).performClick(); // the same window again
		waitForDialog(R.id.txv_dialog_content, "You have already reserved this place for that time");
		reserve("104", "6293", 16, 18); // taken meanwhile by others: the screen's list is older
		reserve("104", "6294", 16, 18);
		// The start helper picks 16, and the end follows at 18, the window the two bookings just
		// filled.
		start(screen, 16);
		screen.findViewById(R.id.btn_register).performClick();
		waitForDialog(R.id.txv_dialog_content, "No parking space available for that time");
		reserve("101", "6201", 6, 8);
		reserve("102", "6201", 6, 8);
		// With the two bookings on places 101 and 102 and the 13:00 one, the user already has
		// three bookings that day, so a fourth is refused.
		start(screen, 19);
		screen.findViewById(R.id.btn_register).performClick();
		waitForDialog(R.id.txv_dialog_content, "You have already made 3 bookings for that day");
	}

	/** Fills the form rightly, reserves, proceeds from the price popup and opens the payment screen. */
	private static ReservationPaymentActivity payScreen(BookParkActivity screen, Intent[] request) {
		int[] ids = { R.id.edt_name, R.id.edt_sigup_email, R.id.edt_mobile, R.id.edt_registration };
		String[] values = { "Ravi", "ravi@mail.example", "9845000009", "KA05MN4321" };
		for (int i = 0; i < 4; i++)
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
		screen.findViewById(R.id.btn_register).performClick();
		// The price dialog is matched by its Rs. prefix alone. Proceed starts the payment screen,
		// and its intent is kept in request[0] so the result can be delivered back later.
		waitForDialog(R.id.txvPriceAmount, "Rs.").findViewById(R.id.btnProceed).performClick();
		request[0] = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReservationPaymentActivity.class.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(ReservationPaymentActivity.class, request[0]).setup().get();
	}

	/** Hands the payment screen's result back to the booking screen. */
	private static void returnResult(BookParkActivity screen, Intent request, Activity payment) {
		TestSupport.waitFor(payment::isFinishing, 10000);
		// The shadow does not pass results between activities built separately, so the code and
		// intent the payment screen set are delivered by hand.
		shadowOf(screen).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}

	/** Pays on the payment screen through Paytm, paid; returns the booking's id. */
	private static String paid(BookParkActivity screen) {
		Intent[] request = new Intent[1];
		ReservationPaymentActivity payment = payScreen(screen, request);
		String id = request[0].getStringExtra("bookingId");
		// The paid outcome is set before the Paytm button is pressed, so the transaction for this
		// id completes as paid.
		PaytmPGService.setNextTransactionPaid(id);
		payment.findViewById(R.id.btnPAYTM).performClick();
		returnResult(screen, request[0], payment);
		return id;
	}

	/** A booking's STATUS on the server, as My Reservations gets it. */
	private static String status(String user, String id) {
		try {
			// The same pageSize and offset that My Reservations uses are sent here. The reply is a
			// JSON object keyed by booking id, and each value holds that booking's STATUS.
			return new JSONObject(TestSupport.get("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=" + user
					+ "&offset=5")).getJSONObject(id).getString("STATUS");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The start time picked in quarter hours on the dialog's own spinners: shown and reserved as picked. */
	@Test
	public void pickedQuarterHourIsShownAndReserved() throws Exception {
		BookParkActivity screen = bookingScreen("6601", "103");
		screen.findViewById(R.id.spinner_start_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		List<NumberPicker> spinners = new ArrayList<NumberPicker>();
		// The dialog's NumberPickers are collected from its view tree. Index 0 is the hours picker
		// and index 1 the minutes picker, whose displayed values are strings, so the index of "15"
		// is set.
		spinners(picker.getWindow().getDecorView(), spinners);
		spinners.get(0).setValue(7);
		spinners.get(1).setValue(Arrays.asList(spinners.get(1).getDisplayedValues()).indexOf("15"));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:15", text(screen, R.id.spinner_start_time));
		Intent[] request = new Intent[1];
		payScreen(screen, request);
		JSONObject booking = new JSONObject(TestSupport.get("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=6601&offset=5"))
				.getJSONObject(request[0].getStringExtra("bookingId"));
		// The server stored 07:15:00 exactly as picked.
		assertTrue(booking.getString("BOOKING_START_TIME"), booking.getString("BOOKING_START_TIME").endsWith(" 07:15:00"));
	}

	/** A device whose time picker is the clock style, without the quarter-hour spinners: the picked time is taken as picked. */
	@Test
	public void clockStylePickerTakesTheTimeAsPicked() {
		BookParkActivity screen = bookingScreen("6602", "103");
		// The Material theme gives the time picker in clock style, without the spinners the
		// previous test used.
		screen.getTheme().applyStyle(android.R.style.Theme_Material_Light, true);
		screen.findViewById(R.id.spinner_start_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:30", text(screen, R.id.spinner_start_time));
	}

	private static void spinners(View view, List<NumberPicker> found) {
		// Depth-first, so the pickers are found in view order and hours come before minutes.
		if (view instanceof NumberPicker)
			found.add((NumberPicker) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				spinners(((ViewGroup) view).getChildAt(i), found);
	}

	@Test
	public void paytmUnpaidCancelsTheReservationAndPaidConfirmsIt() throws Exception {
		BookParkActivity screen = bookingScreen("6301", "105");
		start(screen, 9);
		Intent[] request = new Intent[1];
		ReservationPaymentActivity payment = payScreen(screen, request);
		String unpaid = request[0].getStringExtra("bookingId");
		// No paid outcome was set, so this Paytm transaction ends unpaid.
		payment.findViewById(R.id.btnPAYTM).performClick();
		returnResult(screen, request[0], payment);
		waitForDialog(R.id.txv_dialog_content, PaytmPGService.UNPAID_MESSAGE);
		// Polls the server until the unpaid booking reaches status "9".
		TestSupport.waitFor(() -> status("6301", unpaid).equals("9"), 10000);

		// The second booking runs 12:00-14:00, after the cancelled 9:00-11:00 window.
		start(screen, 12);
		String paid = paid(screen);
		Dialog confirmed = waitForDialog(R.id.conf_number_txt, paid);
		assertEquals("Phoenix Marketcity Parking", ((TextView) confirmed.findViewById(R.id.parking_name_txt)).getText().toString());

		confirmed.findViewById(R.id.buttonMyReservation).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		BookingListActivity mine = Robolectric.buildActivity(BookingListActivity.class, next).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.booking_list_view);
		// Both bookings are listed. The first is the paid one, with status "1".
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		Reservation first = (Reservation) list.getAdapter().getItem(0);
		assertEquals(paid + " 1", first.getBOOKING_ID() + " " + first.getSTATUS());
	}

	@Test
	public void otherOptionsShowTheCheckoutPageAndOnlySuccessLeadsToMyReservations() throws Exception {
		BookParkActivity screen = bookingScreen("6401", "103");
		start(screen, 15);
		Intent[] request = new Intent[1];
		// Both attempts use the same 15:00 window; the second can reserve it only because the
		// first was cancelled.
		for (int attempt = 0; attempt < 2; attempt++) {
			ReservationPaymentActivity payment = payScreen(screen, request);
			String id = request[0].getStringExtra("bookingId");
			payment.findViewById(R.id.btnOthers).performClick();
			Intent checkout = shadowOf(payment).getNextStartedActivity();
			Payment page = Robolectric.buildActivity(Payment.class, checkout).setup().get();
			WebView web = (WebView) page.findViewById(R.id.aboutuswebview);
			String url = shadowOf(web).getLastLoadedUrl();
			assertEquals("http://api-server.example:8080/SoldeVex/proceedToPayu?txnId=" + id, url);
			// Fetching the page directly shows the amount passed to payment and the place name.
			assertTrue(TestSupport.get(url).contains("Pay Rs." + request[0].getStringExtra("amount") + " for Forum Mall Parking"));
			WebViewClient client = shadowOf(web).getWebViewClient();
			client.onPageFinished(web, url); // the page as served: nothing paid, nothing opened
			assertEquals(null, started(page));
			if (attempt == 0) { // back from the page unpaid: the reservation is cancelled
				page.onBackPressed();
				shadowOf(payment).receiveResult(checkout, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
				// Polls until the server reports the abandoned booking as "9".
				TestSupport.waitFor(() -> status("6401", id).equals("9"), 10000);
			} else {
				// A finished load whose URL carries status=success starts BookingListActivity and
				// finishes the page.
				client.onPageFinished(web, url + "&status=success");
				assertEquals(BookingListActivity.class.getName(), started(page));
				assertTrue(page.isFinishing());
			}
		}
	}

	@Test
	public void reminderNotificationOpensTheReservationThroughTheMap() {
		Robolectric.buildActivity(MainActivity.class).setup(); // the map knows the places' names the alarm carries
		TestSupport.waitFor(() -> !MainActivity.avaliableBookingLocation.isEmpty(), 10000);
		// Keeps the current list instance so the last wait can see when the map's own load
		// replaces it.
		Object loaded = MainActivity.avaliableBookingLocation;
		BookParkActivity screen = bookingScreen("6501", "103");
		start(screen, 10);
		String id = paid(screen);
		waitForDialog(R.id.conf_number_txt, id);
		// the first alarm BookParkActivity set goes off: 15 minutes before the booking starts
		ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		// The notification is stored under the numeric booking id.
		Notification notice = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.parseInt(id));
		assertEquals("You have a upcoming Booking", shadowOf(notice).getContentTitle());
		assertEquals("Reservation Id : " + id, shadowOf(notice).getContentText());

		// The saved intent of the notification's PendingIntent starts MainActivity, which forwards
		// to MyRerservationActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyRerservationActivity.class.getName(), next.getComponent().getClassName());
		MyRerservationActivity shown = Robolectric.buildActivity(MyRerservationActivity.class, next).setup().get();
		assertEquals("Forum Mall Parking " + id + " 10:00-12:00", text(shown, R.id.txt) + " " + text(shown, R.id.txt_detail_booking_id)
				+ " " + text(shown, R.id.txt_booking_start_time) + "-" + text(shown, R.id.txt_booking_end_time));
		TestSupport.waitFor(() -> MainActivity.avaliableBookingLocation != loaded, 10000); // the map's own load ends first
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device's calendar provider (com.android.calendar) as Reminder uses it: rows kept per table, ids from 1. */
	public static class CalendarStore extends ContentProvider {
		/**
		 * Rows are kept per table name, taken from the URI's first path segment, for example
		 * events or reminders.
		 */
		final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

		private List<ContentValues> table(Uri uri) {
			// A table is created empty the first time it is used.
			return tables.computeIfAbsent(uri.getPathSegments().get(0), t -> new ArrayList<ContentValues>());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The values are copied on insert. The returned id is the new row count, so ids run 1,
			// 2, 3 in insertion order.
			table(uri).add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, table(uri).size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored; the cursor has one _id row for each
			// stored row.
			MatrixCursor rows = new MatrixCursor(new String[] { "_id" });
			for (int i = 1; i <= table(uri).size(); i++)
				rows.addRow(new Object[] { i });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void legacyBookingFindsTheWindowFreeBooksItAndAddsACalendarReminder() throws Exception {
		// Registered under the authority com.android.calendar, so calendar writes reach this
		// store.
		CalendarStore calendar = Robolectric.setupContentProvider(CalendarStore.class, "com.android.calendar");
		user("6702");
		for (String other : new String[] { "6711", "6712", "6713" }) // the place's three spaces taken 2-4 AM, 5-6 AM and from 8 PM on
			for (int[] hours : new int[][] { { 2, 4 }, { 5, 6 }, { 20, 24 } })
				reserve("102", other, hours[0], hours[1]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class).putExtra("ParkingName", "102");
		BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		// parkingAvaliabilityList stays null until the place's bookings have loaded.
		TestSupport.waitFor(() -> booking.parkingAvaliabilityList != null, 10000);
		Spinner date = (Spinner) booking.findViewById(R.id.date);
		// Spinner item 1 is tomorrow, written as day/month/year without zero padding, with the
		// month counted from 1.
		assertEquals(TOMORROW.get(Calendar.DATE) + "/" + (TOMORROW.get(Calendar.MONTH) + 1) + "/" + TOMORROW.get(Calendar.YEAR), date.getItemAtPosition(1));
		date.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Parking Space Available ", times(booking, 11, 0, 1, 2, 0, 1)); // 12:00 PM to 03:00 PM
		assertEquals("No Parking Space Available. Next Free space is at 4:00", times(booking, 0, 0, 0, 3, 0, 0)); // 01:00 AM to 04:00 AM
		assertEquals("No Parking Space Available ", times(booking, 7, 2, 1, 10, 3, 1)); // 08:30 PM to 11:45 PM
		// The refused window leaves the button disabled, and the next available window enables it
		// again.
		assertFalse(booking.findViewById(R.id.BookItNowButton).isEnabled());
		assertEquals("Parking Space Available ", times(booking, 1, 0, 1, 4, 0, 1)); // 02:00 PM to 05:00 PM

		int[] ids = { R.id.nameText, R.id.emailText, R.id.phoneNoText, R.id.carNoText };
		String[] values = { "Imran", "imran@mail.example", "9845000003", "KA03CD5678" };
		for (int i = 0; i < 4; i++)
			((EditText) booking.findViewById(ids[i])).setText(values[i]);
		booking.findViewById(R.id.BookItNowButton).performClick();
		waitForDialog(R.id.txv_dialog_content, "Yipi... Booking Successful");
		// The booking's calendar event is the first row of events.
		ContentValues event = calendar.tables.get("events").get(0);
		Calendar at = (Calendar) TOMORROW.clone();
		at.set(Calendar.HOUR_OF_DAY, 14);
		at.set(Calendar.MINUTE, 30); // half an hour into the booking
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals("Your Parking Is book " + at.getTime(), event.getAsString("title") + " " + new Date(event.getAsLong("dtstart")));
		// The booking's reminder is set 20 minutes before the event.
		assertEquals(20, (int) calendar.tables.get("reminders").get(0).getAsInteger("minutes"));

		// the half-hour reminder ends half an hour after it starts
		new Reminder(booking, booking).addReminder(TOMORROW.get(Calendar.YEAR), TOMORROW.get(Calendar.MONTH), TOMORROW.get(Calendar.DATE), 14, 30, "Parking");
		ContentValues halfHour = calendar.tables.get("events").get(1);
		// Half an hour is 30 × 60 × 1000 = 1800000 milliseconds between dtstart and dtend.
		assertEquals(1800000, halfHour.getAsLong("dtend") - halfHour.getAsLong("dtstart"));
		assertTrue(TestSupport.get("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=6702&offset=5")
				.contains("Brigade Road Lot"));
	}

	/** Sets the legacy screen's six time wheels to the given items, as a scroll ends; returns the availability shown. */
	private static String times(BookingActivity booking, int... items) {
		// The wheels are start hour, start minute, start AM/PM, exit hour, exit minute and exit
		// AM/PM, and items follows that order.
		int[] wheels = { R.id.starthour, R.id.startmint, R.id.startAM_PM, R.id.exithour, R.id.exitmint, R.id.exitAM_PM };
		for (int i = 0; i < 6; i++)
			((WheelView) booking.findViewById(wheels[i])).setCurrentItem(items[i]);
		// Calling onScrollingFinished directly runs the same availability check a finished scroll
		// would run.
		booking.scrolledListener.onScrollingFinished((WheelView) booking.findViewById(R.id.starthour));
		return text(booking, R.id.avalInfo);
	}

	@Test
	public void legacyBookingListShowsTheUsersBookingsAndCancelsOne() throws Exception {
		user("6701");
		// The txtNumber from the direct reserve reply identifies the booking row below.
		String id = new JSONObject(reserve("101", "6701", 20, 22)).getString("txtNumber"); // the signed-in user's booking
		BookingDetailActivity detail = Robolectric.buildActivity(BookingDetailActivity.class).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.booking_list_view);
		TestSupport.waitFor(() -> list.getAdapter() != null, 10000);
		View row = null;
		// The cancel button's hint holds its booking id, which is how the matching row is found.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View each = list.getAdapter().getView(i, null, list);
			if (id.equals(String.valueOf(((TextView) each.findViewById(R.id.cancel_button)).getHint())))
				row = each;
		}
		assertEquals("Garuda Mall Parking", ((TextView) row.findViewById(R.id.parking_location_name_textview)).getText().toString());
		row.findViewById(R.id.cancel_button).performClick();
		waitForDialog(R.id.txv_dialog_content, "Booking Cancel Successful");
		// After the cancel, the server reports the booking's STATUS as "2".
		assertEquals("2", status("6701", id));

		// Until closed, TestSupport.answer makes getBookingDetails reply 500 with an empty body;
		// try-with-resources closes it even when an assertion fails.
		try (AutoCloseable failing = TestSupport.answer("/getBookingDetails/", 500, "")) { // the list loads and shows none
			BookingDetailActivity failed = Robolectric.buildActivity(BookingDetailActivity.class).setup().get();
			// The next-page control is hidden, and no dialog is showing.
			TestSupport.waitFor(() -> failed.findViewById(R.id.next_booking_page).getVisibility() == View.GONE, 10000);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
