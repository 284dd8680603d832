/*
 * Turns an alarm broadcast into a status-bar notification for an upcoming booking; tapping it
 * opens MainActivity with the broadcast's extras.
 */
package com.soldevex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.soldevex.main.MainActivity;
import com.welnetor.R;

/*
 * this class is used to notification
 * */
public class AlarmReceiver extends BroadcastReceiver {
		

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			System.out.println("+++++++++++++++AlarmReceiver++++++++++++++++++");
			NotificationManager mNM =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Bundle extra=intent.getExtras();
			if(extra!=null){
				System.out.println(extra.keySet());
				for(String key : extra.keySet()){
					System.out.println(key+":"+extra.get(key));
				}
				String id = null;
				String activityName="";
				
				// BOOKING_ID is read with get and toString, so a numeric or a string value both
				// work. An absent one becomes the empty string.
				if(extra.get("BOOKING_ID")!=null){
					id=extra.get("BOOKING_ID").toString();
				}else
					id="";
				
				if(extra.getString("LaunchActivity")!=null){
					activityName=extra.getString("LaunchActivity");
					
				}
					// Only broadcasts naming MyRerservationActivity and carrying a booking id
					// raise a notification; any other broadcast is ignored after its extras are
					// logged.
					if(activityName.equals("MyRerservationActivity") && !id.equals("")){
						
						Intent notificationIntent=new Intent(context, MainActivity.class);
						notificationIntent.putExtras(extra);
						// The booking id is both the PendingIntent request code and the
						// notification id, so it must parse as an int. For BOOKING_ID 42, a later
						// alarm for booking 42 replaces this notification rather than adding a
						// second one.
						PendingIntent pIntent=PendingIntent.getActivity(context,Integer.parseInt(id), notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						// ContextText must be present, since its toString supplies the body text.
						Notification notify = new NotificationCompat.Builder(context)
						.setContentTitle("You have a upcoming Booking")
						.setContentText(extra.get("ContextText").toString())
						.setContentIntent(pIntent)
						.setSmallIcon(R.drawable.appicon)
						.setAutoCancel(true)
						.setWhen(System.currentTimeMillis())
						.build();
						mNM.notify(Integer.parseInt(id), notify);
						
					}
				
			}else{
				System.out.println("**************Extra is Null");
			}
			
					
		}
}
