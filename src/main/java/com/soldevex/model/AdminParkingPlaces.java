/*
 * Holds one parking place record as a flat set of String fields with plain getters and setters:
 * names and address, coordinates, rates, capacities, owner and contact details. No field is
 * checked or converted, so whatever text a caller sets is returned unchanged. Every field is null
 * until set. Implementing Serializable lets the whole record be written out and read back by Java
 * serialization.
 */
package com.soldevex.model;

import java.io.Serializable;

public class AdminParkingPlaces implements Serializable {

	/**
	 * Kept at 1, so serialized copies still load after fields change; removed fields are dropped
	 * and added ones read as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * placeId and id are separate fields with no link between them here, so setting one leaves the
	 * other unchanged.
	 */
	private String placeId;
	/**
	 * The four rates, split by twoW and fourW and by weekdays and weekend, are text, so callers
	 * must parse them before arithmetic; a value such as "20.50" needs Double.parseDouble, while
	 * Integer.parseInt would throw NumberFormatException.
	 */
	private String fourWRateWeekend;
	private String parkingName;
	private String twoWRateWeekend;
	private String locName;
	private String type;
	private String twoWRateWeekdays;
	private String id;
	/**
	 * langitude pairs with latitude further down; both coordinates are strings, so placing the
	 * spot on a map needs each parsed, for example with Double.parseDouble.
	 */
	private String langitude;
	private String imageId;
	private String address;
	private String fourWRateWeekdays;
	private String description;
	/**
	 * Capacities are text as well, such as "40", and nothing here rejects a non-numeric value.
	 */
	private String twoWCapacity;
	private String parkingTypeSymbol;
	private String parkingType;
	private String owner;
	private String parkingChargeType;
	private String fourWCapacity;
	private String attributes;
	private String latitude;
	private String typeOfBuilding;
	/**
	 * Stored as text, so leading zeros and a leading plus sign stay exactly as entered.
	 */
	private String mobileNo;

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getFourWRateWeekend() {
		return fourWRateWeekend;
	}

	public void setFourWRateWeekend(String fourWRateWeekend) {
		this.fourWRateWeekend = fourWRateWeekend;
	}

	public String getParkingName() {
		return parkingName;
	}

	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}

	public String getTwoWRateWeekend() {
		return twoWRateWeekend;
	}

	public void setTwoWRateWeekend(String twoWRateWeekend) {
		this.twoWRateWeekend = twoWRateWeekend;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTwoWRateWeekdays() {
		return twoWRateWeekdays;
	}

	public void setTwoWRateWeekdays(String twoWRateWeekdays) {
		this.twoWRateWeekdays = twoWRateWeekdays;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLangitude() {
		return langitude;
	}

	public void setLangitude(String langitude) {
		this.langitude = langitude;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFourWRateWeekdays() {
		return fourWRateWeekdays;
	}

	public void setFourWRateWeekdays(String fourWRateWeekdays) {
		this.fourWRateWeekdays = fourWRateWeekdays;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTwoWCapacity() {
		return twoWCapacity;
	}

	public void setTwoWCapacity(String twoWCapacity) {
		this.twoWCapacity = twoWCapacity;
	}

	public String getParkingTypeSymbol() {
		return parkingTypeSymbol;
	}

	public void setParkingTypeSymbol(String parkingTypeSymbol) {
		this.parkingTypeSymbol = parkingTypeSymbol;
	}

	public String getParkingType() {
		return parkingType;
	}

	public void setParkingType(String parkingType) {
		this.parkingType = parkingType;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getParkingChargeType() {
		return parkingChargeType;
	}

	public void setParkingChargeType(String parkingChargeType) {
		this.parkingChargeType = parkingChargeType;
	}

	public String getFourWCapacity() {
		return fourWCapacity;
	}

	public void setFourWCapacity(String fourWCapacity) {
		this.fourWCapacity = fourWCapacity;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTypeOfBuilding() {
		return typeOfBuilding;
	}

	public void setTypeOfBuilding(String typeOfBuilding) {
		this.typeOfBuilding = typeOfBuilding;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

}
