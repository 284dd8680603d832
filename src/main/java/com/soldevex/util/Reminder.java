/*
 * Adds events with an alert reminder to the device calendar through the CalendarContract provider,
 * and can delete or log events in a local calendar matched by account name and account type
 * "LOCAL". The full addReminder looks that calendar up with getCalendarId, creates it with
 * createCalenderEntry when the lookup gives -1, then inserts the event and attaches a reminder row
 * to the new event id taken from the returned URI. The short addReminder inserts the same event
 * and reminder pair with a fixed thirty-minute length, but never creates the calendar. The event
 * insert has to come first because the reminder row needs its id.
 */
package com.soldevex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes parking reminders into the device calendar through the calendar content provider. They go
 * into a local calendar with account name "soldevex" and account type "LOCAL".
 */
public class Reminder {
	private static final String eventUriString = "content://com.android.calendar/events";
	private static final String calendarName = "soldevex";
	/**
	 * Minutes before DTSTART at which the full addReminder's alert fires.
	 */
	private static final int reminderTime = 20;
	private Context mContext;
	/**
	 * Used only by getCalendarUriBase, which needs an Activity for managedQuery.
	 */
	private Activity act;

	public Reminder(Context context, Activity act) {
		mContext = context;
		this.act = act;
	}

	/**
	 * Builds an event that starts at the given local date and time and lasts duration minutes.
	 * startMonth is zero-based as in java.util.Calendar, so 9 means October. For example,
	 * startHour 10, startMinut 0 and duration 90 give an end of 11:30. userEmailID is used only as
	 * the owner account when the calendar has to be created.
	 */
	public void addReminder(int statrYear, int startMonth, int startDay,
			int startHour, int startMinut, String title, String description,
			String userEmailID, int duration) {
		
		System.out.println("Calendars.CONTENT_URI : "+Calendars.CONTENT_URI);
		System.out.println("Events.CONTENT_URI : "+Events.CONTENT_URI);
		System.out.println("Reminders.CONTENT_URI : "+Reminders.CONTENT_URI);

		// -1 means no calendar row matched. After creation the lookup is repeated to read the id
		// the provider assigned.
		long calId = getCalendarId(calendarName);
		if(calId == -1) {
			createCalenderEntry(calendarName,userEmailID);
			calId = getCalendarId(calendarName);
		}else{
			System.out.println("Cal Id : "+calId);
		}

		// Fields are read in the device's default time zone. Seconds and milliseconds are zeroed
		// so the start is a whole minute, which lets deleteReminder match it exactly.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, statrYear);
		cal.set(Calendar.MONTH, startMonth);
		cal.set(Calendar.DATE, startDay);
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, startMinut);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		System.out.println("Reminder Start Time : "+cal.getTime());
		long start = cal.getTimeInMillis();

		// Calendar.add carries into hours and days, so 23:30 plus 60 minutes becomes 00:30 on the
		// next day.
		cal.add(Calendar.MINUTE, duration);
		System.out.println("Reminder End Time : "+cal.getTime());

		long end = cal.getTimeInMillis();

		ContentValues values = new ContentValues();
		values.put(Events.DTSTART, start);
		values.put(Events.DTEND, end);
		values.put(Events.TITLE, title);
		values.put(Events.EVENT_LOCATION, "Bangalore");
		// calId is the value from the second lookup when the calendar was just created.
		values.put(Events.CALENDAR_ID, calId);
		values.put(Events.EVENT_TIMEZONE, "Asia/Kolkata");
		values.put(Events.DESCRIPTION, description);
		values.put(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);
		values.put(Events.SELF_ATTENDEE_STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.GUESTS_CAN_INVITE_OTHERS, 1);
		values.put(Events.GUESTS_CAN_MODIFY, 1);
		values.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);

		Uri uri = mContext.getContentResolver().insert(Events.CONTENT_URI,
				values);
		System.out.println("Calendar URI : " + uri.toString());
		// The provider returns the new row's content URI, so a URI ending in /events/42 gives
		// event id 42.
		long eventId = new Long(uri.getLastPathSegment());

		// The same ContentValues object is reused for the reminder row, so it is cleared first to
		// drop the event columns.
		values.clear();
		values.put(Reminders.EVENT_ID, eventId);
		values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		values.put(Reminders.MINUTES, reminderTime);
		mContext.getContentResolver().insert(Reminders.CONTENT_URI, values);
	}

	
	/**
	 * Creates a thirty-minute event with a one-minute alert. The five-argument Calendar.set leaves
	 * the seconds and milliseconds of the current time in place, so this start is usually not a
	 * whole minute.
	 */
	@SuppressLint("InlinedApi")
	public void addReminder(int statrYear, int startMonth, int startDay,
			int startHour, int startMinut, String title) {
		
		Calendar beginTime = Calendar.getInstance();
        beginTime.set(statrYear, startMonth, startDay, startHour, startMinut);
        long startMillis = beginTime.getTimeInMillis();
        
		// The calendar is not created here. If no "soldevex" local calendar exists, getCalendarId
		// returns -1 and that value is stored as CALENDAR_ID.
		long idColumn = getCalendarId(calendarName);

		
		ContentValues cv = new ContentValues();
        cv.put(Events.CALENDAR_ID, idColumn);
        cv.put(Events.TITLE, title);
        cv.put(Events.DESCRIPTION, "MYApp");
        cv.put(Events.EVENT_TIMEZONE, "Asia/Kolkata");
        cv.put(Events.DTSTART, startMillis);
        cv.put(Events.HAS_ALARM, 1);
        // 1800000 ms is 30 × 60 × 1000, so the event lasts thirty minutes.
        cv.put(Events.DTEND, startMillis + 1800000);
        
        Uri uri = mContext.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"),cv);
 
        long eventID = Long.parseLong(uri.getLastPathSegment());
 
        String reminderUriString = "content://com.android.calendar/reminders";
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, eventID);
        values.put(Reminders.MINUTES, 1);// minutes before the event
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri reminderUri = mContext.getContentResolver().insert(Uri.parse(reminderUriString), values);
 
 
        System.out.println( "Added the Event with ID : " + eventID+" : "+reminderUri.getLastPathSegment()+"   "+startDay+"/"+startMonth +"/"+statrYear+"-"+startHour+":"+startMinut);

	}

	/**
	 * Deletes every calendar whose account name equals accountName and whose type is LOCAL, and
	 * returns how many rows the provider removed.
	 */
	private int deleteCalendarEntry(String accountName) {
		String WHERE = "(" + Calendars.ACCOUNT_NAME + " = ?) AND ("
				+ Calendars.ACCOUNT_TYPE + " = ?)";
		String[] ACCOUNTS = { accountName, "LOCAL" };
		int deleted = mContext.getContentResolver().delete(Calendars.CONTENT_URI, WHERE, ACCOUNTS);
		System.out.println("Deleted : " + deleted);
		return deleted;
	}

	/**
	 * Applies cv to every LOCAL calendar with this account name and returns the number of rows
	 * updated.
	 */
	private int updateCalendarEntry(String accountName, ContentValues cv){
		String WHERE = "(" + Calendars.ACCOUNT_NAME + " = ?) AND ("
				+ Calendars.ACCOUNT_TYPE + " = ?)";
		String[] ACCOUNTS = { accountName, "LOCAL" };
		int updated = mContext.getContentResolver().update(Calendars.CONTENT_URI, cv, WHERE, ACCOUNTS);
		System.out.println("Updated : " + updated);
		return updated;
	}

	/**
	 * Returns the _ID of the first calendar matching the account name and type LOCAL, or -1 when
	 * none match. The finally block closes the cursor on both paths.
	 */
	private long getCalendarId(String accountName) {
		String projection[] = { Calendars._ID };
		String selection = "((account_name = ?) AND (account_type = ?))";
		String[] selArgs = new String[] { accountName, "LOCAL" };
		final Cursor calendars = mContext.getContentResolver().query(
				Calendars.CONTENT_URI, projection, selection, selArgs, null);

		try {
			if (calendars.moveToFirst()) {
				return calendars.getLong(0);
			} else {
				return -1;
			}
		} finally {
			calendars.close();
		}
	}

	/**
	 * Fills in the calendar row, including owner, colour, owner access level and time zone. The
	 * insert goes through a URI marked CALLER_IS_SYNCADAPTER with account query parameters, which
	 * the calendar provider requires before it accepts a new calendar row.
	 */
	private void createCalenderEntry(String accountName,String emailId) {

		ContentValues cv = new ContentValues();
		cv.put(Calendars.ACCOUNT_NAME, accountName);
		cv.put(Calendars.ACCOUNT_TYPE,"LOCAL");
		cv.put(Calendars.NAME, accountName + " Calendar");
		cv.put(Calendars.CALENDAR_DISPLAY_NAME, accountName + " Calendar");
		cv.put(Calendars.CALENDAR_COLOR, Color.RED);
		cv.put(Calendars.CALENDAR_ACCESS_LEVEL,Calendars.CAL_ACCESS_OWNER);
		cv.put(Calendars.OWNER_ACCOUNT, emailId);
		cv.put(Calendars.CALENDAR_TIME_ZONE,"Asia/Kolkata");
		cv.put(Calendars.SYNC_EVENTS, 1);          
		Uri.Builder builder = Calendars.CONTENT_URI.buildUpon();
		builder.appendQueryParameter(Calendars.ACCOUNT_NAME,"com.soldevex.main");
		builder.appendQueryParameter(Calendars.ACCOUNT_TYPE, "LOCAL");
		builder.appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER,"true");
		mContext.getContentResolver().insert(builder.build(), cv);

	}


	private String getCalendarUriBase() {
		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = act.managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}

		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = act.managedQuery(calendars, null, null, null,
						null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}

		return calendarUriBase;
	}

	/**
	 * Deletes "soldevex" local events whose description, start and end match exactly. Returns the
	 * number deleted, or -1 if the provider call throws.
	 */
	public int deleteReminder(long start,long end,String description){
		System.out.println("Delete Reminder : "+description);
		int delete=-1;
		try {
			final String deleteQuery = "((account_name = ?) AND (account_type = ?) AND (description = ?) AND (dtstart = ?) AND (dtend = ?))";
			// start and end are passed as decimal text and must equal the stored dtstart and dtend
			// to the millisecond. A whole-minute start from the full addReminder can match, but
			// the short overload keeps stray seconds in its start.
			String[] selectionArgs = new String[] { "soldevex", "LOCAL",description,start+"",end+"" };
			delete = mContext.getContentResolver().delete(
					Uri.parse("content://com.android.calendar/events"),
					deleteQuery,selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}
	
	/**
	 * Logs every event in the "soldevex" local calendar that has one fixed description.
	 */
	public void listAllCalendarEvent(){
		Cursor cur = null;  
		try {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.set(Calendar.YEAR, 2014);
		cal.set(Calendar.MONTH, 9);
		cal.set(Calendar.DATE, 11);
		cal.set(Calendar.HOUR_OF_DAY, 20);
		cal.set(Calendar.MINUTE, 15);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		System.out.println("Start Date : "+cal.getTime());
		long startTime = cal.getTimeInMillis();
		
		cal.add(Calendar.MINUTE, 195);
		System.out.println("End Date : "+cal.getTime());
		long endTime = cal.getTimeInMillis();
		
		final String deleteQuery = "((account_name = ?) AND (account_type = ?) AND (description = ?))";
		String[] selectionArgs = new String[] { "soldevex", "LOCAL","You Have Booked a Parking Space. Your Transaction Id is :535692161" };
		cur = mContext.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), 
                new String[] { Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION, Events.DTSTART, Events.DTEND, Events.EVENT_LOCATION  }, 
                deleteQuery,selectionArgs, null);
		int count = cur.getCount();
		System.out.println("Cursor size "+count);
		// The loop runs exactly count times, advancing the cursor each time, so a query with zero
		// rows prints nothing.
		cur.moveToFirst();  
		for (int i = 0; i < count; i++) {
		System.out.println("events from calendar " + cur.getInt(0) + ":Event " + cur.getInt(0) + ": \nTitle: " + cur.getString(1)  
		+ "\nDescription: " + cur.getString(2) + "\nStart Date: " + new Date(cur.getLong(3)) + "\nEnd Date : " + new Date(cur.getLong(4))+"\nLocation : "+cur.getString(5));  
		cur.moveToNext();  
		} 
		cur.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whether or not the try block threw, so the cursor is also closed when an
		// exception skipped the close inside it.
		if(cur!=null) cur.close();
	}
	
}
