/*
 * Pairs a parking time text with its charge text, both set by the constructor and replaceable
 * through setters.
 */
package com.soldevex.model;

public class ParkingRate {

	private String parkingTime;
	private String parkingCharges;

	/**
	 * No no-argument constructor exists, so every instance is built with both values; either may
	 * be null.
	 */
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
