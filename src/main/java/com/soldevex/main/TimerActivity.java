/*
 * Shows hour and minute wheels and, on the start button, returns the picked duration to the caller
 * in milliseconds as the "timer" extra with RESULT_OK. Both wheels are set up in onCreate and are
 * read only when the button is clicked.
 */
package com.soldevex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldevex.obj.wheel.NumericWheelAdapter;
import com.soldevex.obj.wheel.OnWheelScrollListener;
import com.soldevex.obj.wheel.WheelView;
import com.welnetor.R;

public class TimerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSoldeVexActivityView(R.layout.dialog_timer, "Timer", true);
		final WheelView hrs = (WheelView) findViewById(R.id.hrs);
		final WheelView mins = (WheelView) findViewById(R.id.mins);
		findViewById(R.id.btnStartTimer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: 2 hours and 15 minutes give 7,200,000 + 900,000 = 8,100,000 ms;
						// the largest value, 23:59, is 86,340,000 ms and fits in an int.
						int timeinmillies = hrs.getCurrentItem() * 3600 * 1000;
						timeinmillies = timeinmillies+ mins.getCurrentItem() * 60 * 1000;

						Intent intent = new Intent();
						intent.putExtra("timer", timeinmillies);
						setResult(Activity.RESULT_OK, intent);
						TimerActivity.this.finish();
					}
				});
		// Item indexes equal the shown numbers, hours 0 to 23 and minutes 0 to 59, which the click
		// handler turns into milliseconds.
		hrs.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		// Only the minute wheel wraps from 59 back to 00; the hour wheel stops at its ends.
		mins.setCyclic(true);

		// Both scroll callbacks are empty, so adding this listener to the wheels changes nothing
		// about what the click returns.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
			}
		};

		hrs.addScrollingListener(scrollListener);

		mins.addScrollingListener(scrollListener);

	}
}
