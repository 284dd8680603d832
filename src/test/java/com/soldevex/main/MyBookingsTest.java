/*
 * Drives the My Reservations list, the reservation screen and receipts against the backend that
 * TestSupport.server() prepares. bookTomorrow books straight through the booking API, and each
 * test uses its own user id from 8811 to 8816 so its bookings stay apart on the shared backend;
 * myReservations sets USER_ID, which the list reads when it starts. reservation() builds the
 * reservation screen from extras alone to test its time-based buttons, and TestSupport.answer
 * replaces one backend answer for a while so edge-case JSON can be fed to the list.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.model.Reservation;
import com.soldevex.util.AlarmReceiver;
import com.soldevex.util.DateUtil;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My Reservations, a reservation and its cancelling, and receipts, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

	private Context app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** Books place 103 tomorrow from hh:00 for two hours for the user, as the booking screen does; returns its id and amount. */
	private static String[] bookTomorrow(String userId, int hour) throws Exception {
		// Entry and exit are minutes from midnight: hour 10 gives 600 and 720, a two-hour booking;
		// bookingDay is tomorrow's day of the month only.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		String booking = TestSupport.get("http://booking.example:8080/app/api/reserveCommon/?parkingID=103&entrytime=" + hour * 60
				+ "&exittime=" + (hour + 2) * 60 + "&slotno=7&userId=" + userId + "&bookingDay=" + tomorrow.get(Calendar.DAY_OF_MONTH)
				+ "&carregno=KA01X1&emailId=&mobileNo=9845000088&userName=T");
		// The regex keeps the digits of txtNumber and amount, which must appear next to each other
		// in that order, and the result is split into id and amount.
		return booking.replaceAll(".*\"txtNumber\":\"(\\d+)\",\"amount\":\"(\\d+)\".*", "$1 $2").split(" ");
	}

	private BookingListActivity myReservations(String userId) {
		// USER_ID is set before the activity is built because the list reads it when it starts.
		PreferencesManager.getInstance(app).setValue("USER_ID", userId);
		return Robolectric.buildActivity(BookingListActivity.class).setup().get();
	}

	@Test
	public void aReservationFromTheListIsCancelled() throws Exception {
		String[] booked = bookTomorrow("8811", 10);
		String id = booked[0];
		BookingListActivity list = myReservations("8811");
		ListView rows = (ListView) list.findViewById(R.id.booking_list_view);
		// User 8811 has only this booking, so exactly one row appears.
		TestSupport.waitFor(() -> rows.getChildCount() == 1, 10000);
		View row = rows.getChildAt(0);
		assertEquals("Forum Mall Parking, ", ((TextView) row.findViewById(R.id.parking)).getText().toString());
		// The entry and exit minutes 600 and 720 are shown as 10:00 AM - 12:00 PM.
		assertEquals("10:00 AM - 12:00 PM", ((TextView) row.findViewById(R.id.txt_booking_time)).getText().toString());
		// 86400000 ms is one day, giving tomorrow's date.
		String tomorrow = new SimpleDateFormat("d MMM, yyyy").format(new Date(System.currentTimeMillis() + 86400000));
		assertEquals(tomorrow, ((TextView) row.findViewById(R.id.txt_booking_date)).getText().toString());

		// The row's image opens the reservation screen for a result.
		row.findViewById(R.id.parking_image).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MyRerservationActivity.class.getName(), open.getComponent().getClassName());

		// The alarms and the day's count the booking screen left for it.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent reminder = new Intent(app, AlarmReceiver.class).putExtra("BOOKING_ID", id);
		// Both alarms use the booking id as request code; the later check that no alarm is
		// scheduled shows cancelling removes both.
		alarms.set(AlarmManager.RTC_WAKEUP, 0, PendingIntent.getBroadcast(app, Integer.parseInt(id), reminder, PendingIntent.FLAG_CANCEL_CURRENT));
		alarms.set(AlarmManager.RTC_WAKEUP, 0, PendingIntent.getActivity(app, Integer.parseInt(id),
				new Intent(app, AlarmReceiverActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
		PreferencesManager preferences = PreferencesManager.getInstance(app);
		// The counter holds date#count pairs for today and tomorrow; tomorrow's 1 should drop to 0
		// on cancelling.
		preferences.setValue("BOOKING_COUNTER", DateUtil.getCurrentDate() + "#0#" + DateUtil.getNextDate() + "#1");

		MyRerservationActivity reservation = Robolectric.buildActivity(MyRerservationActivity.class, open).setup().get();
		assertEquals(id, ((TextView) reservation.findViewById(R.id.txt_detail_booking_id)).getText().toString());
		assertEquals(booked[1] + " Rs.", ((TextView) reservation.findViewById(R.id.txt_booking_price)).getText().toString());
		// A booking a day ahead shows neither an event nor check-in.
		assertEquals(View.GONE, reservation.findViewById(R.id.event).getVisibility());
		assertEquals(View.GONE, reservation.findViewById(R.id.txv_btn_check_in).getVisibility());
		reservation.findViewById(R.id.txv_btn_cancel_booking).performClick();
		TestSupport.waitForDialog(reservation.getString(R.string.cancel_pop_up_msg));
		assertEquals(0, ((ColorDrawable) ShadowDialog.getLatestDialog().getWindow().getDecorView().getBackground()).getColor()); // transparent
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(DateUtil.getCurrentDate() + "#0#" + DateUtil.getNextDate() + "#0", preferences.getValue("BOOKING_COUNTER", ""));
		// The screen finishes its cancel with result code 211 for the list.
		assertEquals(211, shadowOf(reservation).getResultCode());
		// The server now reports the booking with STATUS 2, as cancelled.
		assertTrue(TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=8811&offset=5")
				.contains("\"STATUS\":\"2\""));
	}

	@Test
	public void myReservationsComeFiveAtATimeOrSayThereAreNone() throws Exception {
		BookingListActivity none = myReservations("8812");
		// A user with no bookings sees the no-booking text and a button back to search.
		TestSupport.waitFor(() -> none.findViewById(R.id.txt_no_booking).getVisibility() == View.VISIBLE, 10000);
		none.findViewById(R.id.btn_goto_search_screen).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		// Six bookings, three of them cancelled (a user holds three active ones a day).
		for (int hour = 6; hour <= 16; hour += 2) {
			String id = bookTomorrow("8813", hour)[0];
			if (hour < 12)
				TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/cancelBooking/?transactionId=" + id + "&userId=8813&statusCode=2");
		}
		BookingListActivity list = myReservations("8813");
		ListView rows = (ListView) list.findViewById(R.id.booking_list_view);
		// The first page holds five, newest start first, so the 16:00 booking leads.
		TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5, 10000);
		assertTrue(((Reservation) rows.getAdapter().getItem(0)).getBOOKING_START_TIME().endsWith("16:00:00"));
		// A scroll coming to rest loads the next page, which replaces the list: only the 06:00
		// booking, cancelled with STATUS 2, remains.
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1, 10000);
		assertTrue(((Reservation) rows.getAdapter().getItem(0)).getBOOKING_START_TIME().endsWith("06:00:00"));
		assertEquals("2", ((Reservation) rows.getAdapter().getItem(0)).getSTATUS());
	}

	@Test
	public void theListShowsParkedTimesWhereThereAreAndBookedTimesElse() throws Exception {
		// Three bookings starting at 17:00, 19:00 and 21:00 tomorrow.
		String[] ids = { bookTomorrow("8815", 17)[0], bookTomorrow("8815", 19)[0], bookTomorrow("8815", 21)[0] };
		JSONObject page = new JSONObject(TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=8815&offset=5"));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000));
		// as a backend can send them: not parked yet (times null), parked and gone (no event), parked (no end yet)
		page.getJSONObject(ids[0]).put("PARKINGSTARTTIME", JSONObject.NULL).put("PARKINGENDTIME", JSONObject.NULL);
		page.getJSONObject(ids[1]).put("PARKINGSTARTTIME", day + " 19:05:00").put("PARKINGENDTIME", day + " 20:50:00").remove("EVENT");
		page.getJSONObject(ids[2]).put("PARKINGSTARTTIME", day + " 21:05:00").put("PARKINGENDTIME", JSONObject.NULL);
		// The edited page is served in place of the real answer until the try block closes.
		try (AutoCloseable answer = TestSupport.answer("/getBookingDetails/", 200, page.toString())) {
			ListView rows = (ListView) myReservations("8815").findViewById(R.id.booking_list_view);
			TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3, 10000);
			TreeMap<String, String> times = new TreeMap<String, String>();
			for (int i = 0; i < 3; i++) {
				View row = rows.getAdapter().getView(i, null, rows);
				times.put(((TextView) row.findViewById(R.id.txt_booking_id)).getText().toString(),
						((TextView) row.findViewById(R.id.txt_booking_time)).getText().toString());
			}
			// The TreeMap orders rows by id. Null times show the booked 05:00 PM - 07:00 PM, both
			// parked times replace the booked ones, and a start alone is shown with the booked end
			// of 11:00 PM.
			assertEquals("{" + ids[0] + "=05:00 PM - 07:00 PM, " + ids[1] + "=07:05 PM - 08:50 PM, " + ids[2] + "=09:05 PM - 11:00 PM}", times.toString());
		}
	}

	/** The reservation screen as the list opens it, for a booking of place 103 from start for two hours. */
	private MyRerservationActivity reservation(String id, String status, long start) {
		// The end is 7200000 ms, two hours, after the start.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Intent intent = new Intent(app, MyRerservationActivity.class).putExtra("BOOKING_ID", id).putExtra("STATUS", status)
				.putExtra("BOOKING_START_DATE", format.format(new Date(start))).putExtra("BOOKING_END_TIME", format.format(new Date(start + 7200000)))
				.putExtra("IMAGE_ID", "NoImage").putExtra("PARKING_LOC_ID", "103").putExtra("EVENT", "").putExtra("BOOKING_AMOUNT", "0.0");
		return Robolectric.buildActivity(MyRerservationActivity.class, intent).setup().get();
	}

	@Test
	public void cancelIsOfferedAnHourAheadAndBookingAgainOnceOver() throws Exception {
		long now = System.currentTimeMillis();
		// Status 1 starting in 30 minutes is less than an hour ahead, so cancel is hidden.
		assertEquals(View.GONE, reservation("1", "1", now + 1800000).findViewById(R.id.txv_btn_cancel_booking).getVisibility());
		// Status 5, started 30 minutes ago, has no cancel either.
		assertEquals(View.GONE, reservation("1", "5", now - 1800000).findViewById(R.id.txv_btn_cancel_booking).getVisibility());
		// 9000000 ms is 2.5 hours, so this two-hour booking ended 30 minutes ago; the price is
		// hidden and the cancel button offers to book again.
		MyRerservationActivity over = reservation("1", "6", now - 9000000);
		assertEquals(View.GONE, over.findViewById(R.id.txt_booking_price).getVisibility());
		TextView again = (TextView) over.findViewById(R.id.txv_btn_cancel_booking);
		assertEquals("Book It Again", again.getText().toString());
		again.performClick();
		Intent book = shadowOf(over).getNextStartedActivityForResult().intent;
		assertEquals(BookParkActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("103", book.getStringExtra("ParkingName"));
		// booked again for a place the map no longer offers: the confirmation shows all the same
		MainActivity.avaliableBookingLocation.clear();
		// The booking screen's result carries the new id 77, which the confirmation dialog shows.
		shadowOf(over).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra("BOOKING_ID", "77"));
		TestSupport.waitForDialog(R.id.conf_number_txt, "77");

		// an active booking within half an hour of its start is checked in
		MyRerservationActivity soon = reservation(bookTomorrow("8816", 10)[0], "1", now + 600000);
		assertEquals(View.VISIBLE, soon.findViewById(R.id.txv_btn_check_in).getVisibility());
		soon.findViewById(R.id.txv_btn_check_in).performClick();
		TestSupport.waitForDialog("Checked in Successfully");

		// A booking the server doesn't know is not cancelled, and the day's count stays.
		PreferencesManager preferences = PreferencesManager.getInstance(app);
		String counter = DateUtil.getCurrentDate() + "#0#" + DateUtil.getNextDate() + "#1";
		preferences.setValue("BOOKING_COUNTER", counter);
		// Id 999999 has no booking on the server; its start a day ahead keeps cancel on offer.
		MyRerservationActivity unknown = reservation("999999", "1", now + 86400000);
		unknown.findViewById(R.id.txv_btn_cancel_booking).performClick();
		TestSupport.waitForDialog("Something Went Wrong");
		// A failed cancel leaves tomorrow's count at 1.
		assertEquals(counter, preferences.getValue("BOOKING_COUNTER", ""));
	}

	@Test
	public void aReceiptOpensFromTheList() throws Exception {
		String id = bookTomorrow("8814", 10)[0];
		// A start and a stop log make the booking a parked one; the stop answer carries the amount
		// charged.
		TestSupport.get("http://booking-api.example:8080/SoldeVex/api/addBookingLog/?transactionId=" + id + "&operation=start&parkingSubContractorId=5003");
		String out = TestSupport.get("http://booking-api.example:8080/SoldeVex/api/addBookingLog/?transactionId=" + id + "&operation=stop&parkingSubContractorId=5003");
		PreferencesManager.getInstance(app).setValue("USER_ID", "8814");
		ReceiptListActivity receipts = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
		ListView rows = (ListView) receipts.findViewById(R.id.booking_list_view);
		// User 8814 has only this booking, so one receipt row appears.
		TestSupport.waitFor(() -> rows.getChildCount() == 1, 10000);
		rows.getChildAt(0).performClick();
		Intent open = shadowOf(receipts).getNextStartedActivityForResult().intent;

		ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
		// The receipt number is the booking id prefixed with R.
		assertEquals("R" + id, ((TextView) receipt.findViewById(R.id.txv_Receipt)).getText().toString());
		assertEquals(id, ((TextView) receipt.findViewById(R.id.txt_ConfirmationNo)).getText().toString());
		assertEquals("9845000088", ((TextView) receipt.findViewById(R.id.txv_Mobile)).getText().toString());
		// The amount is taken from the stop answer and shown with a rupee sign.
		assertEquals("\u20B9 " + out.replaceAll(".*\"amount\":(\\d+).*", "$1"), ((TextView) receipt.findViewById(R.id.txv_Amount)).getText().toString());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The receipt shows today's date, the day of parking, although the booking was for
		// tomorrow.
		assertEquals(today, ((TextView) receipt.findViewById(R.id.txt_booking_date)).getText().toString());
	}
}
