/*
 * Shows a one-line alert whose text depends only on the boolean extra "showDialog", and its OK
 * button finishes the activity.
 */
package com.soldevex.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnetor.R;

/**
 * The alert of the drawer timer running out (TimerReceiver, extra "showDialog") and of a booking
 * ending in 15 minutes (the booking alarm, no extras). Its button closes it.
 */
public class AlarmReceiverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_receiver);

		TextView message = (TextView) findViewById(R.id.alarm_message);
		// getBooleanExtra defaults to false, so an intent with no extras, like the booking
		// alarm's, takes the fifteen-minute message.
		if (getIntent().getBooleanExtra("showDialog", false)) {
			message.setText("Your parking timer has run out.");
		} else {
			message.setText("Your parking time ends in 15 minutes.");
		}

		findViewById(R.id.btn_alarm_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
