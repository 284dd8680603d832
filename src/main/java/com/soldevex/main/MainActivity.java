/*
 * Builds the home map: onCreate wires the map listeners to a ClusterManager, shows the last known
 * fix at once, and starts the bookable-parking request, whose completion rebuilds
 * avaliableBookingLocation and redraws. Every redraw goes through addItems, which merges pd with
 * all bookable parkings and moves the camera; showCurrentLocation and showSearchedPlace fill pd
 * first. isCurrentLocation, searchedName and cameraMovedByApp together decide where the camera
 * goes and whether a map move came from the user.
 */
package com.soldevex.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.obj.ReportedParkingPlaces;
import com.soldevex.util.GPSTracker;
import com.soldevex.util.GetAvaliableBookingParkingLocationAsynTask;
import com.soldevex.util.GetAvaliableBookingParkingLocationAsynTaskComplete;
import com.soldevex.util.ReadCSV;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.Utility;
import com.welnetor.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Home screen: a map with the bookable parkings and the parkings near the user, clustered, and a
 * search box. Following the user's location (isCurrentLocation) stops when the map is dragged or a
 * place is searched, and resumes on a click on the map.
 */
public class MainActivity extends BaseActivity implements GetAvaliableBookingParkingLocationAsynTaskComplete,
		ClusterManager.OnClusterItemInfoWindowClickListener<ParkingDetail>, GoogleMap.OnMapClickListener,
		GoogleMap.OnCameraChangeListener {

	/**
	 * Set here and in MainApp.onCreate; being static, it gives other classes an application
	 * context without an activity.
	 */
	public static Context appContext;
	/** Bookable parkings by parking id, from getAvailableBookingParkingLocation. */
	public static Map<String, ParkingDetail> avaliableBookingLocation = new HashMap<String, ParkingDetail>();
	/**
	 * Static copy of tracker for other classes, assigned in onCreate and again in every onResume.
	 */
	public static GPSTracker gps;
	public static AsyncTask<?, ?, ?> showDistanceOnMarkerAsynTask;

	/**
	 * True: addItems centres on latitude/longitude; false: on the selected parking.
	 */
	public boolean isCurrentLocation = true;
	/**
	 * Cleared when the user moves the map and set again by a map click.
	 */
	public boolean onMoveClick = true;
	/**
	 * Last user position shown; addItems treats 0,0 as no position.
	 */
	public double latitude, longitude;
	/** The parkings of the master sheet shown now: near the user, or of the searched location. */
	public ArrayList<ParkingDetail> pd = new ArrayList<ParkingDetail>();

	private static final float ZOOM = 15;
	private GoogleMap map;
	private GPSTracker tracker;
	private ClusterManager<ParkingDetail> clusterManager;
	private boolean isAppActive;
	private boolean isPaused;
	/**
	 * Set just before each animateCamera here, so the next onCameraChange knows the move was not
	 * the user's and leaves onMoveClick alone.
	 */
	private boolean cameraMovedByApp;
	/**
	 * Name last searched successfully, or null while following the user; it lets a data refresh or
	 * a resume repeat the search.
	 */
	private String searchedName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setSoldeVexActivityView(R.layout.activity_main, getString(R.string.app_name), true);

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		map.getUiSettings().setZoomControlsEnabled(false);
		clusterManager = new ClusterManager<ParkingDetail>(this, map);
		clusterManager.setRenderer(new MyClusterRenderer(this, map, clusterManager));
		clusterManager.setOnClusterItemInfoWindowClickListener(this);
		map.setInfoWindowAdapter(new MyCustomAdapterForClusters());
		// The cluster manager handles marker and info window clicks itself and calls back
		// onClusterItemInfoWindowClick with the parking.
		map.setOnMarkerClickListener(clusterManager);
		map.setOnInfoWindowClickListener(clusterManager);
		map.setOnCameraChangeListener(this);
		map.setOnMapClickListener(this);

		new RecentParkingPlace(this).setRecentList();
		new ReportedParkingPlaces(this).sendParkingSpace();

		// The last known fix is shown at once, so the map is not empty while the first live update
		// and the booking list are pending.
		gps = tracker = new GPSTracker(this, this);
		Location location = tracker.getLastKnowLocation();
		if (location != null) {
			showCurrentLocation(location);
		}

		// If the package lookup fails, appVersion is sent empty.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		new GetAvaliableBookingParkingLocationAsynTask(this).execute(
				"http://api-host.example:8080/SoldeVex/api/getAvailableBookingParkingLocation?" + "os=" + "android"
						+ "&osVersion=" + Utility.getAndroidVersion() + "&appVersion=" + version);

		// The launching intent is checked as well as onNewIntent's, for when the notification
		// starts a new instance.
		forwardAlarm(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		forwardAlarm(intent);
	}

	/** A booking alarm's notification opens this screen with the booking; its screen shows it. */
	private void forwardAlarm(Intent intent) {
		if ("MyRerservationActivity".equals(intent.getStringExtra("LaunchActivity"))) {
			Intent reservation = new Intent(this, MyRerservationActivity.class);
			reservation.putExtras(intent.getExtras());
			startActivity(reservation);
		}
	}

	public static int getAppVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onGetAvaliableBookingParkingLocationAsynTaskComplete(Map<String, String> bookingLocations, boolean isTimedOut) {
		// QuickBookActivity's parser, used without starting that screen.
		QuickBookActivity quickBook = new QuickBookActivity();
		for (String key : bookingLocations.keySet()) {
			quickBook.getSerialisedResponse(bookingLocations.get(key), key);
		}
		// The parsed map replaces avaliableBookingLocation as a whole, so parkings missing from
		// this reply drop out instead of lingering.
		avaliableBookingLocation = quickBook.map;
		// The master sheet marks the bookable parkings when it is read, so it is read again.
		SoldeVexLandingAction.clearSoldeVexLandingAction();
		// Redraws in the user's current mode: a stored search wins over the live fix, and with
		// neither, addItems redraws the existing pd with the new bookable list.
		if (searchedName != null) {
			showSearchedPlace(searchedName);
		} else if (tracker.getCurrentLocation() != null) {
			showCurrentLocation(tracker.getCurrentLocation());
		} else {
			addItems();
		}
	}

	private void showCurrentLocation(Location location) {
		try {
			// If the lookup throws, pd keeps its old contents but the position below still
			// updates.
			pd = SoldeVexLandingAction.getSoldeVexLandingAction(this)
					.loadCitMapWithCurrentLocation(location.getLatitude(), location.getLongitude());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		addItems();
	}

	/** Shows pd and every bookable parking on the map, centred on the user or on the selected parking. */
	public void addItems() {
		// pd is copied so adding bookable parkings does not grow pd itself; contains uses
		// ParkingDetail.equals, so a parking in both lists appears once.
		ArrayList<ParkingDetail> items = new ArrayList<ParkingDetail>(pd);
		for (ParkingDetail parkingDetail : avaliableBookingLocation.values()) {
			if (!items.contains(parkingDetail)) {
				items.add(parkingDetail);
			}
		}
		MyClusterRenderer.clearParkingDetailMarkerMap();
		// Everything is cleared and re-added, so each call shows exactly items and never stacks
		// duplicates.
		clusterManager.clearItems();
		clusterManager.addItems(items);
		clusterManager.cluster();

		LatLng target = null;
		if (isCurrentLocation) {
			// 0,0 means no position yet; skipping it keeps the camera from flying to that
			// coordinate before any fix.
			if (latitude != 0 || longitude != 0) {
				target = new LatLng(latitude, longitude);
			}
		} else {
			// If several are selected the last in list order wins; if none is, the camera stays
			// where it is.
			for (ParkingDetail parkingDetail : items) {
				if (parkingDetail.getIsSelected()) {
					target = parkingDetail.getPosition();
				}
			}
		}
		if (target != null) {
			cameraMovedByApp = true;
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, ZOOM));
		}
	}

	/**
	 * Selects the parking of that name: a bookable one, or one of the master sheet, shown with the
	 * other parkings of its location that pass the filter.
	 */
	private void showSearchedPlace(String name) {
		ParkingDetail bookable = null;
		// Case-insensitive match on the name; with duplicate names the last match in map order
		// wins.
		for (ParkingDetail parkingDetail : avaliableBookingLocation.values()) {
			if (parkingDetail.getParkingName().equalsIgnoreCase(name)) {
				bookable = parkingDetail;
			}
		}
		String location = null;
		try {
			SoldeVexLandingAction landingAction = SoldeVexLandingAction.getSoldeVexLandingAction(this);
			// A bookable parking that is also in the master sheet is shown with the rest of its
			// group; one missing from the sheet leaves location null, so pd is empty and only the
			// bookable parkings surround it.
			ParkingDetail inSheet = bookable == null ? null : landingAction.getParkingLocationById(bookable.getParkingId());
			if (inSheet != null) {
				location = inSheet.getParkingGroupId();
			} else if (bookable == null) {
				// Only when no bookable parking matched is the master sheet scanned; the key of
				// the list holding the name becomes the location to load.
				for (Map.Entry<String, ArrayList<ParkingDetail>> entry : ReadCSV.initilalizeData(this).entrySet()) {
					for (ParkingDetail parkingDetail : entry.getValue()) {
						if (parkingDetail.getParkingName().equalsIgnoreCase(name)) {
							location = entry.getKey();
						}
					}
				}
			}
			if (bookable == null && location == null) {
				Toast.makeText(this, "No parking found for " + name, Toast.LENGTH_SHORT).show();
				return;
			}
			// The saved filter, or ALL_FILTER when none was saved, narrows which parkings of the
			// location are loaded.
			byte filter = (byte) preferencesManager.getValue("SEARCH_FILTER", FilterActivity.ALL_FILTER.byteValue());
			pd = location == null ? new ArrayList<ParkingDetail>() : landingAction.loadCitMap(location, name, filter);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		// Only the matched bookable parking stays selected; with a sheet-only match none of the
		// bookable ones is.
		for (ParkingDetail parkingDetail : avaliableBookingLocation.values()) {
			if (parkingDetail == bookable) {
				parkingDetail.setIsSelected();
			} else {
				parkingDetail.resetIsSelected();
			}
		}
		// Stored only after a successful lookup, so a name that found nothing leaves the previous
		// search in force.
		searchedName = name;
		isCurrentLocation = false;
		addItems();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		// The menu has no search item of its own, so BaseActivity adds one.
		buildSearchView(Menu.NONE, menu, this, this, true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		showSearchedPlace(query.trim());
		mSearchView.clearFocus();
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		AutoCompleteTextView searchText = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
		// Takes the suggestion's text from the adapter, puts it in the box without submitting,
		// then searches for it directly.
		String name = searchText.getAdapter().getItem(position).toString();
		mSearchView.setQuery(name, false);
		mSearchView.clearFocus();
		showSearchedPlace(name);
		return true;
	}

	/** Opens the parking's detail screen with the ParkingData list it reads by position. */
	@Override
	public void onClusterItemInfoWindowClick(ParkingDetail item) {
		// The user's own position marker opens nothing.
		if (item.isCurrentLocation()) {
			return;
		}
		boolean bookable = avaliableBookingLocation.containsKey(item.getParkingId());
		Intent intent = new Intent(this, bookable ? ReserveParkingDetailActivity.class : ParkingDetailActivity.class);
		// The order of adds is what the receiving screen relies on: name, position, image,
		// description, two-wheeler weekday rate, four-wheeler weekend rate, type, availability,
		// id, booking difference time, then for type B the two-wheeler capacity.
		ArrayList<String> data = new ArrayList<String>();
		data.add(item.getParkingName());
		data.add(item.getPosition().toString());
		data.add(item.getImageId());
		data.add(item.getDescription());
		data.add(item.getTwoWRateWeekdays());
		data.add(item.getFourWRateWeekend());
		data.add(String.valueOf(item.getType()));
		data.add(item.getParkingAvaialable() + "");
		data.add(item.getParkingId());
		ParkingDetail bookableDetail = avaliableBookingLocation.get(item.getParkingId());
		// A bookable parking takes its booking difference time from the booking list rather than
		// from the clicked item; bookableDetail is null and not read otherwise.
		data.add((bookable ? bookableDetail.getBookingDifferenceTime() : item.getBookingDifferenceTime()) + "");
		// Type B or b gets the two-wheeler capacity, every other type the four-wheeler one.
		if (item.getType() == 'B' || item.getType() == 'b') {
			data.add(item.getTwoWCapacity());
			intent.putExtra("Capacity", item.getTwoWCapacity());
		} else {
			intent.putExtra("Capacity", item.getFourWCapacity());
		}
		// Every type except R or r is saved to the recent list.
		if (!(item.getType() == 'R' || item.getType() == 'r')) {
			new RecentParkingPlace(this).saveRecentParkingPlace(item.getParkingId());
		}
		intent.putStringArrayListExtra("ParkingData", data);
		// Longitude comes first in this array.
		intent.putExtra("LatLong", new String[]{item.getLangitude(), item.getLatitude()});
		startActivity(intent);
	}

	/** A click on the map resumes following the user's location. */
	@Override
	public void onMapClick(LatLng point) {
		onMoveClick = true;
		isCurrentLocation = true;
		searchedName = null;
		// Selection is cleared on both lists so addItems centres on the user instead of a stale
		// selection.
		for (ParkingDetail parkingDetail : pd) {
			parkingDetail.resetIsSelected();
		}
		for (ParkingDetail parkingDetail : avaliableBookingLocation.values()) {
			parkingDetail.resetIsSelected();
		}
		// Without a live fix, the last latitude and longitude stay and addItems recentres on them.
		if (tracker.getCurrentLocation() != null) {
			showCurrentLocation(tracker.getCurrentLocation());
		} else {
			addItems();
		}
	}

	/** A move of the map by the user, not by this screen, stops following the user's location. */
	@Override
	public void onCameraChange(CameraPosition position) {
		// The cluster manager must see every camera change to recluster for a new zoom.
		clusterManager.onCameraChange(position);
		// Exactly one change after each app-started animation counts as the app's; the flag is
		// consumed here.
		if (cameraMovedByApp) {
			cameraMovedByApp = false;
		} else {
			onMoveClick = false;
		}
	}

	public void checkLocation(Location location, LocationManager locationManager) {
		cameraMovedByApp = true;
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), ZOOM));
	}

	public boolean getIsAppActive() {
		return isAppActive;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAppActive = true;
		gps = tracker;
		// The first resume after onCreate does nothing extra; only a return from a pause restarts
		// updates.
		if (isPaused) {
			isPaused = false;
			tracker.resumeGettingLocation();
			// The filter may have changed meanwhile.
			if (searchedName != null) {
				showSearchedPlace(searchedName);
			}
		}
	}

	@Override
	protected void onPause() {
		isAppActive = false;
		isPaused = true;
		tracker.stopGettingLocation();
		super.onPause();
	}
}
