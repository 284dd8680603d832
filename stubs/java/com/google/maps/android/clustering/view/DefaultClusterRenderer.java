// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (Google Maps Android utility library): puts one marker per item or cluster on the map through overridable hooks.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Renders at once, on the calling thread. */
public class DefaultClusterRenderer<T extends ClusterItem> {

	/** Groups smaller than this show each item. */
	private static final int MIN_CLUSTER_SIZE = 5;

	private final GoogleMap map;
	private final Map<Marker, T> itemMarkers = new HashMap<Marker, T>();
	private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<Marker, Cluster<T>>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	/** Replaces the markers shown before with the given groups. */
	public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
		onRemove();
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				Marker marker = map.addMarker(options);
				clusterMarkers.put(marker, cluster);
				onClusterRendered(cluster, marker);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, options);
					Marker marker = map.addMarker(options);
					itemMarkers.put(marker, item);
					onClusterItemRendered(item, marker);
				}
			}
		}
	}

	/** Takes this renderer's markers off the map. */
	public void onRemove() {
		for (Marker marker : itemMarkers.keySet()) {
			marker.remove();
		}
		for (Marker marker : clusterMarkers.keySet()) {
			marker.remove();
		}
		itemMarkers.clear();
		clusterMarkers.clear();
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() >= MIN_CLUSTER_SIZE;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	protected void onClusterItemRendered(T clusterItem, Marker marker) {
	}

	/** A cluster marker is titled with its item count. */
	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
		markerOptions.title(String.valueOf(cluster.getSize())).icon(BitmapDescriptorFactory.defaultMarker());
	}

	protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
	}

	public T getClusterItem(Marker marker) {
		return itemMarkers.get(marker);
	}

	public Cluster<T> getCluster(Marker marker) {
		return clusterMarkers.get(marker);
	}
}
