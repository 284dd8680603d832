package com.soldevex.util;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Google Directions service for the driving route between two points and draws it on
 * the map as line. With no route, line stays null and a toast tells the user.
 */
public class Direction {
	private static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/json";

	public Polyline line;
	private GoogleMap map;
	private LatLng from;
	private LatLng to;
	private Context context;

	public Direction(GoogleMap map, LatLng from, LatLng to, Context context) {
		this.map = map;
		this.from = from;
		this.to = to;
		this.context = context;
	}

	public void getDirection() throws Exception {
		final String url = DIRECTIONS_URL + "?origin=" + from.latitude + "," + from.longitude
				+ "&destination=" + to.latitude + "," + to.longitude + "&sensor=false&mode=driving";
		new AsyncTask<Void, Void, List<LatLng>>() {
			@Override
			protected List<LatLng> doInBackground(Void... params) {
				try {
					JSONObject json = new JSONObject(HttpGetAsynTask.fetch(url));
					String points = json.getJSONArray("routes").getJSONObject(0)
							.getJSONObject("overview_polyline").getString("points");
					return decodePolyline(points);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<LatLng> route) {
				if (route != null && !route.isEmpty()) {
					line = map.addPolyline(new PolylineOptions().addAll(route).width(8).color(Color.BLUE));
				} else {
					Toast.makeText(context, "Route not found, please try again", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}


	/**
	 * Decodes the encoded polyline format: each coordinate is a zigzag-encoded delta in 1e-5
	 * degrees, written in 5-bit chunks offset by 63.
	 */
	private static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
