package com.soldevex.obj;

import com.google.android.gms.maps.model.LatLng;

public class ParkingModel {


    /**
     * Map position as a LatLng from the Google Maps library; setting it leaves the latitude and
     * langitude strings untouched, and setting those leaves it untouched.
     */
    private LatLng mPosition;
    private String id;
    private String parkingName;
    private String parkingGroupId;
    private String locId;
    /**
     * Coordinate kept as text beside mPosition; nothing here parses it, so a caller building a
     * LatLng from it must handle null or non-numeric values.
     */
    private String langitude;
    private String latitude;
    private String description;
    private String address;
    private String parkingType;
    /**
     * Capacities, availabilities and weekday/weekend rates for both wheel counts are all strings,
     * so arithmetic needs parsing by the caller; for example, comparing "9" and "10" as strings
     * puts "10" first.
     */
    private String twoWCapacity;
    private String twoWAvailability;
    private String twoWRateWeekdays;
    private String twoWRateWeekend;
    private String fourWCapacity;
    private String fourWAvailability;
    private String fourWRateWeekdays;
    private String fourWRateWeekend;
    private String imageId;
    /**
     * Selection flag, separate from isSelectedYes; setSelected does not update that string.
     */
    private boolean isSelected;
    private boolean isCurrentLocation;
    private char type;
    private char parkingAvaialable;
    /**
     * parkingId, id and locId are independent fields; none is derived from another.
     */
    private String parkingId;
    /**
     * A single string, not linked in code to the parkingAttribute array.
     */
    private String attributes;
    private String parkingTypeSymbol;
    private String owner;
    private String typeOfBuilding;
    private String mobileNo;
    private String locName;
    private String parkingChargeType;
    private String [] parkingAttribute;
    /**
     * Text flag kept apart from the boolean isSelected; each must be set on its own.
     */
    private String isSelectedYes;
    /**
     * setHeader assigns this without "this." because its lowercase parameter does not shadow the
     * capitalised field.
     */
    private String Header;
    

    public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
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

	public String getParkingTypeSymbol() {
		return parkingTypeSymbol;
	}

	public void setParkingTypeSymbol(String parkingTypeSymbol) {
		this.parkingTypeSymbol = parkingTypeSymbol;
	}

	public String getTypeOfBuilding() {
		return typeOfBuilding;
	}

	public void setTypeOfBuilding(String typeOfBuilding) {
		this.typeOfBuilding = typeOfBuilding;
	}

	/**
	 * The accessor names keep the field's m prefix, giving getmPosition and setmPosition.
	 */
	public LatLng getmPosition() {
        return mPosition;
    }

    public void setmPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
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

	public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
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

	public String getParkingGroupId() {
		return parkingGroupId;
	}

	public void setParkingGroupId(String parkingGroupId) {
		this.parkingGroupId = parkingGroupId;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this model's
	 * contents.
	 */
	public String[] getParkingAttribute() {
		return parkingAttribute;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later edits to that array show
	 * through getParkingAttribute.
	 */
	public void setParkingAttribute(String[] parkingAttribute) {
		this.parkingAttribute = parkingAttribute;
	}

	public String getHeader() {
		return Header;
	}

	public void setHeader(String header) {
		Header = header;
	}

	

}
