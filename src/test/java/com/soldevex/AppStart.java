/*
 * Drives the real launch path under Robolectric. start grants every requested permission, plants a
 * location fix, opens the launcher activity and then keeps its own back stack in stack. It opens
 * each activity the app starts and unwinds each one that finishes, printing every screen it
 * leaves. The two tests check where a fresh install and a stored user end up. print, markers and
 * bookablePlaceNames are static so other tests can reuse them, and the backend is the local server
 * TestSupport.server starts.
 */
package com.soldevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.soldevex.main.MainActivity;
import com.soldevex.main.MobileAuthenticationActivity;
import com.soldevex.main.SplashActivity;
import com.soldevex.obj.JPConstant;
import com.soldevex.util.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as the device does, against the backend stand-in, follows every
 * screen it opens for about ten seconds of app time and prints each screen's class and visible
 * texts. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Where the device is: central Bangalore. */
	static final double LATITUDE = 12.9716, LONGITUDE = 77.6050;

	/**
	 * Holds the controllers of the open screens, bottom first; only the last one is resumed, and
	 * once the launcher is opened the list never drops below one entry.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		// The server must be up before the splash screen makes its first request.
		TestSupport.server();
		// The map is cleared here too, so each test starts from no places whatever ran earlier in
		// the same JVM.
		MainActivity.avaliableBookingLocation.clear();
	}

	/** The bookable places loaded here are the app's static state: other tests start without them. */
	@After
	public void tearDown() {
		MainActivity.avaliableBookingLocation.clear();
	}

	@Test
	public void freshInstallLandsOnThePhoneNumberScreen() throws Exception {
		// This relies on an empty preferences file, which each test's fresh Robolectric
		// application gives.
		Activity last = start();
		assertEquals(MobileAuthenticationActivity.class, last.getClass());
	}

	@Test
	public void storedUserLandsOnTheMapWithTheBookablePlaces() throws Exception {
		// getInstance replaces its cached instance when the application context changes, so these
		// values land in this test's application.
		PreferencesManager preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		preferences.setValue("USER_ID", "5001");
		// Both values are stored before start so they are in place when the first screen reads
		// them.
		preferences.setValue(JPConstant.MOBILE_NO, "9845000001");

		Activity last = start();

		assertEquals(MainActivity.class, last.getClass());
		TreeSet<String> shown = new TreeSet<String>();
		for (Marker marker : markers(last)) {
			// Only a title's first line is compared, since titles can carry further lines after
			// the place name.
			shown.add(marker.getTitle().split("\n")[0]);
		}
		TreeSet<String> expected = bookablePlaceNames();
		// The marker for the device's own position is expected next to the places.
		expected.add("You are Here");
		assertEquals(expected, shown);
	}

	/** The device launches the app with its permissions granted and a location fix; returns the screen shown last. */
	Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granting exactly what the manifest requests means no runtime permission prompt stops the
		// flow.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);

		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		fix.setTime(System.currentTimeMillis());
		// Both providers are enabled and given the same fix, so the app finds it whichever
		// provider it asks.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checking the launcher entry first makes a manifest change show up as a plain assertion
		// failure.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		open(launch);

		// About ten seconds of app time, in steps that also give the app's background threads time.
		for (int step = 0; step < 200; step++) {
			// 200 steps of 50 ms give 10 s of looper time, while the real sleeps add up to only
			// about 200 × 5 ms = 1 s of wall time for worker threads.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
			Intent next;
			// Every start recorded since the last step is drained in order, so a screen that
			// starts two others opens both, the later one on top.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				open(next);
			}
			// Finished screens are popped from the top and printed first, then the one below is
			// restarted and resumed as returning to it would do. The bottom screen is never
			// popped, so top() always has an entry.
			while (stack.size() > 1 && top().get().isFinishing()) {
				print(top().get());
				top().pause().stop().destroy();
				stack.remove(stack.size() - 1);
				top().restart().resume();
			}
		}
		// The final screen is printed here, since no later step leaves it.
		print(top().get());
		return top().get();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Starts the screen the intent names on top of the current one; an intent for another app is only printed. */
	private void open(Intent intent) throws Exception {
		// Implicit intents, such as dial or share, have no component and are printed but not
		// opened.
		if (intent.getComponent() == null) {
			System.out.println("== (another app) " + intent);
			return;
		}
		// asSubclass fails at once if the component names a class that isn't an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty()) {
			print(top().get());
			// The current screen is paused before the new one is built and stopped afterwards, in
			// the order Android uses when one activity starts another.
			top().pause();
		}
		stack.add(Robolectric.buildActivity(screen, intent).setup());
		ActivityController<? extends Activity> below = stack.size() > 1 ? stack.get(stack.size() - 2) : null;
		if (below != null) {
			below.stop();
			// A screen that finished itself while starting the next one is destroyed and dropped
			// here, rather than left under the new one.
			if (below.get().isFinishing()) {
				below.destroy();
				stack.remove(below);
			}
		}
	}

	/** Prints the screen's class and the texts shown on it, its open dialog, last toast and map markers. */
	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		List<String> texts = new ArrayList<String>();
		texts(activity.getWindow().getDecorView(), texts);
		System.out.println("   texts: " + texts);
		// The latest dialog is global, so it is printed only while it is still showing; a
		// dismissed dialog from an earlier screen is left out.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<String>();
			texts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("   dialog: " + dialogTexts);
		}
		// The toast is the latest of the whole run, not only of this screen.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   last toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Marker marker : markers(activity)) {
			System.out.println("   marker: " + marker.getTitle().replace('\n', ' ') + " at " + marker.getPosition());
		}
	}

	private static void texts(View view, List<String> texts) {
		// isShown is false if the view or any ancestor is hidden, so a hidden view's whole subtree
		// is skipped.
		if (!view.isShown()) {
			return;
		}
		// An empty EditText is printed as its hint in square brackets, which tells placeholders
		// from typed text; other empty text views are left out.
		if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
			texts.add("[" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The visible markers of the screen's maps. */
	static List<Marker> markers(Activity activity) {
		List<Marker> markers = new ArrayList<Marker>();
		// A screen that is not a FragmentActivity or has no fragment list yields no markers.
		if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				if (fragment instanceof SupportMapFragment) {
					// Hidden markers are left out, so the list matches what a user would see on
					// the map.
					for (Marker marker : ((SupportMapFragment) fragment).getMap().getMarkers()) {
						if (marker.isVisible()) {
							markers.add(marker);
						}
					}
				}
			}
		}
		return markers;
	}

	/** The names of the bookable places, asked of the stand-in directly. */
	static TreeSet<String> bookablePlaceNames() throws Exception {
		// The server is asked directly rather than through the app, so the expected names don't
		// depend on the parsing under test. The reply maps group keys to objects of places, each
		// with a parkingName.
		JSONObject groups = new JSONObject(TestSupport.get("http://127.0.0.1:8080/SoldeVex/api/getAvailableBookingParkingLocation?os=android"));
		// This is a plain TreeSet, so names that differ only in case count as two, the same as in
		// the set of shown titles.
		TreeSet<String> names = new TreeSet<String>();
		for (Iterator<String> g = groups.keys(); g.hasNext();) {
			JSONObject places = groups.getJSONObject(g.next());
			for (Iterator<String> p = places.keys(); p.hasNext();) {
				names.add(places.getJSONObject(p.next()).getString("parkingName"));
			}
		}
		return names;
	}
}
