/*
 * Exercises the navigation drawer through AboutActivity as a screen that has one. It clicks each
 * row and button and checks the intent they start. It also drives the Timer row's dialog and
 * countdown, its cancel from another screen and its alert when the time runs out. row scrolls a
 * position into view before reading it, and next takes started intents one at a time from the
 * application's queue. The last test checks TimerActivity's result on its own.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.obj.wheel.WheelView;
import com.welnetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The drawer of every screen: its rows, its buttons and its timer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh screen.
	 */
	private final AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
	private final ListView drawer = (ListView) screen.findViewById(R.id.left_drawer_list);

	/** The row at the position of the drawer's list, scrolled into view. */
	private View row(int position) {
		return row(drawer, position);
	}

	private static View row(ListView list, int position) {
		// A ListView has child views only for visible rows, so the position is selected and the
		// looper run to lay it out. The child index is then relative to the first visible row; for
		// example, position 6 with first visible 3 is child 3.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private Intent next() {
		// Each call removes the oldest started intent of the application, so successive calls see
		// the starts in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void rowsAndButtonsOpenTheirScreens() {
		// The index is the drawer row. null marks row 4, the Timer, and row 5, the call row, which
		// are checked separately.
		Class<?>[] screens = { QuickBookActivity.class, ProfileActivity.class, BookingListActivity.class,
				FavouritesLocationActivity.class, null, null, AboutActivity.class };
		for (int row = 0; row < screens.length; row++) {
			if (screens[row] != null) {
				row(row).findViewById(R.id.menu_option_layout).performClick();
				assertEquals(screens[row].getName(), next().getComponent().getClassName());
			}
		}
		row(5).findViewById(R.id.menu_option_layout).performClick();
		Intent call = next();
		// Action and data are joined into one string so a failure shows both.
		assertEquals(Intent.ACTION_CALL + " tel:+910000000000", call.getAction() + " " + call.getData());

		screen.findViewById(R.id.share_it).performClick();
		// Share and feedback start a chooser, so the real intent is the one stored under
		// EXTRA_INTENT.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.welnetor"));
		screen.findViewById(R.id.send_feedback).performClick();
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto support@company.example", mail.getScheme() + " " + mail.getData().getSchemeSpecificPart());
		screen.findViewById(R.id.rate_us).performClick();
		// Rate us starts its intent directly, with no chooser.
		assertEquals("market://details?id=com.welnetor", next().getData().toString());
	}

	/** Picks hours and minutes on the Timer dialog of the drawer and starts it. */
	private void startTimer(int hours, int minutes) {
		// The wheel indexes are used as hours and minutes directly, so startTimer(0, 1) sets one
		// minute.
		row(4).findViewById(R.id.menu_option_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.hrs)).setCurrentItem(hours);
		((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(minutes);
		dialog.findViewById(R.id.btnStartTimer).performClick();
	}

	@Test
	public void timerCountsDownInTheDrawerAndAlertsWhenOver() {
		startTimer(0, 1);
		TextView timer = (TextView) row(4).findViewById(R.id.menu_option_txtv);
		// From one minute, the text should read 00:00:5x within 5 s; matching any second in the
		// 50s allows for however long the start took.
		TestSupport.waitFor(() -> timer.getText().toString().matches("00:00:5\\d"), 5000);
		View cancel = row(4).findViewById(R.id.timer_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		TestSupport.waitFor(() -> timer.getText().toString().equals("Timer"), 5000);
		// The cancel button hides again once the row shows its label.
		assertEquals(View.GONE, cancel.getVisibility());

		startTimer(0, 0);
		// With a zero duration the timer ends at once. The test waits for its broadcast and then
		// reads the alert screen's intent from the started-activity queue.
		TestSupport.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(), 5000);
		Intent alert = next();
		assertEquals(AlarmReceiverActivity.class.getName(), alert.getComponent().getClassName());
		assertTrue(alert.getBooleanExtra("showDialog", false));
	}

	@Test
	public void timerStartedOnOneScreenIsCancelledOnTheNext() throws Exception {
		startTimer(0, 1);
		AboutActivity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ListView nextDrawer = (ListView) next.findViewById(R.id.left_drawer_list);
		// The second screen's drawer shows the timer started from the first, so the timer state
		// outlives the screen that started it.
		TestSupport.waitFor(() -> row(nextDrawer, 4).findViewById(R.id.timer_cancel).getVisibility() == View.VISIBLE, 5000);
		row(nextDrawer, 4).findViewById(R.id.timer_cancel).performClick();
		// Any broadcast the cancel might still cause gets 1.5 s of real time and a looper run to
		// arrive before the check that none did.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void timerScreenReturnsThePickedDuration() {
		TimerActivity picker = Robolectric.buildActivity(TimerActivity.class).setup().get();
		((WheelView) picker.findViewById(R.id.hrs)).setCurrentItem(2);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(30);
		picker.findViewById(R.id.btnStartTimer).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// 2 hours 30 minutes in milliseconds is (2 × 60 + 30) × 60 × 1000 = 9,000,000, returned
		// under the extra "timer".
		assertEquals(9000000, shadowOf(picker).getResultIntent().getIntExtra("timer", 0));
	}
}
