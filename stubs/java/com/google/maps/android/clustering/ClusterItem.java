// Stand-in for com.google.maps.android.clustering.ClusterItem (Google Maps Android utility library): a point that can join a cluster.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
