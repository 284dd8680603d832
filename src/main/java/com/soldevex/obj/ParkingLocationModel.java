/*
 * Wraps a HashMap from String key to ParkingModel, stored and returned by reference.
 */
package com.soldevex.obj;

import java.util.HashMap;

public class ParkingLocationModel {
	
	private HashMap<String, ParkingModel> subMap;

	public HashMap<String, ParkingModel> getSubMap() {
		return subMap;
	}

	public void setSubMap(HashMap<String, ParkingModel> subMap) {
		this.subMap = subMap;
	}
	
	
}
