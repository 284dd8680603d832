/*
 * Robolectric tests that start SplashActivity against the server set up by TestSupport and check
 * what it shows and which screen it opens once the main looper is moved on by three seconds. The
 * route helper builds a splash, checks that nothing has started yet, advances the looper, then
 * polls the application's queue of started activities. Tests call route several times, changing
 * stored preferences between calls, and each call takes one started intent off that queue. The
 * update test changes the shared static StandInServer.minAppVersion and restores it in a finally
 * block, so later tests see the old value.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** The splash: weather for the last fix, the force-update dialog, and where it routes after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		TestSupport.server();
		// The manager is taken from the application, so values written here are the ones the
		// splash reads, and they persist across route calls within one test.
		prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Starts the splash, lets its 3 s pass and waits for the screen it opens. */
	private Intent route(SplashActivity[] splash) {
		// The activity goes back through the array so that callers can check isFinishing
		// afterwards, because the return value is already used for the intent.
		splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing may start during setup, because the routing waits for the delay.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// Runs the splash's delayed routing.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent[] next = new Intent[1];
		// Polls for up to 10000 ms. getNextStartedActivity removes the intent it returns, so the
		// lambda keeps it in a one-element array, since a lambda cannot assign a local.
		TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	@Test
	public void showsTheWeatherOfTheLastFixThenAsksForTheNumber() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(12.97);
		fix.setLongitude(77.60);
		// The network provider gets a last known fix, so the splash has a position to fetch
		// weather for.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TextView weather = (TextView) splash.findViewById(R.id.txvWeatherType);
		// The weather text fills in asynchronously. 297.4 K minus 273.15 is 24.25, which is shown
		// as whole degrees, 24.
		TestSupport.waitFor(() -> weather.getText().length() > 0, 10000);
		// Bangalore's station: 297.4 K, Clouds
		assertEquals("24 \u2103", ((TextView) splash.findViewById(R.id.txvTemprature)).getText().toString());
		assertEquals("Clouds", weather.getText().toString());
		// With no dialog, the server did not demand an update on this start.
		assertNull(ShadowDialog.getLatestDialog());

		// With no stored user, the route leads to the mobile sign-in screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MobileAuthenticationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void routesByTheStoredUser() throws Exception {
		SplashActivity[] splash = new SplashActivity[1];
		// A stored mobile_no alone is enough to send the user to verification.
		prefs.setValue("mobile_no", "9845000077");
		assertEquals(MobileVarificationActivity.class.getName(), route(splash).getComponent().getClassName());

		// A user with a mobile (read from LOGIN_USER_PHONE) and no booking today: no messages.
		prefs.setValue("mobile_no", "");
		// mobile_no is cleared so the previous case no longer matches.
		prefs.setValue("USER_ID", "5002");
		prefs.setValue("LOGIN_USER_PHONE", "9845000002");
		assertEquals(MainActivity.class.getName(), route(splash).getComponent().getClassName());
		assertTrue(splash[0].isFinishing());
		// The splash copied LOGIN_USER_PHONE into mobile_no.
		assertEquals("9845000002", prefs.getValue("mobile_no", ""));

		// A booking starting today: the messages show first.
		Calendar now = Calendar.getInstance();
		// The minute of the day, for example 14:30 gives 14*60+30 = 870. The booking runs from now
		// to 1440, the end of the day, so it counts as starting today.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		TestSupport.get("http://127.0.0.1:8080/app/api/reserveCommon/?parkingID=102&userId=8802&entrytime=" + minute
				+ "&exittime=1440&bookingDay=" + now.get(Calendar.DAY_OF_MONTH) + "&carregno=KA01Z9");
		// Switches the stored user to the owner of that booking.
		prefs.setValue("USER_ID", "8802");
		Intent messages = route(splash);
		assertEquals(ShowMessageActivity.class.getName(), messages.getComponent().getClassName());
		assertTrue(messages.getStringArrayListExtra("messageList").get(0).startsWith("Your parking at Brigade Road Lot starts today"));
	}

	/** Opens the map, whose request for the bookable places brings the server's forceUpdate, then starts the app again. */
	private Dialog restartAfterTheMap() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The map's dialog closing marks the end of its request, which is when the forceUpdate
		// value has arrived.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		Robolectric.buildActivity(SplashActivity.class).setup();
		return ShadowDialog.getLatestDialog();
	}

	/** Below the server's minimum app version the start shows the update dialog, and its Update button opens the store page. */
	@Test
	public void serverAsksOldAppsToUpdateAndTheDialogOpensTheStore() {
		// At the default minimum version, no dialog shows.
		assertFalse(restartAfterTheMap().isShowing());
		int min = StandInServer.minAppVersion;
		// One above the installed version puts the app below the minimum.
		StandInServer.minAppVersion = MainActivity.getAppVersion(RuntimeEnvironment.getApplication()) + 1;
		try {
			Dialog dialog = restartAfterTheMap();
			assertTrue(dialog.isShowing());
			assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().startsWith("New version of app"));
			dialog.findViewById(R.id.dialog_ok).performClick();
			Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.welnetor", store.getDataString());
		} finally {
			// Restores the static value for the tests that follow.
			StandInServer.minAppVersion = min;
		}
	}
}
