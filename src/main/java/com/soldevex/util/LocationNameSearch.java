package com.soldevex.util;

import java.util.HashMap;
import java.util.Map;

public class LocationNameSearch {

	/**
	 * Parking type letter to its bit in FilterActivity's filter: BIKE 1, GERNAL 2, RESTRICTED 4,
	 * ROAD_SIDE 8, VALET 16. Types with no entry (tie-up, no parking, current location) are
	 * always shown.
	 */
	public static final Map<String, Byte> parkingFilterMap = new HashMap<String, Byte>();

	static {
		putType('B', (byte) 1);
		putType('P', (byte) 2);
		putType('L', (byte) 4);
		putType('R', (byte) 8);
		putType('V', (byte) 16);
	}

	private static void putType(char type, byte filter) {
		parkingFilterMap.put(String.valueOf(type), filter);
		parkingFilterMap.put(String.valueOf(Character.toLowerCase(type)), filter);
	}
}
