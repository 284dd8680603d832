/*
 * Drives the parking map screen and the screens it leads to under Robolectric, against the backend
 * that TestSupport.server() prepares, covering markers, clustering, search, the type filter,
 * favourites, recent places, directions and reported spaces. setUp grants every requested
 * permission, replaces the static booking map on MainActivity, signs in user 5001 and leaves a
 * last known GPS fix at 12.9716, 77.6050. map(), marker() and titles() read markers through the
 * map fragment and match on the first title line, fix() feeds positions, and call() asks the
 * backend directly to confirm what the app sent. tearDown clears the static state so it does not
 * carry over between tests.
 */
package com.soldevex.main;

import static com.soldevex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.soldevex.TestSupport;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.obj.ReportedParkingPlaces;
import com.soldevex.obj.wheel.WheelView;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.SoldeVexLandingAction;
import com.welnetor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Finding a parking place on the map and seeing it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FindParkingTest {
	Application app;
	/**
	 * PreferencesManager is reached through getInstance, so values written here are the ones the
	 * activities under test read.
	 */
	PreferencesManager prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so location and map code runs without a
		// runtime prompt.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// MainActivity keeps its bookable places in a static map, which would otherwise survive
		// from one test to the next in the same JVM.
		MainActivity.avaliableBookingLocation = new HashMap<>();
		prefs = PreferencesManager.getInstance(app);
		prefs.setValue("USER_ID", "5001");
		// With moved false the fix is only the last known location, which MainActivity reads when
		// it starts, not an update sent to a listener.
		fix(12.9716, 77.6050, false);
	}

	@After
	public void tearDown() {
		// Clearing both statics keeps one test's places and landing action out of the next test.
		MainActivity.avaliableBookingLocation.clear();
		SoldeVexLandingAction.clearSoldeVexLandingAction();
	}

	/** The device's position: as the last known fix, or as a new fix reported to listeners. */
	void fix(double lat, double lng, boolean moved) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled on every call, so both paths below find GPS switched on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// simulateLocation reaches registered listeners, like a move while the app runs; the else
		// branch only changes what getLastKnownLocation returns.
		if (moved)
			shadowOf(lm).simulateLocation(l);
		else
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	MainActivity map() {
		// setup() runs create, start and resume; the markers still arrive asynchronously from the
		// backend, so waitFor polls for up to 10 s until a known place appears.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> marker(main, "Forum Mall Parking") != null, 10000);
		return main;
	}

	static GoogleMap googleMap(Activity a) {
		return ((SupportMapFragment) ((MainActivity) a).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Returns null when no name matches, which map() relies on while it waits for markers.
	 */
	static Marker marker(Activity a, String name) {
		for (Marker m : googleMap(a).getMarkers())
			if (m.getTitle().split("\n")[0].equals(name))
				return m;
		return null;
	}

	static TreeSet<String> titles(Activity a) {
		// A TreeSet sorts the names and drops duplicates, so comparisons ignore marker order.
		TreeSet<String> t = new TreeSet<>();
		for (Marker m : googleMap(a).getMarkers())
			t.add(m.getTitle().split("\n")[0]);
		return t;
	}

	/**
	 * Kept sorted: the five bookable places come first and "You are Here" sorts last, so
	 * subList(0, 5) yields exactly the places.
	 */
	static final String[] PLACES = { "100 Feet Road Parking", "Brigade Road Lot", "Forum Mall Parking",
			"Garuda Mall Parking", "Phoenix Marketcity Parking", "You are Here" };

	@Test
	public void mapShowsPlacesReloadsOnAMovedFixAndOpensTheDetail() {
		MainActivity main = map();
		assertEquals(new TreeSet<>(List.of(PLACES)), titles(main));
		assertEquals(R.drawable.parkingtieup, marker(main, "Forum Mall Parking").getIcon().resourceId);
		assertEquals(R.drawable.currentlocation, marker(main, "You are Here").getIcon().resourceId);

		// A moved fix must reach the running map; the user marker's latitude shows when it has.
		fix(12.9976, 77.6963, true);
		waitFor(() -> marker(main, "You are Here").getPosition().latitude == 12.9976, 5000);

		Marker forum = marker(main, "Forum Mall Parking");
		// The marker is clicked before its info window, as a user would; the info window click
		// starts the detail screen.
		googleMap(main).performMarkerClick(forum);
		googleMap(main).performInfoWindowClick(forum);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ReserveParkingDetailActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<String> data = next.getStringArrayListExtra("ParkingData");
		// ParkingData is positional; only positions 0, 8 and 9 are checked here.
		assertEquals(List.of("Forum Mall Parking", "103", "10"), List.of(data.get(0), data.get(8), data.get(9)));
	}

	/** Close places form one cluster marker when zoomed out, unless the user's own position is among them. */
	@Test
	public void placesClusterWhenZoomedOutUnlessTheUserIsAmongThem() {
		MainActivity main = map();
		// Zoom 8 would cluster the close places, but the fix at 12.9716, 77.6050 lies among them,
		// so all six markers stay.
		googleMap(main).performCameraChange(new CameraPosition(new LatLng(12.97, 77.6), 8));
		assertEquals(6, googleMap(main).getMarkers().size());

		// The camera change paused location updates; this map click resumes them so the next fix
		// is applied.
		googleMap(main).performMapClick(new LatLng(12.97, 77.6));
		// Moving the user far from the places lets them cluster: the next camera change leaves one
		// cluster marker plus the user's own.
		fix(28.7041, 77.1025, true);
		waitFor(() -> marker(main, "You are Here").getPosition().latitude == 28.7041, 5000);
		googleMap(main).performCameraChange(new CameraPosition(new LatLng(20, 77), 8));
		assertEquals(2, googleMap(main).getMarkers().size());
		assertNotNull(marker(main, "You are Here"));
	}

	/** After the user moves the map a new fix only tells them updates are paused; a click on the map resumes them. */
	@Test
	public void aFixAfterTheUserMovedTheMapWaitsForAClickOnTheMap() {
		MainActivity main = map();
		// A camera change made by the user pauses GPS updates until the next map click.
		googleMap(main).performCameraChange(new CameraPosition(new LatLng(12.99, 77.7), 14));
		fix(12.9976, 77.6963, true);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals("GPS updates are not available, Please Click on Map to resume", ShadowToast.getTextOfLatestToast());
		// The user marker stays at the old fix while updates are paused.
		assertEquals(12.9716, marker(main, "You are Here").getPosition().latitude, 0);

		googleMap(main).performMapClick(new LatLng(12.99, 77.7));
		// No wait is needed: the map click applies the held fix at once.
		assertEquals(12.9976, marker(main, "You are Here").getPosition().latitude, 0);
	}

	@Test
	public void typingOffersPlaceNamesAndChoosingOneSelectsItOnTheMap() {
		MainActivity main = map();
		// The last menu item opens the search view.
		assertTrue(main.mMenu.performIdentifierAction(main.mMenu.getItem(main.mMenu.size() - 1).getItemId(), 0));
		AutoCompleteTextView box = (AutoCompleteTextView) main.mSearchView.findViewById(R.id.search_src_text);
		assertTrue(box.isShown());
		box.setText("mall");
		// Suggestions are filtered asynchronously; "mall" matches two of the five names.
		waitFor(() -> box.getAdapter().getCount() == 2, 5000);
		assertEquals("Forum Mall Parking", box.getAdapter().getItem(0));
		assertEquals("Garuda Mall Parking", box.getAdapter().getItem(1));
		box.getOnItemClickListener().onItemClick(null, null, 0, 0); // the first suggestion is chosen
		Marker forum = marker(main, "Forum Mall Parking");
		// Only the chosen place gets the selected icon and an open info window; the other match
		// keeps the plain icon.
		assertEquals(R.drawable.selectedparkingimgicon, forum.getIcon().resourceId);
		assertTrue(forum.isInfoWindowShown());
		assertEquals(R.drawable.parkingtieup, marker(main, "Garuda Mall Parking").getIcon().resourceId);
	}

	/**
	 * This overload and the next read a TextView's text from an activity or from a list row.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void withNoTypeTickedTheMapStillShowsTheBookablePlaces() {
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
		// Every ticked type box is clicked to untick it, which stores 0 as SEARCH_FILTER.
		for (int id : new int[] { R.id.chkBike, R.id.chkGen, R.id.chkRest, R.id.chkRoad, R.id.chkVale })
			if (((CheckBox) filter.findViewById(id)).isChecked())
				filter.findViewById(id).performClick();
		assertEquals(0, prefs.getValue("SEARCH_FILTER", -1));

		MainActivity main = map();
		main.mMenu.performIdentifierAction(main.mMenu.getItem(main.mMenu.size() - 1).getItemId(), 0);
		AutoCompleteTextView box = (AutoCompleteTextView) main.mSearchView.findViewById(R.id.search_src_text);
		box.setText("Brigade Road Lot");
		// The IME search action with a full place name selects that place on the map.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(R.drawable.selectedparkingimgicon, marker(main, "Brigade Road Lot").getIcon().resourceId);
		// With no type ticked the five places remain, and after the search the user's marker is
		// not among the titles.
		assertEquals(new TreeSet<>(List.of(PLACES).subList(0, 5)), titles(main));
	}

	/** The detail of a bookable place opened from the map: rates, favourite, directions, booking. */
	@Test
	public void bookablePlaceDetailShowsItsRateAndLeadsOn() throws Exception {
		MainActivity main = map();
		Marker garuda = marker(main, "Garuda Mall Parking");
		googleMap(main).performMarkerClick(garuda);
		googleMap(main).performInfoWindowClick(garuda);
		// The intent the map started is built into a real detail activity.
		Activity detail = Robolectric.buildActivity(ReserveParkingDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Garuda Mall Parking", text(detail, R.id.txt));
		assertEquals("Basement, 3 levels", text(detail, R.id.txv_parking_loc_name));
		assertEquals("Four Wheeler", text(detail, R.id.txv_parking_time));
		assertEquals("\u20B9 40", text(detail, R.id.txv_parking_charges));
		// The expected text is built from the backend's own answer for place 101, so the test does
		// not depend on a fixed percentage.
		String shown = call("getParkingStatus/?parkingID=101").trim() + "% Parking Available";
		waitFor(() -> text(detail, R.id.txv_parking_availability).equals(shown), 5000);

		// add_to_fav toggles: the first click adds place 101 to the server's list and the second
		// removes it.
		detail.findViewById(R.id.add_to_fav).performClick();
		waitFor(() -> call("getFavoriteLocations?userId=5001").contains("\"101\":"), 5000);
		detail.findViewById(R.id.add_to_fav).performClick();
		waitFor(() -> !call("getFavoriteLocations?userId=5001").contains("\"101\":"), 5000);

		detail.findViewById(R.id.get_direction).performClick();
		Intent directions = shadowOf(detail).getNextStartedActivity();
		assertEquals(GetDirectionActivity.class.getName(), directions.getComponent().getClassName());
		// The directions extra holds longitude first, then latitude.
		assertArrayEquals(new String[] { "77.6099", "12.9702" }, directions.getStringArrayExtra("getDirection"));

		detail.findViewById(R.id.txv_btn_park_your_car).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookParkActivity.class.getName(), book.getComponent().getClassName());
		// ParkingName carries the place id, not its name.
		assertEquals(List.of("101", "10", "5001"), List.of(book.getStringExtra("ParkingName"), book.getStringExtra("TimeGap"), book.getStringExtra("USER_ID")));
	}

	/** A call to the stand-in made directly, as another device would. */
	static String call(String c) {
		// Checked exceptions are wrapped so the lambdas given to waitFor can call this.
		try {
			return TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/" + c);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void favouritesListsTheServersAndUntickingRemovesThere() throws Exception {
		call("addFavoriteLocation?userId=5001&parkingId=104");
		call("addFavoriteLocation?userId=5001&parkingId=105");
		// The local favourite list is set to the same two ids that were just added on the server.
		prefs.setValue("favoriteLocation", "[\"104\",\"105\"]");
		// before the map has the bookable places, a favourite's directions find no place and open nothing
		Activity early = Robolectric.buildActivity(FavouritesLocationActivity.class).setup().get();
		ListView earlyList = (ListView) early.findViewById(R.id.favourites_list_view);
		// The adapter is set only after the list loads asynchronously.
		waitFor(() -> earlyList.getAdapter() != null, 5000);
		earlyList.getAdapter().getView(0, null, earlyList).findViewById(R.id.get_direction).performClick();
		assertNull(shadowOf(early).getNextStartedActivity());
		MainActivity main = map();
		Activity favourites = Robolectric.buildActivity(FavouritesLocationActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.favourites_list_view);
		waitFor(() -> list.getAdapter() != null, 5000);
		List<String> names = new ArrayList<>();
		// Rows are built straight from the adapter; the row of place 104 is quick-booked and then
		// unticked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(text(row, R.id.txt_parking_name));
			if (text(row, R.id.txt_parking_name).equals("100 Feet Road Parking")) {
				row.findViewById(R.id.quick_book).performClick();
				// The quick booking for this place carries a TimeGap of 30.
				assertEquals("30", shadowOf(favourites).getNextStartedActivity().getStringExtra("TimeGap"));
				row.findViewById(R.id.add_to_fav).performClick();
			}
		}
		assertTrue(names.containsAll(List.of("100 Feet Road Parking", "Phoenix Marketcity Parking")));
		// Unticking reaches the server, while 105 stays a favourite.
		waitFor(() -> !call("getFavoriteLocations?userId=5001").contains("\"104\":"), 5000);
		assertTrue(call("getFavoriteLocations?userId=5001").contains("\"105\":"));

		// An empty USER_ID counts as signed out, so opening favourites starts
		// MobileAuthenticationActivity instead.
		prefs.setValue("USER_ID", "");
		favourites = Robolectric.buildActivity(FavouritesLocationActivity.class).setup().get();
		Intent login = shadowOf(favourites).getNextStartedActivity();
		assertEquals(MobileAuthenticationActivity.class.getName(), login.getComponent().getClassName());
		// signed in there, the favourites come
		prefs.setValue("USER_ID", "5001");
		// A RESULT_OK from sign-in, with USER_ID set again, makes the screen load the one
		// favourite left.
		shadowOf(favourites).receiveResult(login, Activity.RESULT_OK, null);
		ListView loggedIn = (ListView) favourites.findViewById(R.id.favourites_list_view);
		waitFor(() -> loggedIn.getAdapter() != null && loggedIn.getAdapter().getCount() == 1, 5000);
		assertFalse(favourites.isFinishing());
	}

	/** Places opened on the map come back newest first; choosing one opens its detail with the live availability. */
	@Test
	public void recentPlacesListNewestFirstAndOpenTheChosenOne() {
		// The stored recent list is cleared so only the two places opened below count.
		new RecentParkingPlace(app).clearRecentList();
		MainActivity main = map();
		// Garuda is opened first and Forum second, so Forum is the newest and should be listed
		// first.
		for (String name : List.of("Garuda Mall Parking", "Forum Mall Parking")) {
			googleMap(main).performMarkerClick(marker(main, name));
			googleMap(main).performInfoWindowClick(marker(main, name));
		}
		// The detail intents are dropped so the next started activity is the recent places
		// request.
		shadowOf(main).clearNextStartedActivities();
		main.onDraweMenuItemSelect(0, "Recent Places"); // its drawer handler: the drawer lists no such row
		Intent request = shadowOf(main).getNextStartedActivity();
		Activity recent = Robolectric.buildActivity(RecentPlacesActivity.class, request).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.list);
		// Each row shows the name and area joined by a comma.
		assertEquals("Forum Mall Parking,Koramangala", text(list.getAdapter().getView(0, null, list), R.id.txt));
		assertEquals("Garuda Mall Parking,MG Road", text(list.getAdapter().getView(1, null, list), R.id.txt));
		tap(recent, list.getChildAt(0).findViewById(R.id.txt)); // the name of the first place
		// Choosing a place finishes the list with a result instead of opening the detail itself.
		assertTrue(recent.isFinishing());

		// The list's result is handed back to the map, which then opens ParkingDetailActivity.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(recent).getResultIntent());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ParkingDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(ParkingDetailActivity.class, open).setup().get();
		assertEquals("Forum Mall Parking", text(detail, R.id.txt));
		// Availability loads asynchronously; any whole percentage is accepted.
		waitFor(() -> text(detail, R.id.txv_parking_availability).matches("\\d+% Parking Available"), 5000);
	}

	/** A finger's tap on the middle of a view shown in the activity's window. */
	static void tap(Activity a, View v) {
		// The middle of the view in window coordinates: a 200 by 50 view at 0, 100 is tapped at
		// 100, 125.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Sending down and then up 50 ms later through the decor view makes the touch go through
		// normal hit testing, unlike performClick on a chosen view.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The main looper runs for up to a second so the handlers posted by the tap run before the
		// test goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	GetDirectionActivity directions() {
		// Extras as the detail screen sends them, longitude before latitude.
		Intent intent = new Intent(app, GetDirectionActivity.class).putExtra("getDirection", new String[] { "77.6099", "12.9702" })
				.putExtra("ParkingName", "Garuda Mall Parking").putExtra("ParkingID", "101");
		return Robolectric.buildActivity(GetDirectionActivity.class, intent).setup().get();
	}

	@Test
	public void directionsShowBothPointsAndHandThemToAMapsApp() {
		GetDirectionActivity directions = directions();
		assertEquals(new LatLng(12.9702, 77.6099), directions.selectedMarker.getPosition());
		// The current marker comes from the last known fix set in setUp.
		assertEquals(new LatLng(12.9716, 77.6050), directions.currentMarker.getPosition());
		Intent maps = shadowOf(directions).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// saddr is the current fix and daddr the place; 77.6050 prints as 77.605 because a double
		// drops trailing zeros.
		assertEquals("http://maps.google.com/maps?saddr=12.9716,77.605&daddr=12.9702,77.6099", maps.getDataString());
		shadowOf(directions).receiveResult(maps, Activity.RESULT_OK, null);
		// Returning from the maps app finishes the directions screen.
		assertTrue(directions.isFinishing());
	}

	/** The route from the directions service is drawn; a new fix on it cuts the route to start there. */
	@Test
	public void directionsDrawTheRouteAndTrimItToANewFixOnIt() {
		GetDirectionActivity directions = directions();
		waitFor(() -> directions.googleMap.getPolylines().size() == 1, 5000);
		// The route runs from the fix to the place.
		assertEquals(List.of(new LatLng(12.9716, 77.6050), new LatLng(12.9702, 77.6099)), directions.googleMap.getPolylines().get(0).getPoints());
		// This fix is the midpoint of the route: (12.9716 + 12.9702) / 2 = 12.9709 and (77.6050 +
		// 77.6099) / 2 = 77.60745.
		fix(12.9709, 77.60745, true);
		waitFor(() -> directions.currentMarker.getPosition().latitude == 12.9709, 5000);
		assertEquals(List.of(new LatLng(12.9709, 77.60745), new LatLng(12.9702, 77.6099)), directions.googleMap.getPolylines().get(0).getPoints());
		// The trimmed route replaces the old polyline instead of being drawn next to it.
		assertEquals(1, directions.googleMap.getPolylines().size());
	}

	/** A long press drops a marker; its dialog sends the report, or keeps it while offline and sends it at the next start. */
	@Test
	public void reportedSpaceIsSentOrKeptOfflineAndSentLater() {
		// The preference key under which unsent reports are kept.
		String key = new ReportedParkingPlaces(app).getReportedParkingPlaceKey();
		report("Cubbon Park", "Gate 2");
		// The default "x" means the wait passes only once the app has stored an emptied queue, not
		// when nothing was stored.
		waitFor(() -> prefs.getValue(key, "x").isEmpty(), 5000);
		// The backend's newest received report is checked.
		Map<String, String> sent = StandInServer.reportedSpaces.get(StandInServer.reportedSpaces.size() - 1);
		assertEquals("Cubbon Park/Gate 2", sent.get("parkingName") + "/" + sent.get("landmark"));

		System.setProperty("http.proxyHost", "127.0.0.1"); // no network: every connection is refused
		System.setProperty("http.proxyPort", "9");
		try {
			report("Lavelle", "Club");
			// Offline, the report stays in the queue as name and landmark form fields ending with
			// a '#'.
			waitFor(() -> prefs.getValue(key, "").endsWith("parkingName=Lavelle&landmark=Club#"), 5000);
		} finally {
			// The proxy settings are cleared even if the wait fails, so later connections reach
			// the backend again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Starting the map sends the queued report, which empties the queue.
		map();
		waitFor(() -> prefs.getValue(key, "x").isEmpty(), 5000);
	}

	void report(String name, String landmark) {
		ReportSpaceActivity report = Robolectric.buildActivity(ReportSpaceActivity.class).setup().get();
		GoogleMap map = ((SupportMapFragment) report.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// A long press drops a new marker, taken as the last one on the map.
		map.performMapLongClick(new LatLng(12.975, 77.6));
		Marker dropped = map.getMarkers().get(map.getMarkers().size() - 1);
		assertEquals("Reported Location", dropped.getTitle());
		// Clicking the dropped marker opens the report dialog.
		map.performMarkerClick(dropped);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog1)).setText(name);
		((EditText) dialog.findViewById(R.id.edt_dialog2)).setText(landmark);
		dialog.findViewById(R.id.posBtn).performClick();
		// The report is queued in preferences before it is sent, with the name URL-encoded, so
		// "Cubbon Park" is stored as Cubbon%20Park.
		assertTrue(prefs.getValue(new ReportedParkingPlaces(app).getReportedParkingPlaceKey(), "").contains("parkingName=" + Uri.encode(name)));
	}

	@Test
	public void cityHelpAndAboutScreensDoWhatTheirCodeSays() {
		Activity city = Robolectric.buildActivity(SetCurrentLocationActivity.class, new Intent(app, SetCurrentLocationActivity.class).putExtra("CURRENT_CITY", "Delhi")).setup().get();
		assertEquals("Your Current City Is : Delhi", text(city, R.id.currentCity));
		WheelView wheel = (WheelView) city.findViewById(R.id.slot_1);
		// Wheel item 0 is Bangalore, as the stored city shows.
		wheel.setCurrentItem(0);
		city.findViewById(R.id.setCurrentCity).performClick();
		assertEquals("Bangalore", prefs.getValue("CURRENT_CITY", ""));
		assertEquals("Current City Selected : Bangalore", ShadowToast.getTextOfLatestToast());
		wheel.setCurrentItem(1); // as the random start may leave it
		city.findViewById(R.id.setCurrentCity).performClick();
		assertEquals("Current City Selected : Delhi", ShadowToast.getTextOfLatestToast());

		Activity help = Robolectric.buildActivity(HelpTutorialActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) help.findViewById(R.id.viewpager);
		// The help pager has three pages and opens on the first; the cross closes it.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		help.findViewById(R.id.cross_img).performClick();
		assertTrue(help.isFinishing());

		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about screen shows a fixed version label.
		assertEquals("Version 1.0", text(about, R.id.jp_version));
	}
}
