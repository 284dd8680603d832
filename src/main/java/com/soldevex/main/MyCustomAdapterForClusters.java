/*
 * Both adapter methods return null, so GoogleMap falls back to its default info window and
 * contents.
 */
package com.soldevex.main;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MyCustomAdapterForClusters implements GoogleMap.InfoWindowAdapter{

	com.soldevex.obj.ParkingDetail clickedCluster;

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	
}
