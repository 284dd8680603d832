/*
 * Draws parking spots on a Google map through the clustering library's default renderer, choosing
 * each marker's icon, title and snippet. shouldRenderAsCluster decides whether a group is drawn as
 * one cluster or as separate markers. Each separate marker is drawn by
 * onBeforeClusterItemRendered, then onClusterItemRendered, which also records it in a static map
 * keyed by parking id. getMarkerByParkingDetail reads that map and clearParkingDetailMarkerMap
 * empties it, and every instance shares it. A selected marker opens its info window and starts a
 * distance task, cancelling the earlier one held in MainActivity.
 */
package com.soldevex.main;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.util.GPSTracker;
import com.soldevex.util.ShowDistanceOnMarker;
import com.welnetor.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class MyClusterRenderer extends DefaultClusterRenderer<ParkingDetail>  {
	
	MainActivity activity;
	
	
	/**
	 * Static and keyed by parking id, so a later render of the same id replaces the marker stored
	 * earlier.
	 */
	public static ConcurrentHashMap<String, Marker> parkingDetailMarkerMap = new ConcurrentHashMap<String, Marker>();
	
	private static final int minClusterSize = 5; // Cluster size condition;
	
	
	public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<ParkingDetail> clusterManager) {
		super(context, map, clusterManager);
		// The context must be a MainActivity; any other Context makes this cast throw
		// ClassCastException.
		activity = (MainActivity) context; 
	}	
	
	public static void clearParkingDetailMarkerMap(){
		parkingDetailMarkerMap.clear();
	}
	
	public static Marker getMarkerByParkingDetail(String parkingId){
		
		// Prints each entry's key, marker and info-window state before the lookup; an id with no
		// entry yields null.
		for (Map.Entry<String,Marker> entry:parkingDetailMarkerMap.entrySet() ){

			System.out.println(entry.getKey()+":"+entry.getValue()+":"+entry.getValue().isInfoWindowShown());
		}
		return  parkingDetailMarkerMap.get(parkingId); 
	}
	
	@Override
	protected boolean shouldRenderAsCluster(Cluster<ParkingDetail> cluster) {

		// Disable cluster when any item inside it is selected or it is a current location.
		
		if(activity.isCurrentLocation){
			
			for (ParkingDetail parkingDetail : cluster.getItems()) {
				if(parkingDetail.isCurrentLocation()){
					return false;
				}
			}
		}else{
			for (ParkingDetail parkingDetail : cluster.getItems()) {
				if(parkingDetail.getIsSelected()){
					return false;
				}
			}
		}

		// With no selected or current-location item, 7 items draw as one cluster while 4 draw as
		// four separate markers.
		return cluster.getSize() >= minClusterSize;
	}  
	  
	@Override	
	protected void onBeforeClusterItemRendered(ParkingDetail parkingDetail, MarkerOptions markerOptions) {
		super.onBeforeClusterItemRendered(parkingDetail, markerOptions);
		markerOptions.title(String.valueOf(parkingDetail.getParkingName()));

		// A selected item gets the selected icon even when it is also the current location.
		if(parkingDetail.getIsSelected()){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.selectedparkingimgicon));
		}else if(parkingDetail.isCurrentLocation()){
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation_bak));
		}
		
	}
	
	@Override
	protected void onClusterItemRendered(final ParkingDetail clusterItem, Marker marker) {
		System.out.println(clusterItem.getParkingName()+":"+clusterItem.getType()+":"+clusterItem.getLocId());
		super.onClusterItemRendered(clusterItem, marker);
		
		// Items without a parking id are still drawn but are never recorded, so
		// getMarkerByParkingDetail cannot find them.
		if(clusterItem.getParkingId()!=null){
		   parkingDetailMarkerMap.put(clusterItem.getParkingId(), marker);
		}
		
		
		if (clusterItem.getIsSelected()) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.selectedparkingimgicon));
			System.out.println("selectedparkingimgicon Icon");
			marker.showInfoWindow();
			Location currentLocation = MainActivity.gps.getCurrentLocation();
			if(!clusterItem.isCurrentLocation() && currentLocation!=null){
				
				// Only the latest selection's distance task keeps running; the new task is stored
				// back so the next selection can cancel it.
				if(MainActivity.showDistanceOnMarkerAsynTask!=null){
					MainActivity.showDistanceOnMarkerAsynTask.cancel(true);
				}
				
				ShowDistanceOnMarker showDistanceOnMarker = new ShowDistanceOnMarker(marker
																					, new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude())
		 																			, marker.getPosition()); 
																					
				MainActivity.showDistanceOnMarkerAsynTask = showDistanceOnMarker.execute();
			}
		}else if(clusterItem.isCurrentLocation()){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation));
			System.out.println("currentlocation Icon");
			// The marker is turned to the last known bearing, or 0 when no location is known.
			Location lankKnowLocation = GPSTracker.getLankKnowLocationForAllActivity();
			marker.setRotation(lankKnowLocation == null ? 0 :lankKnowLocation.getBearing());
		}else{
			// Type letters match in either case, and any other letter falls back to the general
			// parking icon and title.
			char type = clusterItem.getType();

			switch(type){

			case 'P': 
			case 'p':marker.setSnippet("");
				marker.setTitle(clusterItem.getParkingName() + "\nParking Type: General");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkinggeneral));
				System.out.println("case P : parkinggeneral Icon");
				break;

			case 'L':
			case 'l':
				marker.setTitle(clusterItem.getParkingName() + "\n" + "Parking Type: Restricted");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkingrestricte));
				marker.setSnippet("App");
				System.out.println("Case L : parkingrestricte Icon");
				break;

			case 'b':
			case 'B':
				marker.setSnippet("");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkingiconbike));
				System.out.println(" Case B : parkingiconbike Icon");
				marker.setTitle(clusterItem.getParkingName() + "\nParking Type: Bike");
				break;

			case 'R':
			case 'r':
				marker.setTitle(clusterItem.getParkingName() + "\nParking Type: Roadside");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkingroadside));
				marker.setSnippet("");
				System.out.println("Case R : parkingroadside Icon");
				break;

			case 'V':
			case 'v':
				marker.setTitle(clusterItem.getParkingName() + "\n" + "Parking Type: Valet");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkingvalet));
				marker.setSnippet("");
				System.out.println("Case V : parkingvalet Icon");
				break;

			case 'n':
			case 'N':
				marker.setSnippet("");
				marker.setTitle(clusterItem.getParkingName() + "\nParking Type: No Parking");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.noparking));
				System.out.println("Case N : noparking Icon");
				break;  

			default:
				marker.setSnippet("");
				marker.setTitle(clusterItem.getParkingName() + "\nParking Type: General");
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkinggeneral));
				System.out.println("default : parkinggeneral Icon");
			break;
			}
		}
		
		// This check runs after the icon choices above, so an unselected item whose id is a key in
		// avaliableBookingLocation shows this icon instead, even when it is the current location.
		if(MainActivity.avaliableBookingLocation.containsKey(clusterItem.getParkingId())
				&&!clusterItem.getIsSelected()){
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.parkingtieup));
			System.out.println("parkingtieup Icon");
		}

	}
}
