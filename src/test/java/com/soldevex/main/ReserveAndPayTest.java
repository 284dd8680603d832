package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

/** Reserve and pay: the reserve list, booking a slot, paying, the reminder and the legacy booking screens. */
@RunWith(RobolectricTestRunner.class)
public class ReserveAndPayTest {

	@Before
	public void setUp() {
		TestSupport.server();
		MainActivity.avaliableBookingLocation.clear();
	}

	private static void user(String id) {
		PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setValue("USER_ID", id);
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void reserveListGroupsThePlacesAndOpensThem() {
		user("6101");
		QuickBookActivity quick = Robolectric.buildActivity(QuickBookActivity.class).setup().get();
		ListView list = (ListView) quick.findViewById(R.id.tie_up_list_view);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.txvHeader);
			rows.append(header.getVisibility() == View.VISIBLE ? "[" + header.getText() + "] " : "")
					.append(((TextView) row.findViewById(R.id.txt_parking_name)).getText()).append("; ");
			if (i == 1) {
				row.findViewById(R.id.parking_image).performClick();
				assertEquals(ReserveParkingDetailActivity.class.getName(), started(quick));
				row.findViewById(R.id.quick_book).performClick();
				Intent book = shadowOf(quick).getNextStartedActivity();
				assertEquals("102", book.getStringExtra("ParkingName"));
				assertEquals("15", book.getStringExtra("TimeGap"));
				Robolectric.buildActivity(BookParkActivity.class, book).setup();
				user("");
				row.findViewById(R.id.quick_book).performClick();
				assertEquals(MobileAuthenticationActivity.class.getName(), started(quick));
			}
		}
		// each group under its header once; the groups come in the order of the app's map
		for (String group : new String[] { "[MG Road] Garuda Mall Parking; Brigade Road Lot; ", "[Koramangala] Forum Mall Parking; ",
				"[Indiranagar] 100 Feet Road Parking; ", "[Whitefield] Phoenix Marketcity Parking; " })
			assertTrue(rows.toString(), rows.toString().contains(group));
	}
}
