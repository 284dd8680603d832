/*
 * A plain Serializable holder whose fields are all strings with getters and setters, so it can
 * travel whole as an intent extra or be written by Java serialization; no value is checked or
 * converted.
 */
package com.soldevex.model;

import java.io.Serializable;

/**
 * A parking receipt. Booking start and end times are epoch milliseconds as text.
 */
public class Receipts implements Serializable {

	/**
	 * A fixed id keeps receipts serialized earlier readable after compatible changes to the class;
	 * changing it makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String receiptNumber;
	private String bookingStartTime;
	private String bookingEndTime;
	private String transactionId;
	private String userMobileNumber;
	private String parkingLocationName;
	/**
	 * Amount is text, so any arithmetic must parse it first.
	 */
	private String amount;

	public String getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public String getBookingStartTime() {
		return bookingStartTime;
	}

	public void setBookingStartTime(String bookingStartTime) {
		this.bookingStartTime = bookingStartTime;
	}

	public String getBookingEndTime() {
		return bookingEndTime;
	}

	public void setBookingEndTime(String bookingEndTime) {
		this.bookingEndTime = bookingEndTime;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getUserMobileNumber() {
		return userMobileNumber;
	}

	public void setUserMobileNumber(String userMobileNumber) {
		this.userMobileNumber = userMobileNumber;
	}

	public String getParkingLocationName() {
		return parkingLocationName;
	}

	public void setParkingLocationName(String parkingLocationName) {
		this.parkingLocationName = parkingLocationName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
