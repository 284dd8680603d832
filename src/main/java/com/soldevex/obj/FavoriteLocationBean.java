/*
 * Holds one saved favourite location as a plain set of fields with getters and setters. It mixes
 * the place itself (name, address, coordinates) with the parking tied to it (owner, type,
 * capacities, rates, attributes). Every value except the booking difference time is a String kept
 * exactly as set, so nothing here parses or checks coordinates, capacities or rates, and any
 * conversion falls to the caller. Instances are gathered by key in FavouriteLocationModel's map.
 */
package com.soldevex.obj;

public class FavoriteLocationBean {
	private String id;
	private String locName;
	private String address;
	private String description;
	/**
	 * Coordinates are Strings, so no number format or range is enforced; a caller reading them as
	 * numbers must handle null and text that does not parse.
	 */
	private String langitude;
	private String latitude;
	private String parkingId;
	private String owner;
	private String parkingName;
	private String parkingType;
	private String parkingTypeSymbol;
	private String type;
	private String imageId;
	private String mobileNo;
	
	/**
	 * Rates and capacities are free text too, and stay null if never set.
	 */
	private String fourWRateWeekdays;
	private String parkingChargeType;
	private String fourWCapacity;
	private String twoWCapacity;

	private String twoWRateWeekdays;

	private String twoWRateWeekend;
	private String attributes;
	/**
	 * Stays 0 until setBookingDifferenceTime is called, because the fallback to 10 lives only in
	 * the setter and not in a field initializer.
	 */
	private long  bookingDifferenceTime;
	
	private String typeOfBuilding;
	
	public String getTypeOfBuilding() {
		return typeOfBuilding;
	}
	public void setTypeOfBuilding(String typeOfBuilding) {
		this.typeOfBuilding = typeOfBuilding;
	}
	
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getAttributes() {
		return attributes;
	}
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}
	public String getFourWCapacity() {
		return fourWCapacity;
	}
	public void setFourWCapacity(String fourWCapacity) {
		this.fourWCapacity = fourWCapacity;
	}
	public String getParkingChargeType() {
		return parkingChargeType;
	}
	public void setParkingChargeType(String parkingChargeType) {
		this.parkingChargeType = parkingChargeType;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getParkingType() {
		return parkingType;
	}
	public void setParkingType(String parkingType) {
		this.parkingType = parkingType;
	}
	public String getParkingTypeSymbol() {
		return parkingTypeSymbol;
	}
	public void setParkingTypeSymbol(String parkingTypeSymbol) {
		this.parkingTypeSymbol = parkingTypeSymbol;
	}
	public String getTwoWCapacity() {
		return twoWCapacity;
	}
	public void setTwoWCapacity(String twoWCapacity) {
		this.twoWCapacity = twoWCapacity;
	}
	
	public String getFourWRateWeekdays() {
		return fourWRateWeekdays;
	}
	public void setFourWRateWeekdays(String fourWRateWeekdays) {
		this.fourWRateWeekdays = fourWRateWeekdays;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getLangitude() {
		return langitude;
	}
	public void setLangitude(String langitude) {
		this.langitude = langitude;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTwoWRateWeekdays() {
		return twoWRateWeekdays;
	}
	public void setTwoWRateWeekdays(String twoWRateWeekdays) {
		this.twoWRateWeekdays = twoWRateWeekdays;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLocName() {
		return locName;
	}
	public void setLocName(String locName) {
		this.locName = locName;
	}
	
	public String getTwoWRateWeekend() {
		return twoWRateWeekend;
	}
	public void setTwoWRateWeekend(String twoWRateWeekend) {
		this.twoWRateWeekend = twoWRateWeekend;
	}
	public String getParkingName() {
		return parkingName;
	}
	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getParkingId() {
		return parkingId;
	}
	public void setParkingId(String parkingId) {
		this.parkingId = parkingId;
	}
	
	
	public long getBookingDifferenceTime() {
		return bookingDifferenceTime;
	}
	/**
	 * Any non-zero value, negative ones included, is stored unchanged: 30 stays 30 and -5 stays
	 * -5, while 0 becomes 10.
	 */
	public void setBookingDifferenceTime(long bookingDifferenceTime) {
		// a zero value falls back to the default of 10
		if(bookingDifferenceTime!=0){
			this.bookingDifferenceTime =bookingDifferenceTime;
		}else{
			this.bookingDifferenceTime=10;
		}
	}
	
}
