package com.soldevex.util;

import android.content.Context;
import android.location.Location;

import com.soldevex.main.MainActivity;
import com.soldevex.obj.ParkingDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class which is populating the master DB of the parking locations.
 */
public class SoldeVexLandingAction {

	/**
	 * Parking details grouped by region name.
	 */
	private HashMap<String, ArrayList<ParkingDetail>> masterDB = null;
	/**
	 * Index by parking id. Null details and null ids are skipped, and for a duplicate id the last
	 * one wins.
	 */
	private HashMap<String, ParkingDetail> masterDBByParkingId = new HashMap<String, ParkingDetail>();
	/**
	 * Singleton: the context of the first call builds the data, and later contexts are ignored
	 * until clearSoldeVexLandingAction.
	 */
	private static SoldeVexLandingAction instance = null;
	/**
	 * Search radius in metres for loadCitMapWithCurrentLocation; it is public and mutable.
	 */
	public static double DISTANCE=1000;

	private SoldeVexLandingAction(Context context)
	throws UnsupportedEncodingException {
		super();

		masterDB = ReadCSV.initilalizeData(context);
		
		for (Map.Entry<String, ArrayList<ParkingDetail>> entry : masterDB.entrySet()) { 
			ArrayList<ParkingDetail> parkingDetailList = entry.getValue();
			
			for(ParkingDetail parkingDetail:parkingDetailList)
			{
				if(parkingDetail!=null && parkingDetail.getParkingId()!=null)
				{
					masterDBByParkingId.put(parkingDetail.getParkingId(), parkingDetail);
				}
			}
		}
		
	}
	/**
	 * Return the instance of the SoldeVexLandingAction
	 * @param context Context
	 * @return instance SoldeVexLandingAction
	 * @throws UnsupportedEncodingException Exception
	 */
	public static SoldeVexLandingAction getSoldeVexLandingAction(Context context) 
			throws UnsupportedEncodingException {
		if (instance == null) {
			instance = new SoldeVexLandingAction(context);
		}
		return instance;
	}
	
	public static void clearSoldeVexLandingAction() {
		// The next getSoldeVexLandingAction call rebuilds everything from ReadCSV.
		instance = null;
	}

	/** 
	 * Function which is returning the list of the parking locations and their details corresponding to the each main location/region.
	 * @param location Main Location/region
	 * @param subLocation Sub Location
	 * @param appliedFilter Byte mask of the applied parking type filters
	 * @return ArrayList<ParkingDetail> ArrayList of the parking locations
	 */
	public ArrayList<ParkingDetail> loadCitMap(String location, String subLocation, Byte appliedFilter)
	 {
			ArrayList<ParkingDetail> pd = new ArrayList<ParkingDetail>();
			System.out.println(MainActivity.avaliableBookingLocation);
			// A region name not in masterDB yields null here and throws NullPointerException.
			for (ParkingDetail p : 	masterDB.get(location)) {
				if(p.getParkingName().equalsIgnoreCase(subLocation)) {
					// The selection flag is set on the shared ParkingDetail objects, so it
					// persists into later calls.
					p.setIsSelected();
				}
				else {
					p.resetIsSelected();
				}
				Byte filter = LocationNameSearch.parkingFilterMap.get(p.getType()+"");
				/*
				 * Parkings available for booking are shown regardless of the filter.
				 */
				if(MainActivity.avaliableBookingLocation.get(p.getParkingId()) != null){
					pd.add(p);
					System.out.println(p.getParkingName() +", "+ p.getType()+" : Parking TieUp ");
				}else if(filter == null) {
					pd.add(p);
					System.out.println(p.getParkingName() +", "+ p.getType()+" : Filter Null ");
				}else if(((~appliedFilter.byteValue()) & filter) != 0) {
					System.out.println(p.getParkingName() +", "+ p.getType()+" : Filter Off ");
				}else {
					pd.add(p);
					System.out.println(p.getParkingName() +", "+ p.getType()+" : Filter On ");
				}
				
			}
  
			return pd;
		
	 }
	
	/**
	 * Function which is returning the parking locations within DISTANCE meters of the given coordinates, followed by a marker for the current location.
	 * @return ArrayList<ParkingDetail> ArrayList of the parking locations
	 */
	public ArrayList<ParkingDetail> loadCitMapWithCurrentLocation(double latitude,double longitude){
		ArrayList<ParkingDetail> pd = new ArrayList<ParkingDetail>();
		
		ArrayList<ParkingDetail> pList;
		// distanceBetween writes the distance in metres to results[0]; the other slots receive
		// bearings.
		float[] results = new float[3];
			for (String key : masterDB.keySet()) {
				pList =	masterDB.get(key);
				for (ParkingDetail p : pList) {
					// Coordinates are stored as strings; an unparsable value throws
					// NumberFormatException.
					Location.distanceBetween(latitude, longitude, Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLangitude()), results);
					if(results[0]<DISTANCE)
						pd.add(p);
				}
			}

			// The "You are Here" marker of type 'C' is always appended last, even when no parking
			// lies within DISTANCE.
			ParkingDetail p=new ParkingDetail(latitude, longitude);
			p.setLangitude(longitude+"");
			p.setLatitude(latitude+"");
			p.setName("You are Here");
			p.setParkingName("You are Here");
			p.setCurrentLocation(true);
			p.setType('C');
			pd.add(p);
		return pd;
	}
	
	/**
	 * Get Parking Location from the parking id.
	 * @param parkingId String
	 * @return ParkingDetail, else the bookable one of this id, or null if there is none
	 */
	public ParkingDetail getParkingLocationById(String parkingId)
	{
		return masterDBByParkingId.containsKey(parkingId) ? masterDBByParkingId.get(parkingId) : MainActivity.avaliableBookingLocation.get(parkingId);
	}
}
