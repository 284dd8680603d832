/*
 * Robolectric tests of MainActivity's timer dialog and action-bar search. Each test runs on an
 * activity that setUp builds fresh, after preparing TestSupport's server and granting
 * READ_PHONE_STATE. The timer test opens the dialog from the drawer's timer row and moves the hour
 * and minute wheels only through touch gestures made by drag. It then watches the drawer row's
 * text for the started countdown. The search test expands and collapses the first menu item and
 * checks that its visibility follows, idling the main looper after each action so posted work has
 * run before the checks.
 */
package com.soldevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.TestSupport;
import com.soldevex.obj.wheel.OnWheelChangedListener;
import com.soldevex.obj.wheel.WheelView;
import com.welnetor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The map screen's widgets: the timer dialog's wheels, and its search box in the action bar. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private MainActivity main;

	@Before
	public void setUp() {
		// Done before buildActivity, because setup() takes the activity from onCreate through
		// onResume at once.
		TestSupport.server();
		// Granted ahead of the build as well, so a check for this permission made while the
		// activity starts finds it granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void timerWheelsDraggedToThreeHours59StartTheCountdown() {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
		// Drawer position 4 is the timer row. The row is asked of the adapter with no view to
		// reuse, both here to click it and later to read it.
		int timer = 4;
		drawer.getAdapter().getView(timer, null, drawer).findViewById(R.id.menu_option_layout).performClick();
		// Lets the click's posted work run, so the dialog is showing before getLatestDialog is
		// called.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(0, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor()); // transparent
		WheelView hrs = (WheelView) dialog.findViewById(R.id.hrs);
		WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
		// A fresh timer reads 1 h 01 min.
		assertEquals(1, hrs.getCurrentItem());
		assertEquals(1, mins.getCurrentItem());
		// Logs each hour-wheel change during a drag as old>new.
		final List<String> changes = new ArrayList<String>();
		hrs.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});

		drag(hrs, -2.2f); // up by two rows and a bit: later hours, settling on the nearest
		drag(mins, 2.4f); // down past 00 to 59: minutes wrap
		// Worked: 1 + 2.2 rows gives 3.2, which settles on 3. The listener fired once per row
		// crossed, 1>2 then 2>3, not once per touch event.
		assertEquals(3, hrs.getCurrentItem());
		assertEquals("[1>2, 2>3]", changes.toString());
		// Minutes: 1 − 2.4 = −1.4 settles at −1, which wraps to 59.
		assertEquals(59, mins.getCurrentItem());
		drag(hrs, 5f); // hours stop at 0
		// 3 − 5 would be −2, but the hour wheel does not wrap, so it stops at 0.
		assertEquals(0, hrs.getCurrentItem());
		// 0 + 3 rows gives 3 h with the minutes still at 59: the 3 h 59 min that the countdown
		// starts from.
		drag(hrs, -3f);

		// 3 h 59 min; the countdown ticks at once, so the drawer reads 03:58:59 and on.
		dialog.findViewById(R.id.btnStartTimer).performClick();
		// Matching only the 03:58: prefix lets any tick from 03:58:59 down to 03:58:00 pass,
		// however many ticks have run before the check.
		TestSupport.waitFor(() -> ((TextView) drawer.getAdapter().getView(timer, null, drawer)
				.findViewById(R.id.menu_option_txtv)).getText().toString().startsWith("03:58:"), 5000);
		drawer.getAdapter().getView(timer, null, drawer).findViewById(R.id.timer_cancel).performClick();
	}

	/** Drags the wheel by timer rows (positive: down), then lets it settle. */
	private void drag(WheelView wheel, float rows) {
		// One timer row is inflated and measured with spec 0 (MeasureSpec.UNSPECIFIED) to get a
		// row's height in pixels, which turns rows into a distance.
		View row = main.getLayoutInflater().inflate(R.layout.timer_holo_layout, null);
		row.measure(0, 0);
		// Example: with 40 px rows, rows = -2.2 gives dy = -88, an upward drag from the wheel's
		// centre.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = rows * row.getMeasuredHeight();
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves 1 to 10 each step dy/10 further, and moves 11 to 20 repeat y + dy. The finger is
		// therefore still for the last 300 ms, and the speed at release is near zero.
		for (int i = 1; i <= 20; i++) { // held still for the last 300 ms: no fling
			// Advancing the clock 30 ms gives each move its own event time, so the gesture spans
			// real time.
			ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 10) / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		// A second of idling lets the wheel finish settling on the nearest row before its item is
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void searchExpandingHidesTheMenuAndCollapsingShowsItAgain() {
		// Runs whatever is still posted after setup before mMenu is read.
		ShadowLooper.idleMainLooper();
		MenuItem search = main.mMenu.getItem(0);
		assertTrue(search.isVisible());
		search.expandActionView();
		ShadowLooper.idleMainLooper();
		assertTrue(search.isActionViewExpanded());
		assertFalse(search.isVisible());
		View window = main.getWindow().getDecorView();
		// Back is sent through the decor view as a down and an up, like a real key press; this
		// pair collapses the expanded view.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(search.isActionViewExpanded());
		assertTrue(search.isVisible());
	}
}
