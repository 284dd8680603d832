package com.soldevex.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Finds where a location meets a route drawn on the map.
 */
public class MyPolyUtil {
	private static final double EARTH_RADIUS = 6371009; // metres
	// A fix this close to the route counts as on it
	private static final double TOLERANCE = 10; // metres

	/**
	 * The vertex of poly that ends the first edge the point lies on (within the tolerance), so the
	 * route from there on is still ahead; null when the point is off the path. Edges are great
	 * circle arcs when geodesic, else rhumb lines; closed adds the edge from the last vertex to
	 * the first.
	 */
	public static LatLng getLocationOnEdgeOrPath(LatLng point, List<LatLng> poly, boolean closed, boolean geodesic) {
		int size = poly.size();
		if (size == 0) {
			return null;
		}
		if (size == 1) {
			return distance(point, poly.get(0)) <= TOLERANCE ? poly.get(0) : null;
		}
		int edges = closed ? size : size - 1;
		for (int i = 0; i < edges; i++) {
			LatLng start = poly.get(i);
			LatLng end = poly.get((i + 1) % size);
			double d = geodesic ? distanceToArc(point, start, end) : distanceToRhumbLine(point, start, end);
			if (d <= TOLERANCE) {
				return end;
			}
		}
		return null;
	}

	private static double distanceToArc(LatLng p, LatLng a, LatLng b) {
		double ab = angle(a, b);
		double ap = angle(a, p);
		if (ab == 0) {
			return ap * EARTH_RADIUS;
		}
		double delta = bearing(a, p) - bearing(a, b);
		if (Math.cos(delta) <= 0) {
			return ap * EARTH_RADIUS; // behind the start
		}
		double crossTrack = Math.asin(Math.sin(ap) * Math.sin(delta));
		double alongTrack = Math.acos(Math.min(1, Math.cos(ap) / Math.cos(crossTrack)));
		if (alongTrack > ab) {
			return angle(b, p) * EARTH_RADIUS; // past the end
		}
		return Math.abs(crossTrack) * EARTH_RADIUS;
	}

	/**
	 * Rhumb lines are straight in the Mercator projection: the nearest point of the edge is found
	 * there and measured on the sphere.
	 */
	private static double distanceToRhumbLine(LatLng p, LatLng a, LatLng b) {
		double ax = Math.toRadians(a.longitude), ay = mercatorY(a.latitude);
		double bx = Math.toRadians(b.longitude), by = mercatorY(b.latitude);
		double px = Math.toRadians(p.longitude), py = mercatorY(p.latitude);
		double dx = bx - ax, dy = by - ay;
		double lengthSq = dx * dx + dy * dy;
		double t = lengthSq == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / lengthSq;
		t = Math.max(0, Math.min(1, t));
		double nearestLat = Math.toDegrees(2 * Math.atan(Math.exp(ay + t * dy)) - Math.PI / 2);
		double nearestLng = Math.toDegrees(ax + t * dx);
		return distance(p, new LatLng(nearestLat, nearestLng));
	}

	private static double mercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double distance(LatLng a, LatLng b) {
		return angle(a, b) * EARTH_RADIUS;
	}

	/** Central angle between two points (haversine). */
	private static double angle(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static double bearing(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		return Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng));
	}
}
