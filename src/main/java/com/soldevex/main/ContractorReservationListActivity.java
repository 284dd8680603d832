/*
 * Shows the reservations for one parking place on one chosen day and lets the user filter them by
 * text. onCreate reads the place id, name and location from the launching Intent. With no stored
 * USER_ID it opens MobileAuthenticationActivity under request code 113; otherwise it starts an
 * AdminReservationAsynTask, passing this activity, whose onBackgroungTaskCompelet fills the list.
 * The shared field currentDate decides which day is loaded: getDate sets it to today on first use,
 * the date picker replaces it through setDate, and every fetch reads it for both the query and the
 * task key.
 */
package com.soldevex.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.main.util.SystemUiHider;
import com.soldevex.obj.JPConstant;
import com.soldevex.ui.adapter.ContractorReservationAdapter;
import com.soldevex.util.AdminReservationAsynTask;
import com.soldevex.util.OnAdminDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ContractorReservationListActivity extends BaseActivity implements OnAdminDetailTaskCompelte {

	private LinearLayout llySearch;
	private Button goBtn;
	private ContractorReservationAdapter contractorReservationAdapter;
	private String userId;
	private TextView parkingTxv;
	int  pageSize = 1;
	private TextView dateTxv;
	private String parking_id;
	private String parkingName;
	private String locName;
	/**
	 * Day being shown, as "yyyy-MM-dd"; stays null until getDate or setDate first runs.
	 */
	private String currentDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parking_id = getIntent().getStringExtra("place_id");
		parkingName = getIntent().getStringExtra("PARKING_NAME");
		locName = getIntent().getStringExtra("PARKING_LOC");
		setSoldeVexActivityView(R.layout.activity_contractor_reservation,
				"My Place Reservations", true);

		goBtn = (Button) findViewById(R.id.goBtn);
		llySearch = (LinearLayout) findViewById(R.id.llySearch);
		preferencesManager = PreferencesManager.getInstance(this);
		userId = preferencesManager.getValue("USER_ID", "");
		// An empty id means nobody is signed in, so loading waits until onActivityResult receives
		// request code 113.
		if (userId.equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					MobileAuthenticationActivity.class);
			startActivityForResult(intent, 113);
		} else {
				// The task key is the place id followed directly by the date with no separator, so
				// place "7" gives "7" plus the ten-character date.
				AdminReservationAsynTask adminReservationAsynTask = new AdminReservationAsynTask(this,parking_id+getDate());
				adminReservationAsynTask.execute("http://api.example:8080/SoldeVex/api/getReservationsByPlaceId/?parkingID="+parking_id+"&parkingDate="+getDate());
		}

		parkingTxv = (TextView) findViewById(R.id.parking);
		dateTxv = (TextView) findViewById(R.id.dateTxv);
		
		parkingTxv.setText(parkingName + ", " + locName);
		
		// getDate here fixes currentDate to today if it is unset, so the label shows the same day
		// the fetch above asked for.
		setDateOnTextView(getDate());
		
		dateTxv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePickerDialog();
			}
		});
		
		

		final EditText searchEdt = (EditText) findViewById(R.id.edt_park_search);
		goBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String key = searchEdt.getText().toString();
				searchEdt.setText(key);
				SystemUiHider.hideKeyboard(ContractorReservationListActivity.this);
				// The adapter is built later in onCreate, before any click can reach this
				// listener, so it is already set here.
				contractorReservationAdapter.getFilter().filter(key);
			}
		});

		// The null check keeps an adapter that onBackgroungTaskCompelet may have built first; both
		// places build it the same way.
		if (contractorReservationAdapter == null)
			contractorReservationAdapter = new ContractorReservationAdapter(
					this, this, R.layout.row_layout_contractor_reservation);
		findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdt.setText("");
				contractorReservationAdapter.getFilter().filter("");
			}
		});

	}
	
	/**
	 * Uses the device's default time zone, and only on the first call; after that it returns the
	 * stored day until setDate replaces it.
	 */
	private String getDate() {
		if(TextUtils.isEmpty(currentDate)){
			Calendar c = Calendar.getInstance();
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	        currentDate = df.format(c.getTime()); 
	       }
		return currentDate;
	}
	
	/**
	 * Keeps the stored day and the label in step, so the next fetch and the visible date always
	 * match.
	 */
	private void setDate(String date){
		currentDate = date;
		setDateOnTextView(date);
	}
	
	/**
	 * Turns "yyyy-MM-dd" into a two-digit day, a short month name and a four-digit year; if
	 * parsing fails the label keeps its old text.
	 */
	private void setDateOnTextView(String date){
		
		try {
			Date date1=  new SimpleDateFormat("yyyy-MM-dd").parse(date);
			SimpleDateFormat sf = new SimpleDateFormat("dd MMM yyyy");
			String dateN = sf.format(date1.getTime());
			dateTxv.setText(dateN);
			} catch (ParseException e) {
			e.printStackTrace();
			}
	}
	
	@SuppressWarnings("deprecation")
	private void showDatePickerDialog() {
		Calendar c = Calendar.getInstance();
		if(!TextUtils.isEmpty(getDate())){
			try {
				c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(getDate()));
			} catch (ParseException e) {
				e.printStackTrace();
		}
		}
       
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
        // adjustment is needed here.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH); 
        DatePickerDialog dpd = new DatePickerDialog(this,
        		new DatePickerDialog.OnDateSetListener() {

			    @Override
			    public void onDateSet(DatePicker view, int year, int monthOfYear,
			            int dayOfMonth) {
			    	// The picker's month is zero-based, so 2 becomes 3 and is padded to "03"; a
			    	// day of 5 becomes "05". This keeps the "yyyy-MM-dd" shape that getDate's
			    	// parsers expect.
			    	int month = monthOfYear + 1;
			    	setDate(year+"-"+(month < 10 ? "0"+month : ""+month )+"-"+(dayOfMonth < 10 ? "0"+dayOfMonth : ""+dayOfMonth ));
			    	// Reloads at once for the newly picked day, reusing the same key scheme and
			    	// query as onCreate.
			    	AdminReservationAsynTask adminReservationAsynTask = new AdminReservationAsynTask(ContractorReservationListActivity.this,parking_id+getDate());
					adminReservationAsynTask.execute("http://api.example:8080/SoldeVex/api/getReservationsByPlaceId/?parkingID="+parking_id+"&parkingDate="+getDate());
			    }
			}, mYear, mMonth, mDay);
        dpd.show();
    } 

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println(requestCode);
		if (data == null) {
			System.out.println("data null");
		} else {
			System.out.println(data);
		}
		// When the reservation screen returns a non-empty CANCEL_OPERATION extra, this list closes
		// as well.
		if (requestCode == JPConstant.REQUEST_CODE_FOR_RESERVATION_ACTIVITY) {
			if (data != null) {
				if (data.getExtras().get("CANCEL_OPERATION") != null) {
					if (!data.getExtras().get("CANCEL_OPERATION").equals(""))
						finish();
				}
			}
		}else if (requestCode == 113) {
		
				// After sign-in returns, re-reads the stored id and loads reservations for the
				// current day.
				userId = preferencesManager.getValue("USER_ID", "");
				AdminReservationAsynTask adminReservationAsynTask = new AdminReservationAsynTask(ContractorReservationListActivity.this,parking_id+getDate());
				adminReservationAsynTask.execute("http://api.example:8080/SoldeVex/api/getReservationsByPlaceId/?parkingID="+parking_id+"&parkingDate="+getDate());
		}
	}

	
	@Override
	public void onBackgroungTaskCompelet(ArrayList<Object> data,int count) {
		TextView noBooking = (TextView) findViewById(R.id.txt_no_booking);
		ListView bookingListView = (ListView) findViewById(R.id.booking_list_view);
		
		if(data!=null&&data.size()!=0){
			llySearch.setVisibility(View.VISIBLE);
			noBooking.setVisibility(View.GONE);
			goBtn.setVisibility(View.VISIBLE);
			bookingListView.setVisibility(View.VISIBLE);
		if (contractorReservationAdapter == null)
			contractorReservationAdapter = new ContractorReservationAdapter(
					this, this, R.layout.row_layout_contractor_reservation);
		contractorReservationAdapter.setData(data);
		contractorReservationAdapter.setlocName(locName);
		contractorReservationAdapter.setparkingName(parkingName);
		contractorReservationAdapter.setBookingDate(getDate());
		bookingListView.setAdapter(contractorReservationAdapter);
		bookingListView.setTextFilterEnabled(true);
		}else{
			noBooking.setVisibility(View.VISIBLE);
			llySearch.setVisibility(View.GONE);
			goBtn.setVisibility(View.GONE);
			bookingListView.setVisibility(View.GONE);
		}
	}	
}
