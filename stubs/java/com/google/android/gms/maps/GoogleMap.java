// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API): keeps markers, lines, camera and listeners; draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera moves take effect at once and are reported to the OnCameraChangeListener afterwards,
 * from the main looper. As there is no touch on this map, a run or a test acts as the user with
 * the perform... methods.
 */
public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Map size used while the map's view has not been laid out. */
	private static final float DEFAULT_WIDTH_DP = 360.0F;
	private static final float DEFAULT_HEIGHT_DP = 560.0F;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View view;
	private int nextId;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
	private boolean cameraChangePending;

	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap() {
	}

	/** The view the map fills; its size is the map's size. */
	void setView(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextId++, options, markers);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline("pl" + nextId++, options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and line. */
	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			marker.remove();
		}
		polylines.clear();
	}

	/** The markers on the map now, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, widthDp(), heightDp());
		postCameraChange();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * The view the info window of a marker shows: the adapter's window, else its contents, else
	 * null (the plain window with the marker's title and snippet).
	 */
	public View getInfoWindowView(Marker marker) {
		if (infoWindowAdapter == null) {
			return null;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		return window != null ? window : infoWindowAdapter.getInfoContents(marker);
	}

	/** The user taps a marker. Unless the listener consumes it, its info window opens and the camera centres on it. */
	public void performMarkerClick(Marker marker) {
		if (!markers.contains(marker) || !marker.isVisible()) {
			throw new IllegalArgumentException("marker is not shown on this map: " + marker);
		}
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
		getInfoWindowView(marker);
		animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
	}

	/** The user taps the open info window of a marker. */
	public void performInfoWindowClick(Marker marker) {
		if (!marker.isInfoWindowShown()) {
			throw new IllegalArgumentException("info window is not open: " + marker);
		}
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** The user taps the map off any marker: an open info window closes. */
	public void performMapClick(LatLng point) {
		for (Marker marker : markers) {
			marker.hideInfoWindow();
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** The user presses the map long. */
	public void performMapLongClick(LatLng point) {
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(point);
		}
	}

	/** The user drags or pinches the map to the given camera; the listener hears it at once. */
	public void performCameraChange(CameraPosition position) {
		camera = new CameraPosition(position.target, CameraUpdateFactory.clampZoom(position.zoom));
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	private void postCameraChange() {
		if (cameraChangePending) {
			return;
		}
		cameraChangePending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				cameraChangePending = false;
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
				}
			}
		});
	}

	private float widthDp() {
		if (view == null || view.getWidth() == 0) {
			return DEFAULT_WIDTH_DP;
		}
		return view.getWidth() / view.getResources().getDisplayMetrics().density;
	}

	private float heightDp() {
		if (view == null || view.getHeight() == 0) {
			return DEFAULT_HEIGHT_DP;
		}
		return view.getHeight() / view.getResources().getDisplayMetrics().density;
	}
}
