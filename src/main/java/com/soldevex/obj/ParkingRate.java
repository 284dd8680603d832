/*
 * Pairs a parking time with its charge, both as strings set by the constructor and replaceable
 * through setters, with no format checks.
 */
package com.soldevex.obj;

public class ParkingRate {

	private String parkingTime;
	private String parkingCharges;
	
	
	public ParkingRate(String parkingTime, String parkingCharges) {
		this.parkingTime = parkingTime;
		this.parkingCharges = parkingCharges;
	}
	
	public String getParkingTime() {
		return parkingTime;
	}
	public void setParkingTime(String parkingTime) {
		this.parkingTime = parkingTime;
	}
	public String getParkingCharges() {
		return parkingCharges;
	}
	public void setParkingCharges(String parkingCharges) {
		this.parkingCharges = parkingCharges;
	}
	
	
	
}
