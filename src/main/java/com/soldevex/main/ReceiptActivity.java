/*
 * Shows one receipt passed in the intent extras as the serializable "receipt_obj": confirmation
 * id, booking date, start and end times, location, mobile number, rupee amount and receipt number.
 * Nothing is filled in when the extras or the object are absent.
 */
package com.soldevex.main;

import android.os.Bundle;
import android.widget.TextView;

import com.soldevex.model.Receipts;
import com.welnetor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReceiptActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_receipt_detail, "My Receipt",true);

		TextView txt_ConfirmationNo = (TextView) findViewById(R.id.txt_ConfirmationNo);
		TextView txt_booking_date = (TextView) findViewById(R.id.txt_booking_date);
		TextView txt_booking_start_time = (TextView) findViewById(R.id.txt_booking_start_time);
		TextView txt_booking_end_time = (TextView) findViewById(R.id.txt_booking_end_time);
		TextView txt = (TextView) findViewById(R.id.txt);
		TextView txv_Mobile = (TextView) findViewById(R.id.txv_Mobile);
		TextView txv_Amount = (TextView) findViewById(R.id.txv_Amount);
		TextView txv_Receipt = (TextView) findViewById(R.id.txv_Receipt);

		Bundle extra = getIntent().getExtras();
		if(extra != null){
			Receipts receipt_obj = (Receipts) extra.getSerializable("receipt_obj");
			if(receipt_obj!=null) {
				txt_ConfirmationNo.setText(receipt_obj.getTransactionId());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				// Start and end times are epoch milliseconds held as strings; Long.parseLong
				// throws on non-numeric text. They are shown in the device's default time zone.
				calendar.setTimeInMillis(Long.parseLong(receipt_obj.getBookingStartTime()));

				txt_booking_date.setText(dateFormat.format(calendar.getTime()));

				// Zero padding turns hour 9 and minute 5 into 09:05.
				txt_booking_start_time.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE)));
				// The same calendar is reused, so the start values must be read before this line
				// overwrites them.
				calendar.setTimeInMillis(Long.parseLong(receipt_obj.getBookingEndTime()));
				txt_booking_end_time.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE)));

				txt.setText(receipt_obj.getParkingLocationName());
				txv_Mobile.setText(receipt_obj.getUserMobileNumber());
				txv_Amount.setText("\u20B9 " + receipt_obj.getAmount());
				txv_Receipt.setText(receipt_obj.getReceiptNumber());
			}
		}

	}

}
