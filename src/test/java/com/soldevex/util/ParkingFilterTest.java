/*
 * Checks SoldeVexLandingAction.loadCitMap against the filter that FilterActivity's checkboxes
 * save. The test ticks bike and valet only and reads back the byte the activity stored under
 * SEARCH_FILTER. It fills the landing action's private masterDB by reflection with one parking per
 * type letter plus a bookable T1, then compares the ids returned under that filter and under
 * ALL_FILTER. tearDown clears the landing instance and MainActivity's static bookable map, which
 * would otherwise carry over into later tests.
 */
package com.soldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.soldevex.main.FilterActivity;
import com.soldevex.main.MainActivity;
import com.soldevex.obj.ParkingDetail;
import com.welnetor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The parking types the search shows for the filter chosen on the Filter screen. */
@RunWith(RobolectricTestRunner.class)
public class ParkingFilterTest {

	@After
	public void tearDown() {
		SoldeVexLandingAction.clearSoldeVexLandingAction();
		MainActivity.avaliableBookingLocation.clear();
	}

	private static ParkingDetail parking(String id, char type) {
		// Every parking shares the MG Road group id and the same coordinates, so only id and type
		// differ.
		ParkingDetail parkingDetail = new ParkingDetail(12.97, 77.60);
		parkingDetail.setParkingId(id);
		parkingDetail.setParkingName("Lot " + id);
		parkingDetail.setParkingGroupId("MG Road");
		parkingDetail.setType(type);
		return parkingDetail;
	}

	private static List<String> ids(List<ParkingDetail> parkings) {
		List<String> ids = new ArrayList<String>();
		for (ParkingDetail parkingDetail : parkings) {
			ids.add(parkingDetail.getParkingId());
		}
		return ids;
	}

	/**
	 * A click toggles the box, so clicking only on a mismatch leaves a box that is already in the
	 * wanted state alone.
	 */
	private static void setChecked(FilterActivity activity, int id, boolean checked) {
		CheckBox checkBox = (CheckBox) activity.findViewById(id);
		if (checkBox.isChecked() != checked) {
			checkBox.performClick();
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void onlyTheChosenTypesShow() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FilterActivity filterActivity = Robolectric.buildActivity(FilterActivity.class).setup().get();
		setChecked(filterActivity, R.id.chkBike, true);
		setChecked(filterActivity, R.id.chkVale, true);
		setChecked(filterActivity, R.id.chkGen, false);
		setChecked(filterActivity, R.id.chkRest, false);
		setChecked(filterActivity, R.id.chkRoad, false);
		// The saved filter is read back with ALL_FILTER as the default, so a missing save would
		// show up as all types.
		byte filter = (byte) PreferencesManager.getInstance(context).getValue("SEARCH_FILTER",
				FilterActivity.ALL_FILTER.byteValue());
		assertEquals(FilterActivity.BIKE_FILTER | FilterActivity.VALET_FILTER, filter);

		// The master sheet stays encrypted, so its parsed rows are put in place as ReadCSV groups them
		SoldeVexLandingAction landing = SoldeVexLandingAction.getSoldeVexLandingAction(context);
		Field masterDBField = SoldeVexLandingAction.class.getDeclaredField("masterDB");
		masterDBField.setAccessible(true);
		HashMap<String, ArrayList<ParkingDetail>> masterDB = (HashMap<String, ArrayList<ParkingDetail>>) masterDBField.get(landing);
		// Nothing is loaded in the test environment, so the map starts empty.
		assertTrue("no sheet, no parkings", masterDB.isEmpty());
		ArrayList<ParkingDetail> group = new ArrayList<ParkingDetail>();
		// Each id equals its type letter, in upper or lower case, so the result list reads as the
		// types that passed.
		for (String type : new String[] {"B", "P", "L", "R", "V", "N", "v", "p"}) {
			group.add(parking(type, type.charAt(0)));
		}
		// T1 has sheet type R, while its bookable copy below has type T.
		group.add(parking("T1", 'R'));
		masterDB.put("MG Road", group);
		MainActivity.avaliableBookingLocation.put("T1", parking("T1", 'T'));

		List<ParkingDetail> shown = landing.loadCitMap("MG Road", "Lot V", filter);
		// Under bike|valet, B, V, N and v pass and P, L, R and p drop. T1 shows although the plain
		// R row does not, so its bookable entry decides.
		assertEquals("[B, V, N, v, T1]", ids(shown).toString());
		// Index 1 is V, named Lot V, which is the name passed as the selection.
		assertTrue(shown.get(1).getIsSelected());

		shown = landing.loadCitMap("MG Road", "Lot V", FilterActivity.ALL_FILTER);
		// ALL_FILTER returns all nine rows.
		assertEquals(group.size(), shown.size());
		// the sheet's T1 and the bookable T1 are one place, as in a list so in a set
		assertTrue(new HashSet<ParkingDetail>(group).contains(MainActivity.avaliableBookingLocation.get("T1")));
	}
}
