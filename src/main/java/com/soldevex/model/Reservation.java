/*
 * Carries one booking record as Serializable String fields behind getters and setters: its times,
 * amount, status, car registration, place name, location and coordinates. Every field starts out
 * holding its own name as text, so a fresh instance returns "BOOKING_AMOUNT" from
 * getBOOKING_AMOUNT() rather than null. Because all values are strings, callers must parse times,
 * amounts and coordinates before use.
 */
package com.soldevex.model;

import java.io.Serializable;

public class Reservation implements Serializable {

    /**
     * Kept at 1 and also returned by getSerialversionuid; changing it stops previously serialized
     * Reservation objects from loading, with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The booking start and end times, the booking start date and the parking start and end times
     * are five separate fields. Nothing here keeps them consistent, so setting BOOKING_START_TIME
     * leaves PARKING_START_TIME unchanged.
     */
    private String BOOKING_END_TIME="BOOKING_END_TIME";
    private String BOOKING_ID="BOOKING_ID";
    private String IMAGE_ID="IMAGE_ID";
    private String CAR_REG_NUMBER="CAR_REG_NUMBER";
    private String BOOKING_START_DATE="BOOKING_START_DATE";
    private String PARKING_NAME="PARKING_NAME";
    private String USER_ID="USER_ID";
    private String BOOKING_START_TIME="BOOKING_START_TIME";
    private String STATUS="STATUS";
    private String PARKING_LOC_ID="PARKING_LOC_ID";
    private String PARKING_LOC="PARKING_LOC";
    private String EVENT="EVENT";
    /**
     * Holds text such as "150.00"; its default "BOOKING_AMOUNT" is not a number, so parsing the
     * amount before it is set throws NumberFormatException.
     */
    private String BOOKING_AMOUNT="BOOKING_AMOUNT";
    private String PARKING_START_TIME ="PARKING_START_TIME";
    private String PARKING_END_TIME="PARKING_END_TIME";
    /**
     * LATITUDE and LANGITUDE default to their own names rather than to 0, so an unset coordinate
     * fails to parse as a number.
     */
    private String LATITUDE="LATITUDE";
    private String LANGITUDE="LANGITUDE";

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String lATITUDE) {
        LATITUDE = lATITUDE;
    }

    public String getLANGITUDE() {
        return LANGITUDE;
    }

    public void setLANGITUDE(String lANGITUDE) {
        LANGITUDE = lANGITUDE;
    }

    public String getPARKING_START_TIME() {
        return PARKING_START_TIME;
    }

    public void setPARKING_START_TIME(String pARKING_START_TIME) {
        PARKING_START_TIME = pARKING_START_TIME;
    }

    public String getPARKING_END_TIME() {
        return PARKING_END_TIME;
    }

    public void setPARKING_END_TIME(String pARKING_END_TIME) {
        PARKING_END_TIME = pARKING_END_TIME;
    }

    public String getEVENT() {
        return EVENT;
    }

    public void setEVENT(String eVENT) {
        EVENT = eVENT;
    }

    public String getBOOKING_AMOUNT() {
        return BOOKING_AMOUNT;
    }

    public void setBOOKING_AMOUNT(String bOOKING_AMOUNT) {
        BOOKING_AMOUNT = bOOKING_AMOUNT;
    }

    public String getBOOKING_END_TIME() {
        return BOOKING_END_TIME;
    }

    public void setBOOKING_END_TIME(String bOOKING_END_TIME) {
        BOOKING_END_TIME = bOOKING_END_TIME;
    }

    public String getBOOKING_ID() {
        return BOOKING_ID;
    }

    public void setBOOKING_ID(String bOOKING_ID) {
        BOOKING_ID = bOOKING_ID;
    }

    public String getIMAGE_ID() {
        return IMAGE_ID;
    }

    public void setIMAGE_ID(String iMAGE_ID) {
        IMAGE_ID = iMAGE_ID;
    }

    public String getCAR_REG_NUMBER() {
        return CAR_REG_NUMBER;
    }

    public void setCAR_REG_NUMBER(String cAR_REG_NUMBER) {
        CAR_REG_NUMBER = cAR_REG_NUMBER;
    }

    public String getBOOKING_START_DATE() {
        return BOOKING_START_DATE;
    }

    public void setBOOKING_START_DATE(String bOOKING_START_DATE) {
        BOOKING_START_DATE = bOOKING_START_DATE;
    }

    public String getPARKING_NAME() {
        return PARKING_NAME;
    }

    public void setPARKING_NAME(String pARKING_NAME) {
        PARKING_NAME = pARKING_NAME;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String uSER_ID) {
        USER_ID = uSER_ID;
    }

    public String getBOOKING_START_TIME() {
        return BOOKING_START_TIME;
    }

    public void setBOOKING_START_TIME(String bOOKING_START_TIME) {
        BOOKING_START_TIME = bOOKING_START_TIME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getPARKING_LOC_ID() {
        return PARKING_LOC_ID;
    }

    public void setPARKING_LOC_ID(String pARKING_LOC_ID) {
        PARKING_LOC_ID = pARKING_LOC_ID;
    }

    public String getPARKING_LOC() {
        return PARKING_LOC;
    }

    public void setPARKING_LOC(String pARKING_LOC) {
        PARKING_LOC = pARKING_LOC;
    }

    /**
     * Static, so it reads the class constant without an instance and always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
