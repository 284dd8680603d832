/*
 * Describes one parking spot for a Google map, where it takes part in marker clustering by
 * supplying its position through ClusterItem. Most details are Strings stored as given. The map
 * position is a separate LatLng that only the two-double constructor or setPosition sets; the
 * latitude and langitude String setters never change it, so getPosition returns null unless one of
 * those was used. Identity for equals and hashCode rests on parkingId alone, so lists and sets
 * treat two objects with the same id as the same spot.
 */
package com.soldevex.obj;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ParkingDetail implements ClusterItem{
	
	private String id;
	private String locId;
	private String parkingName;
	private String langitude;
	private String latitude;
	private String description;
	private String address;
	private String parkingType;
	private String twoWCapacity;
	private String twoWAvailability;
	private String twoWRateWeekdays;
	private String twoWRateWeekend;
	private String fourWCapacity;
	private String fourWAvailability;
	private String fourWRateWeekdays;
	private String fourWRateWeekend;
	private String imageId;
	private String isSelectedYes;
	private String Header;
	
	public String getHeader() {
		return Header;
	}

	public void setHeader(String header) {
		Header = header;
	}

	private boolean isSelected;
	private boolean isCurrentLocation;
	/**
	 * Both chars hold the default char 0 until set, and isParkingAvaialable reads that as not
	 * available.
	 */
	private char type;
	private char parkingAvaialable;
	private String parkingId;
	private LatLng mPosition;
	private String parkingGroupId;
	/**
	 * setParkingAttribute stores the given array itself and getParkingAttribute returns that same
	 * array, so later changes by either side show through.
	 */
	private String [] parkingAttribute;

	
	private long bookingDifferenceTime;
	
	public ParkingDetail()
	{
		
	}
	

	/**
	 * Sets only the map position; every other field keeps its default, parkingId included, so any
	 * two objects built this way compare equal under equals.
	 */
	public ParkingDetail(double latitude, double langitude)
	{
		mPosition = new LatLng(latitude, langitude);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLocId() {
		return locId;
	}
	public void setLocId(String locId) {
		this.locId = locId;
	}
	public String getParkingName() {
		return parkingName;
	}
	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}
	public String getLangitude() {
		return langitude;
	}
	public void setLangitude(String langitude) {
		this.langitude = langitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getParkingType() {
		return parkingType;
	}
	public void setParkingType(String parkingType) {
		this.parkingType = parkingType;
	}
	public String getTwoWCapacity() {
		return twoWCapacity;
	}
	public void setTwoWCapacity(String twoWCapacity) {
		this.twoWCapacity = twoWCapacity;
	}
	public String getTwoWAvailability() {
		return twoWAvailability;
	}
	public void setTwoWAvailability(String twoWAvailability) {
		this.twoWAvailability = twoWAvailability;
	}
	public String getTwoWRateWeekdays() {
		return twoWRateWeekdays;
	}
	public void setTwoWRateWeekdays(String twoWRateWeekdays) {
		this.twoWRateWeekdays = twoWRateWeekdays;
	}
	public String getTwoWRateWeekend() {
		return twoWRateWeekend;
	}
	public void setTwoWRateWeekend(String twoWRateWeekend) {
		this.twoWRateWeekend = twoWRateWeekend;
	}
	public String getFourWCapacity() {
		return fourWCapacity;
	}
	public void setFourWCapacity(String fourWCapacity) {
		this.fourWCapacity = fourWCapacity;
	}
	public String getFourWAvailability() {
		return fourWAvailability;
	}
	public void setFourWAvailability(String fourWAvailability) {
		this.fourWAvailability = fourWAvailability;
	}
	public String getFourWRateWeekdays() {
		return fourWRateWeekdays;
	}
	public void setFourWRateWeekdays(String fourWRateWeekdays) {
		this.fourWRateWeekdays = fourWRateWeekdays;
	}
	public String getFourWRateWeekend() {
		return fourWRateWeekend;
	}
	public void setFourWRateWeekend(String fourWRateWeekend) {
		this.fourWRateWeekend = fourWRateWeekend;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getIsSelectedYes() {
		return isSelectedYes;
	}

	public void setIsSelectedYes(String isSelectedYes) {
		this.isSelectedYes = isSelectedYes;
	}
	
	public void setOtherDetail(String nextToken) {
		
	}

	public void setName(String nextToken) {
		
	}

	public void setMobileNo(String nextToken) {
		
	}


	@Override
	public LatLng getPosition() {
		return mPosition;
	}
	
	public void setPosition(double latitude, double langitude)
	{
		mPosition = new LatLng(latitude, langitude);
	}
	
	/**
	 * Selection is changed only through these two no-argument methods and read back with
	 * getIsSelected.
	 */
	public void setIsSelected()
	{
		isSelected = true;
	}
	
	public void resetIsSelected()
	{
		isSelected = false;
	}
	
	public boolean getIsSelected()
	{
		return isSelected;
	}
	
	public boolean isCurrentLocation() {
		return isCurrentLocation;
	}

	public void setCurrentLocation(boolean isCurrentLocation) {
		this.isCurrentLocation = isCurrentLocation;
	}
	public char getType() {
		return type;
	}



	public void setType(char type) {
		this.type = type;
	}



	/**
	 * True only for 'y' or 'Y'; 'n', any other letter and the unset default all count as not
	 * available.
	 */
	public boolean isParkingAvaialable() {
		return (parkingAvaialable=='y' || parkingAvaialable=='Y');
	}
	public char getParkingAvaialable() {
		return parkingAvaialable;
	}


	public void setParkingAvaialable(char parkingAvaialable) {
		this.parkingAvaialable = parkingAvaialable;
	}


	public String getParkingId() {
		return parkingId;
	}


	public void setParkingId(String parkingId) {
		this.parkingId = parkingId;
	}

	@Override
	public boolean equals(Object o){
		boolean status=false;
		if(o!=null)
		{
			if(o instanceof ParkingDetail)
			{
				ParkingDetail parkingDetail =(ParkingDetail)o;
				if(parkingDetail.getParkingId()==null && getParkingId()==null)
				{
					System.out.println("Both parkingDetail parking id are null");
					status =true;
				}else if(parkingDetail.getParkingId()==null || getParkingId()==null )
				{
					System.out.println("Any one parkingDetail parking id is null");
				}else{
					System.out.println(parkingDetail+":"+parkingDetail.getParkingId()+":"+getParkingId());
					status = parkingDetail.getParkingId().equals(getParkingId());
				}
			}else{
				System.out.println("Instance is not ParkingDetail");
			}
		}
		return status;
	}

	@Override
	public int hashCode(){
		
		// Kept in step with equals: equal ids give equal String hashes, and all null-id objects
		// share hash 0 since they all compare equal.
		return parkingId == null ? 0 : parkingId.hashCode();
	}


	public String getParkingGroupId() {
		return parkingGroupId;
	}


	public void setParkingGroupId(String parkingGroupId) {
		this.parkingGroupId = parkingGroupId;
	}


	public String[] getParkingAttribute() {
		return parkingAttribute;
	}


	public void setParkingAttribute(String[] parkingAttribute) {
		this.parkingAttribute = parkingAttribute;
	}


	public long getBookingDifferenceTime() {
		return bookingDifferenceTime;
	}


	/**
	 * Stored as given with no fallback for zero, unlike FavoriteLocationBean, so it stays 0 if
	 * never set.
	 */
	public void setBookingDifferenceTime(long bookingDifferenceTime) {
		this.bookingDifferenceTime = bookingDifferenceTime;
	}
	
	
}
