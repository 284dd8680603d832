package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.soldevex.TestSupport;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's request classes against the backend stand-in: what each gets back is what it parses. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	@Test
	public void bookablePlacesAndCancellingABooking() throws Exception {
		TestSupport.server();
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setValue("USER_ID", "4242");

		// GetAvaliableBookingParkingLocationAsynTask, as the Reserve screen runs it.
		MainActivity.avaliableBookingLocation.clear();
		Robolectric.buildActivity(QuickBookActivity.class).setup();
		TestSupport.waitFor(() -> MainActivity.avaliableBookingLocation.size() == 5, 10000);
		ParkingDetail forum = MainActivity.avaliableBookingLocation.get("103");
		assertEquals("Koramangala", forum.getHeader());
		assertEquals("Forum Mall Parking", forum.getParkingName());
		assertEquals(12.9345, Double.parseDouble(forum.getLatitude()), 1e-6);

		// A booking for tomorrow, reserved as BookParkActivity asks for it, listed as My Reservations gets it.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		JSONObject reserved = new JSONObject(get("http://booking.example:8080/app/api/reserveCommon/?parkingID=105&entrytime=600"
				+ "&exittime=690&slotno=7&userId=4242&bookingDay=" + tomorrow.get(Calendar.DAY_OF_MONTH)
				+ "&carregno=KA01AB1234&emailId=a%40b.example&mobileNo=9845000042&userName=A"));
		assertEquals(0, reserved.getInt("responseCode"));
		JSONObject bookings = new JSONObject(get("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=4242&offset=5"));
		JSONObject booking = bookings.getJSONObject(reserved.getString("txtNumber"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRerservationActivity.class);
		for (Iterator<String> keys = booking.keys(); keys.hasNext();) {
			String key = keys.next();
			intent.putExtra(key, booking.getString(key));
		}

		// BookingCancelAsynTask from the reservation's cancel button: the server answers "true" once, then the slot is free.
		MyRerservationActivity screen = Robolectric.buildActivity(MyRerservationActivity.class, intent).setup().get();
		View cancel = screen.findViewById(R.id.txv_btn_cancel_booking);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		TestSupport.waitFor(() -> shadowOf(screen).getResultCode() == 211, 10000);
		assertEquals("2", new JSONObject(get("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize=1&userId=4242&offset=5"))
				.getJSONObject(reserved.getString("txtNumber")).getString("STATUS"));
	}

	static String get(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}
}
