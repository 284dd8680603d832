/*
 * Shows one reservation passed in through intent extras and lets a checked-in user check out.
 * onCreate fills the labels, picks the visible buttons from the STATUS extra and formats the start
 * and end times. Either checkout button sends a stop request through BookingStartStopAsynTask. The
 * server's JSON reply arrives in onstatusUpdateComplete, which shows a receipt or a failure
 * message. Pressing OK returns CANCEL_OPERATION "DONE" with result code 211 and finishes, which
 * lets the calling list close too.
 */
package com.soldevex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevex.obj.JPConstant;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.BookingStartStopAsynTask;
import com.soldevex.util.OnBookingDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractorRerservationActivity extends BaseActivity implements
		View.OnClickListener, OnBookingDetailTaskCompelte {
	/**
	 * Booking id from the TransactionId extra; it identifies the booking in the checkout request.
	 */
	private String transactionId;
	private String userId;
	private Date bookingStartDate = null;
	private Date bookingEndDate = null;
	private CommonDialog commonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_contractor_reservation_detail,
				"My Reservation", true);
		preferencesManager = PreferencesManager.getInstance(this);
		commonDialog = new CommonDialog();
		TextView txt_detail_booking_id = (TextView) findViewById(R.id.txt_detail_booking_id);
		TextView txt_booking_date = (TextView) findViewById(R.id.txt_booking_date);
		TextView txt_booking_start_time = (TextView) findViewById(R.id.txt_booking_start_time);
		TextView txt_booking_end_time = (TextView) findViewById(R.id.txt_booking_end_time);
		TextView txv_parking_name = (TextView) findViewById(R.id.txt);
		TextView txv_parking_loc_name = (TextView) findViewById(R.id.txv_parking_loc_name);
		Button btn_checkout = (Button) findViewById(R.id.btn_checkout);
		Button btn_checkoutOnSms=(Button) findViewById(R.id.btn_checkoutOnSms);
		TextView txv_checkInfo = (TextView) findViewById(R.id.txv_checkInfo);
		btn_checkout.setOnClickListener(this);
		btn_checkoutOnSms.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			transactionId = bundle.getString("TransactionId");
			txt_detail_booking_id.setText(transactionId);
			// STATUS must be an integer string, because parseInt throws on a missing or
			// non-numeric value.
			int status = Integer.parseInt(bundle.getString("STATUS"));
			// An active booking shows only the info text, and a checked-in booking shows both
			// checkout buttons. Any other status shows neither.
			switch (status) {
			case JPConstant.STATUS_ACTIVE:
				btn_checkout.setVisibility(View.GONE);
				btn_checkoutOnSms.setVisibility(View.GONE);
				txv_checkInfo.setVisibility(View.VISIBLE);
				break;
			case JPConstant.STATUS_CHECK_IN:
				btn_checkout.setVisibility(View.VISIBLE);
				btn_checkoutOnSms.setVisibility(View.VISIBLE);
				txv_checkInfo.setVisibility(View.GONE);
				break;
			default:
				btn_checkout.setVisibility(View.GONE);
				btn_checkoutOnSms.setVisibility(View.GONE);
				txv_checkInfo.setVisibility(View.GONE);
				break;
			}
			// Date extras are expected as "yyyy-MM-dd HH:mm:ss" strings.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			try {
				// The value parsed here is overwritten by the start time below, so the date label
				// shows the raw extra string.
				bookingStartDate = formatter.parse(bundle
						.getString("BOOKING_START_DATE"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_booking_date.setText(bundle.getString("BOOKING_START_DATE"));
			// One Calendar serves both times; each setTime replaces the previous value.
			Calendar cal = Calendar.getInstance();
			try {
				bookingStartDate = formatter.parse(bundle
						.getString("BOOKING_START_TIME"));
				cal.setTime(bookingStartDate);
				// Shows zero-padded hours and minutes, so a time ending in 09:05:30 displays as
				// 09:05.
				txt_booking_start_time.setText(String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));

			} catch (ParseException e1) {
				e1.printStackTrace();
				// If parsing fails, the raw extra string is shown instead.
				txt_booking_start_time.setText(bundle
						.getString("BOOKING_START_TIME"));
			}
			try {
				bookingEndDate = formatter.parse(bundle
						.getString("BOOKING_END_TIME"));

				cal.setTime(bookingEndDate);
				txt_booking_end_time.setText(String.format("%02d:%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
			} catch (ParseException e) {
				e.printStackTrace();
				txt_booking_end_time.setText(bundle
						.getString("BOOKING_END_TIME"));
			}

			txv_parking_name.setText(bundle.getString("PARKING_NAME"));
			txv_parking_loc_name.setText(bundle.getString("PARKING_LOC"));

		}
		// Read after the extras so it is set before any click. It is sent as
		// parkingSubContractorId in the stop request.
		userId = preferencesManager.getValue("USER_ID", "");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons send the same stop request.
		case R.id.btn_checkoutOnSms:
		case R.id.btn_checkout:
			String updateStatusUrl = "http://booking-api.example:8080/SoldeVex/api/addBookingLog/?transactionId="
					+ transactionId
					+ "&operation=stop&parkingSubContractorId="+userId;
			BookingStartStopAsynTask asynTask = new BookingStartStopAsynTask(
					this);
			asynTask.execute(updateStatusUrl);
			break;

		default:
			break;
		}

	}

	/**
	 * Booking-list and cancellation callbacks are not used here; the empty bodies satisfy
	 * OnBookingDetailTaskCompelte.
	 */
	@Override
	public void onBackgroungTaskCompelet(Map<String, Map<String, String>> maps,
			int count) {

	}

	@Override
	public void onCancelationComplet(boolean result) {

	}

	@Override
	public void onstatusUpdateComplete(boolean result, String json) {
		// This default stays when json is null, cannot be parsed, lacks a field or carries a
		// nonzero responseCode.
		String message = ":( Something Went Wrong, Please try Again";
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				String receiptNumber = obj.getString("receiptNumber");
				int charges = obj.getInt("amount"); // charges (in Rs.)
				int responseCode = obj.getInt("responseCode");
				// Only responseCode 0 counts as a checkout. For example, receipt "R1" with amount
				// 50 produces a message ending in the rupee symbol followed by 50.
				if (responseCode == 0) {
					message = "You have Checked out successfully. \n\nReceipt No : "
							+ receiptNumber
							+ "\nAmount Charged : "
							+ getResources().getString(R.string.rupee_Symbol)
							+ charges;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The dialog appears whether or not the checkout succeeded.
		commonDialog.showAlertDialog(this, "OK", null, message,
				"Update Status", new CommonDialog.onDialogActionListener() {

					@Override
					public void onActionPerformed(int action,
							EditText editText) {
						switch (action) {
						// OK returns CANCEL_OPERATION "DONE" with code 211 after either message,
						// then closes the screen.
						case CommonDialog.POSITIVE_BTN:
							Intent intent = new Intent();
							intent.putExtra("CANCEL_OPERATION",
									"DONE");
							setResult(211,
									intent);
							finish();
							break;
						default:
							break;
						}
					}
				});
	}

}
