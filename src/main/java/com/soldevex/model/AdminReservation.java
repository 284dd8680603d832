/*
 * Carries one reservation as Serializable String fields with getters and setters. Unlike a plain
 * bean, every field starts with non-null default text, so an instance whose setters were never
 * called returns that text instead of null.
 */
package com.soldevex.model;

import java.io.Serializable;

public class AdminReservation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each default is a key-like name: some match the field name in upper case, such as BOOKING_ID
	 * returning "BOOKING_ID", and others use camelCase, such as PARKING_SPACE_ID returning
	 * "parkingSpaceId". Code that checks for an unset value must compare against these strings,
	 * not against null.
	 */
	private String BOOKING_START_TIME = "BOOKING_START_TIME";
	private String BOOKING_ID = "BOOKING_ID";
	private String PARKING_SPACE_ID = "parkingSpaceId";
	private String EMAIL_ID = "emailId";
	private String TRANSACTION_ID = "transactionId";
	private String STATUS = "STATUS";
	private String CAR_REG_NO = "carRegNo";
	private String USER_ID = "USER_ID";
	private String BOOKING_END_TIME = "BOOKING_END_TIME";
	private String PARKING_LOC_ID = "PARKING_LOC_ID";
	private String MOBILE_NO = "mobileNo";

	public String getBOOKING_START_TIME() {
		return BOOKING_START_TIME;
	}

	/**
	 * Setters replace the default outright; passing null makes the matching getter return null
	 * from then on.
	 */
	public void setBOOKING_START_TIME(String bOOKING_START_TIME) {
		BOOKING_START_TIME = bOOKING_START_TIME;
	}

	public String getBOOKING_ID() {
		return BOOKING_ID;
	}

	public void setBOOKING_ID(String bOOKING_ID) {
		BOOKING_ID = bOOKING_ID;
	}

	public String getPARKING_SPACE_ID() {
		return PARKING_SPACE_ID;
	}

	public void setPARKING_SPACE_ID(String pARKING_SPACE_ID) {
		PARKING_SPACE_ID = pARKING_SPACE_ID;
	}

	public String getEMAIL_ID() {
		return EMAIL_ID;
	}

	public void setEMAIL_ID(String eMAIL_ID) {
		EMAIL_ID = eMAIL_ID;
	}

	public String getTRANSACTION_ID() {
		return TRANSACTION_ID;
	}

	public void setTRANSACTION_ID(String tRANSACTION_ID) {
		TRANSACTION_ID = tRANSACTION_ID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getCAR_REG_NO() {
		return CAR_REG_NO;
	}

	public void setCAR_REG_NO(String cAR_REG_NO) {
		CAR_REG_NO = cAR_REG_NO;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getBOOKING_END_TIME() {
		return BOOKING_END_TIME;
	}

	public void setBOOKING_END_TIME(String bOOKING_END_TIME) {
		BOOKING_END_TIME = bOOKING_END_TIME;
	}

	public String getPARKING_LOC_ID() {
		return PARKING_LOC_ID;
	}

	public void setPARKING_LOC_ID(String pARKING_LOC_ID) {
		PARKING_LOC_ID = pARKING_LOC_ID;
	}

	public String getMOBILE_NO() {
		return MOBILE_NO;
	}

	public void setMOBILE_NO(String mOBILE_NO) {
		MOBILE_NO = mOBILE_NO;
	}

}
