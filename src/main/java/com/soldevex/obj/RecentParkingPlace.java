package com.soldevex.obj;

import android.content.Context;

import com.soldevex.util.PreferencesManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Most-recent-first list of place names, at most maxVale (10) entries, stored in preferences as
 * one colon-joined string.
 */
public class RecentParkingPlace {

	private final int maxVale = 10;
	private final String RECENT_PARKING_PLACES_KEY="recentParkingPlaces";

	private Context context;
	PreferencesManager preferencesManager;
	/**
	 * Static, so every instance reads and changes the same list.
	 */
	private static List<String> recentPlaceList = new LinkedList<String>();

	
	public RecentParkingPlace(Context c) {
		context = c;
	}

	
	
	public void setContext(Context c) {
		context = c;
	}

	
	public int getMaxValue() {
		return maxVale;
	}
	
	public Context getContext() {
		return context;
	}
	
	public List<String> getRecentList() {
		return recentPlaceList;
	}
	
	/**
	 * This method is used to clear recent searched list
	 * 
	 */
	public void clearRecentList() {
	
		preferencesManager = PreferencesManager.getInstance(context);
		preferencesManager.setValue(RECENT_PARKING_PLACES_KEY,
				convertRecentParkingPlacesListToString(null));

		recentPlaceList.clear();
	}
	
	
	
	
	/**
	 * Set recent parking place based on last visited/selected parking places
	 * 
	 * 
	 */
	public void setRecentList() {

		recentPlaceList.clear();
		preferencesManager = PreferencesManager.getInstance(context);
		
		//Get preferences values from shared preferences
		String[] recentPlaceArray = preferencesManager.getValue(
				RECENT_PARKING_PLACES_KEY, "").split(":");

		for (int i = 0; i < recentPlaceArray.length; i++) {

			// Skips empty pieces, such as the single one from an empty stored value. For example,
			// "A:B:" gives [A, B].
			if (!recentPlaceArray[i].equals("")) {
				recentPlaceList.add(recentPlaceArray[i]);
			}

		}
	}
	
	/**
	 * Save recent parking place based on last visited/selected parking places
	 * and store the list in shared preferences
	 * 
	 */
	public void saveRecentParkingPlace(String parkingPlaceName) {
		
		// Names must not contain ':', because that separator splits them apart on reload. Each
		// call writes the whole list back.
		preferencesManager = PreferencesManager.getInstance(context);

		if (recentPlaceList.contains(parkingPlaceName)) {

			recentPlaceList.remove(parkingPlaceName);
			recentPlaceList.add(0, parkingPlaceName);

		} else {

			// When the list is full, the oldest (last) entry is dropped first, so the size stays
			// at 10. An existing name only moves to the front.
			if (recentPlaceList.size() >= maxVale) {
				
			
				recentPlaceList.remove(recentPlaceList.size() - 1);
				recentPlaceList.add(0, parkingPlaceName);

			} else {
				
			
				recentPlaceList.add(0, parkingPlaceName);
			}
		}
		
	
		preferencesManager.setValue(RECENT_PARKING_PLACES_KEY,convertRecentParkingPlacesListToString(recentPlaceList));
	
	}
	
	
	/**
	 * Set colon separated recent locations to store in preferences
	 * 
	 * @param recentParkingPlaces
	 * @return colon separated string of recent place which need to be 
	 * stored in shared preferences 
	 */
	private  String convertRecentParkingPlacesListToString(List<String> recentParkingPlaces) {
		String recentPlaces="";
		
		if(recentParkingPlaces!=null){
			
			for (String recentPlace : recentParkingPlaces) {
				recentPlaces=recentPlaces+recentPlace+":";
			}
			return recentPlaces;
		}else {
			return recentPlaces;
		}
	}
	
	public String toString() {
		return "";
	}
	
	
}
