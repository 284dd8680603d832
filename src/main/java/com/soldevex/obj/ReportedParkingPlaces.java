/*
 * Keeps pending reported parking locations as one preferences string and hands them to
 * AddParkingSpaceTask: saveReportedParkingSpace overwrites the stored value, and sendParkingSpace
 * reads it, splits it on '#' and executes the task with the pieces.
 */
package com.soldevex.obj;

import android.content.Context;

import com.soldevex.util.AddParkingSpaceTask;
import com.soldevex.util.PreferencesManager;

public class ReportedParkingPlaces {

	private Context context;
	private PreferencesManager preferencesManager;
	
	private static String REPORTED_PARKING_PLACES_KEY="REPORTED_PARKING_PLACES_KEY";

	
	public void setContext(Context c) {
		context = c;
	}
	
	public ReportedParkingPlaces(Context c) {
		context = c;
	}
	
	
	public Context getContext() {
		return context;
	}
	
	public void sendParkingSpace(){
		
		preferencesManager=PreferencesManager.getInstance(context);
		// With nothing saved, "".split("#") yields one empty string, so the task still receives a
		// one-element array.
		String [] arrayReportedParkingPlaces=preferencesManager.getValue(REPORTED_PARKING_PLACES_KEY, "").split("#");
		AddParkingSpaceTask addParkingSpaceTask=new AddParkingSpaceTask(arrayReportedParkingPlaces,context);
		addParkingSpaceTask.execute();
	
	}

	public void saveReportedParkingSpace(String pendingReportedParkingLocations) {
		preferencesManager=PreferencesManager.getInstance(context);
		preferencesManager.setValue(REPORTED_PARKING_PLACES_KEY, pendingReportedParkingLocations);
	}
	
	
	public String getReportedParkingPlaceKey() {
		return REPORTED_PARKING_PLACES_KEY;
	}

}
