/*
 * Takes payment for a booking whose amount, id and customer details arrive as intent extras. The
 * user can pay through the Paytm SDK or through the Payment activity, which is opened on a
 * checkout URL with request code 500. Every completed outcome ends the activity with result code
 * 700 and an Intent carrying "isSuccess" plus either "txnid" or "errorMsg". Failure paths and the
 * back button start BookingCancelAsynTask on the cancel-booking endpoint with statusCode 9, built
 * from the booking id, a user id and parkingId. The OnBookingDetailTaskCompelte callbacks are
 * empty, so cancellation results are never waited on or shown.
 */
package com.soldevex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.BookingCancelAsynTask;
import com.soldevex.util.OnBookingDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationPaymentActivity extends Activity implements View.OnClickListener,OnBookingDetailTaskCompelte {

	PreferencesManager preferencesManager;
	private Button btnPAYTM,btnOthers;
	private int randomInt = 0;
	private PaytmPGService Service = null;
	private CommonDialog commonDialog;
	private String mBookingID;
	private String parkingId;
	private String carRegNo;
	private String amount;
	private String eMail;
	private String phoneNo;
	private String name;
	private String parkingName;
	private String parkingUrl;
	private String userId;
	private String payuPaymentUrl;
    // Day Today or Tommorow
	private int mSelectedDay;
    boolean isStartTimeSet = false;
    boolean isExitTimeSet = false;
    boolean isDaySet = true;	
	private final int DAY_TODAY = 1;
	private final int DAY_TOMORROW = 2;
	
	private int counterValueToday = 0;
	private int counterValueTommorow = 0;
	private boolean increamentInToday = true;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservation_payment_activity);
		preferencesManager=PreferencesManager.getInstance(this);
		btnPAYTM = (Button) findViewById(R.id.btnPAYTM);
		btnOthers = (Button) findViewById(R.id.btnOthers);
		btnPAYTM.setOnClickListener(this);
		btnOthers.setOnClickListener(this);
		commonDialog=new CommonDialog();
		// Day Today or Tommorow
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		mSelectedDay = DAY_TODAY;

		//Get value from bundle 
		Bundle extras = getIntent().getExtras();
		// Without extras, every booking field stays null.
		if (extras != null) 
		{
			amount = extras.getString("amount");
			mBookingID = extras.getString("bookingId");
			parkingName = extras.getString("parkingName");
			eMail = extras.getString("eMail");
			name = extras.getString("name");
			phoneNo = extras.getString("phoneNo");
			carRegNo = extras.getString("carRegNo");
			userId =  extras.getString("userId");				
			// parkingId takes the parking name, and that is what the cancel requests send as
			// parkingID.
			parkingId = parkingName;
		}
	}
	private final static String CHECKOUT_URL = "http://api-server.example:8080/SoldeVex/proceedToPayu";
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.btnPAYTM:
			PayTMCall(amount,mBookingID);
			break;
		case R.id.btnOthers:
			// The checkout URL carries only the booking id as txnId. The outcome comes back
			// through onActivityResult under request code 500.
			payuPaymentUrl=CHECKOUT_URL+"?txnId="+mBookingID;
			Intent paymentntent= new Intent( ReservationPaymentActivity.this,Payment.class);
			paymentntent.putExtra("url", payuPaymentUrl);
			startActivityForResult(paymentntent, 500);	
			break;
		default:
			break;
		}
	}

	private void PayTMCall(String amount, String bookingId) {
		// This local userId comes from preferences and shadows the field. CUST_ID and every cancel
		// URL inside the callbacks below use it, while onBackPressed and onActivityResult use the
		// field taken from the extras.
		String userId=preferencesManager.getValue("USER_ID","");
		String LoginName=preferencesManager.getValue("LOGIN_USER_NAME", "");
		String LoginEmail=preferencesManager.getValue("LOGIN_USER_EMAIL", "");
		String LoginMobile=preferencesManager.getValue("LOGIN_USER_PHONE", "");
		
		String THEME = "merchant";
		String PAYTM_CHANNEL_ID = "WAP";
		// URLs that generate and verify the Paytm checksum
		PaytmMerchant Merchant = new PaytmMerchant("http://api-server.example:8080/SoldeVex/api/generatePaytmChecksum","http://api-server.example:8080/SoldeVex/api/verifyPaytmChecksum");
		Map<String, String> paramMap = new HashMap<String,String>();
		randomInt = new Random().nextInt(1000);
		paramMap.put("REQUEST_TYPE", "DEFAULT");
		//For Production Environment
		paramMap.put("ORDER_ID", ""+ bookingId);
		paramMap.put("MID", "YOUR_PAYTM_MID");
		paramMap.put("CUST_ID", userId);
		paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID);
		paramMap.put("INDUSTRY_TYPE_ID", "Retail128");
		paramMap.put("WEBSITE", "YOUR_PAYTM_WEBSITE");
		paramMap.put("TXN_AMOUNT", amount);
		paramMap.put("EMAIL", eMail);
		paramMap.put("MOBILE_NO", phoneNo);
		paramMap.put("THEME", THEME);
		PaytmOrder Order = new PaytmOrder(paramMap);
		Service = PaytmPGService.getProductionService();
		Service.initialize(Order, Merchant, null);
		// Each callback that ends the flow sets result 700 and finishes, so the caller always
		// receives the same result code and reads the outcome from the extras.
		Service.startPaymentTransaction(this, false, false,new PaytmPaymentTransactionCallback() {
			@Override
			public void someUIErrorOccurred(String inErrorMessage) {
				Toast.makeText(ReservationPaymentActivity.this,"someUIErrorOccurred", Toast.LENGTH_SHORT).show();
				new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
				Intent data = new Intent();
				data.putExtra("isSuccess", false);
				data.putExtra("errorMsg", "Network Error");
				setResult(700, data);
				finish();
				Log.i("Error", "someUIErrorOccurred :" + inErrorMessage);
			}

			@Override
			public void onTransactionSuccess(Bundle inResponse) {								    // After successful transaction this method gets called.
				Log.i("Error", "onTransactionSuccess :"	+ inResponse);

				Service = null;
				try {
					Intent data = new Intent();
					data.putExtra("isSuccess", true);
					// On success, the bank transaction id from the BANKTXNID key is returned to
					// the caller as "txnid".
					data.putExtra("txnid", inResponse.getString("BANKTXNID"));
					setResult(700, data);
					finish();
				} catch (Exception e) {
				}
			}

			@Override
			public void onTransactionFailure(String inErrorMessage,Bundle inResponse) 
			{
				Service = null;
				// This path uses the bookingId parameter, which onClick fills with mBookingID, so
				// the URL matches the other cancel calls.
				new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+bookingId+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
				Log.i("Error", "onTransactionFailure :" + inErrorMessage);
				Intent data = new Intent();
				data.putExtra("isSuccess", false);
				data.putExtra("errorMsg", inErrorMessage);
				setResult(700, data);
				finish();
			}

			@Override
			public void networkNotAvailable() {											    // If network is not available or connection fails between, then this method gets called.
				new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
				Intent data = new Intent();
				data.putExtra("isSuccess", false);
				data.putExtra("errorMsg", "Network Error");
				setResult(700, data);
				finish();
			}

			@Override
			public void clientAuthenticationFailed(String inErrorMessage) {
				Service = null;
				new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
				Intent data = new Intent();
				data.putExtra("isSuccess", false);
				data.putExtra("errorMsg", inErrorMessage);
				setResult(700, data);
				finish();
				Log.i("Error", "clientAuthenticationFailed :"+  inErrorMessage);
			}

			@Override
			public void onErrorLoadingWebPage(int errorCode,String description, String failingUrl) {
				Service = null;
				Toast.makeText(ReservationPaymentActivity.this,"onErrorLoadingWebPage", Toast.LENGTH_SHORT).show();
				new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
				Intent data = new Intent();
				data.putExtra("isSuccess", false);
				data.putExtra("errorMsg", "Network Error");
				setResult(700, data);
				finish();				
				Log.i("Error", "onErrorLoadingWebPage arg0  :" + errorCode);
				Log.i("Error", "onErrorLoadingWebPage arg1  :" + description);
				Log.i("Error", "onErrorLoadingWebPage arg2  :" + failingUrl);
			}
		});
	}


	@Override
	public void onBackgroungTaskCompelet(Map<String, Map<String, String>> data,
			int count) {

	}

	@Override
	public void onCancelationComplet(boolean result) 
	{
	}
	
	@Override
	public void onBackPressed() 
	{
		// The booking is cancelled before the default back handling finishes the activity. No
		// result is set, so the caller receives RESULT_CANCELED instead of 700.
		new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
		super.onBackPressed();
	}
	
	@Override
	public void onstatusUpdateComplete(boolean result, String data) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Payment reports through result codes. 200 carries JSON in the "data" extra, where status
		// "1" means success with "transactionId" and anything else has "errMsg". 50 carries JSON
		// with "errMsg". 100 carries no data to read. Any other code leaves the activity open.
		if (requestCode == 500) {
			String errMsg = "";
			String status = "";
			boolean isError = false;
			if(resultCode == 200)
			{
				JSONObject js;
				
				String myData = data.getStringExtra("data");
				js = null;
				try {
					js = new JSONObject(myData);
					status = js.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(status.equals("1"))
				{
					Intent dataa = new Intent();
					String transectionId = "";
					try {
						transectionId = js.getString("transactionId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dataa.putExtra("isSuccess", true);
					dataa.putExtra("txnid", transectionId);
					setResult(700, dataa);
					finish();
					
				} 
				else 
				{
				    try {
						// If the JSON has no errMsg, a generic server message is used instead.
						errMsg = js.getString("errMsg");
					} catch (Exception e1) {
						errMsg = "Server issue. Please try again!";
						e1.printStackTrace();
					}
					Intent dataa = new Intent();
					data.putExtra("isSuccess", false);
					data.putExtra("errorMsg", errMsg);
					setResult(700, data);
					finish();
					isError = true;
					
				}
			} else if(resultCode == 50 || resultCode == 100) {
				try {
					// For 100 a cancel request goes out immediately, while for 50 the error text
					// is read from the JSON. Any exception during either step turns the message
					// into "Server Error".
					if(resultCode == 100)
					{
						new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
					} else {
						String myData = data.getStringExtra("data");
						JSONObject js = new JSONObject(myData);
						errMsg = js.getString("errMsg");
					}
					
				} catch (Exception e) {
				    errMsg = "Server Error";
				}
				isError = true;
			}
			
			if(isError)
			{
				// A leading space is added to the message, e.g. "Card declined" becomes " Card
				// declined", before a cancel request is sent and result 700 is returned.
				errMsg = " " + errMsg;
				new BookingCancelAsynTask(ReservationPaymentActivity.this).execute("http://api-server.example:8080/SoldeVex/api/cancelBooking/?transactionId="+mBookingID+"&userId="+userId+"&statusCode=9"+"&parkingID="+parkingId); 
				Intent mydata = new Intent();
				mydata.putExtra("isSuccess", false);
				mydata.putExtra("errorMsg", errMsg);
				setResult(700, mydata);
				finish();
			}
		}

	}
}
