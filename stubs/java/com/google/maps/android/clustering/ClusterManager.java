// Stand-in for com.google.maps.android.clustering.ClusterManager (Google Maps Android utility library): groups items by distance at the map's zoom and has the renderer show them.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Set it as the map's camera-change, marker-click and info-window-click listener: it re-clusters
 * when the zoom changes, leaves marker clicks to the map and hands info-window clicks on its item
 * markers to its own listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	/** Items closer than this on screen (dp) form one cluster. */
	private static final double CLUSTER_DISTANCE_DP = 100.0;

	private final GoogleMap map;
	private final List<T> items = new ArrayList<T>();
	private DefaultClusterRenderer<T> renderer;
	private float clusteredZoom = -1;
	private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		this.renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer.onRemove();
		this.renderer = renderer;
	}

	public void addItems(Collection<T> items) {
		this.items.addAll(items);
	}

	public void clearItems() {
		items.clear();
	}

	public Collection<T> getItems() {
		return Collections.unmodifiableList(items);
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		onClusterItemInfoWindowClickListener = listener;
	}

	/**
	 * Groups the items for the current zoom and renders the groups. Taking the items in the order
	 * they were added, each item not yet grouped starts a group that takes every other ungrouped
	 * item within CLUSTER_DISTANCE_DP of it.
	 */
	public void cluster() {
		float zoom = map.getCameraPosition().zoom;
		clusteredZoom = zoom;
		double distance = CLUSTER_DISTANCE_DP / (256.0 * Math.pow(2, zoom));
		int n = items.size();
		double[] x = new double[n];
		double[] y = new double[n];
		for (int i = 0; i < n; i++) {
			LatLng position = items.get(i).getPosition();
			x[i] = (position.longitude + 180.0) / 360.0;
			y[i] = CameraUpdateFactory.mercatorY(position.latitude);
		}
		boolean[] taken = new boolean[n];
		Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
		for (int i = 0; i < n; i++) {
			if (taken[i]) {
				continue;
			}
			List<T> members = new ArrayList<T>();
			for (int j = i; j < n; j++) {
				if (!taken[j] && Math.hypot(x[j] - x[i], y[j] - y[i]) <= distance) {
					taken[j] = true;
					members.add(items.get(j));
				}
			}
			clusters.add(new ItemGroup<T>(members));
		}
		renderer.onClustersChanged(clusters);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		if (position.zoom != clusteredZoom) {
			cluster();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		T item = renderer.getClusterItem(marker);
		if (item != null && onClusterItemInfoWindowClickListener != null) {
			onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}

	/** A group at the mean position of its items. */
	private static final class ItemGroup<T extends ClusterItem> implements Cluster<T> {
		private final List<T> members;
		private final LatLng position;

		ItemGroup(List<T> members) {
			this.members = Collections.unmodifiableList(members);
			double latitude = 0;
			double longitude = 0;
			for (T member : members) {
				latitude += member.getPosition().latitude;
				longitude += member.getPosition().longitude;
			}
			this.position = new LatLng(latitude / members.size(), longitude / members.size());
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public Collection<T> getItems() {
			return members;
		}

		@Override
		public int getSize() {
			return members.size();
		}
	}
}
