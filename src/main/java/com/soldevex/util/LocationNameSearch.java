package com.soldevex.util;

import com.soldevex.main.FilterActivity;

import java.util.HashMap;
import java.util.Map;

public class LocationNameSearch {

	/**
	 * Parking type letter to its bit in FilterActivity's filter. Types with no entry (tie-up, no
	 * parking, current location) are always shown.
	 */
	public static final Map<String, Byte> parkingFilterMap = new HashMap<String, Byte>();

	static {
		putType('B', FilterActivity.BIKE_FILTER);
		putType('P', FilterActivity.GERNAL_FILTER);
		putType('L', FilterActivity.RESTRICTED_FILTER);
		putType('R', FilterActivity.ROAD_SIDE_FILTER);
		putType('V', FilterActivity.VALET_FILTER);
	}

	private static void putType(char type, Byte filter) {
		parkingFilterMap.put(String.valueOf(type), filter);
		parkingFilterMap.put(String.valueOf(Character.toLowerCase(type)), filter);
	}
}
