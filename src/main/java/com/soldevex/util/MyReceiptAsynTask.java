/*
 * Turns the finished GET reply into Receipts objects and then always reports back through the
 * activity's callback. It does so even when the reply is missing or only partly readable.
 */
package com.soldevex.util;

import android.app.Activity;

import com.soldevex.model.Receipts;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fetches the user's receipts (getReceipt): a JSON object keyed by receipt number, each value an
 * object of receipt fields. Hands the Receipts and their count to the activity, which must
 * implement OnAdminDetailTaskCompelte; the list is empty, never null, when nothing came.
 */
public class MyReceiptAsynTask extends HttpGetAsynTask {
	private OnAdminDetailTaskCompelte callBack;
	private ArrayList<Object> dataList = new ArrayList<Object>();

	public MyReceiptAsynTask(Activity act) {
		super(act, false);
		// The cast fails with ClassCastException when the task is built if the activity doesn't
		// implement the callback, before the task can be executed.
		this.callBack = (OnAdminDetailTaskCompelte) act;
	}

	@Override
	protected void onResult() {
		if (result != null) {
			try {
				JSONObject receipts = new JSONObject(result);
				Iterator<String> keys = receipts.keys();
				while (keys.hasNext()) {
					// The outer keys are used only to step through the object; each receipt's
					// number is read from its own receiptNumber field.
					JSONObject json = receipts.getJSONObject(keys.next());
					Receipts receipt = new Receipts();
					// A receipt missing any of these seven string fields throws JSONException and
					// ends the loop, but the receipts already added stay in dataList and are still
					// delivered.
					receipt.setReceiptNumber(json.getString("receiptNumber"));
					receipt.setBookingStartTime(json.getString("bookingStartTime"));
					receipt.setBookingEndTime(json.getString("bookingEndTime"));
					receipt.setTransactionId(json.getString("transactionId"));
					receipt.setUserMobileNumber(json.getString("userMobileNumber"));
					receipt.setParkingLocationName(json.getString("parkingLocationName"));
					receipt.setAmount(json.getString("amount"));
					dataList.add(receipt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This runs on every path, so the caller always gets exactly one call; with a null reply
		// the count is 0.
		callBack.onBackgroungTaskCompelet(dataList, dataList.size());
	}
}
