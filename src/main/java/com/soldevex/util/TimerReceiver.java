/*
 * Broadcast receiver that opens AlarmReceiverActivity with showDialog set to true, but only when
 * the incoming intent's showDialog extra is true.
 */
package com.soldevex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevex.main.AlarmReceiverActivity;

public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("+++++++++++++++TimerReceiver++++++++++++++++++");
		boolean showDialog = intent.getBooleanExtra("showDialog", false);
		if(showDialog){
			Intent newIntent = new Intent(context, AlarmReceiverActivity.class);
			// A receiver's context is not an activity, so starting an activity from here needs
			// NEW_TASK.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newIntent.putExtra("showDialog", true);
			context.startActivity(newIntent);
		}
	}
}
