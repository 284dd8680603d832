/*
 * Shows one parking location's details from a string list passed in the launching intent, and
 * sends the user on to booking, sign-in, favorites, a wish-list request or directions. onCreate
 * reads the extras, sends an analytics event, fills the rate rows and loads the image. It then
 * picks one of two layouts: locations found in MainActivity.avaliableBookingLocation get a booking
 * button and a live status fetch, and all others get a capacity view and an interest request.
 * Sign-in and booking screens are started for a result, and onActivityResult resumes the
 * interrupted action from the request code and the user id re-read from preferences.
 * favouriteLocation carries a pending favorite change across the sign-in round trip.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.soldevex.db.helper.DatabaseHelper;
import com.soldevex.main.util.SystemUiHider;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.ParkingRate;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.GetParkingStatusBackGroud;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.RequireParkingLocationAsyncTask;
import com.welnetor.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * preferencesManager is not declared in this class, so it comes from BaseActivity or one of its
 * ancestors; every method here reassigns it before reading values.
 */
public class ParkingDetailActivity extends BaseActivity{
	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;
	private SystemUiHider mSystemUiHider;
	public static final String PARKING_NAME_KEY = "ParkingName";
	public static final String TIME_GAP_KEY = "TimeGap";
	public static final String USER_ID_KEY="USER_ID";
	/**
	 * Request codes for startActivityForResult. onActivityResult continues a booking for 111 and
	 * 112, while 113 is sent from the reservation dialog's button.
	 */
	public static final int REGISTRATION_ACTIVITY_REQURST_CODE = 111;
	public static final int BOOKING_ACTIVITY_REQURST_CODE = 112;
	public static final int REGISTRATION_ACTIVITY_FOR_MY_REGISTRATION_REQURST_CODE = 113;
	public static final int REGISTRATION_ACTIVITY_FOR_MY_PROFILE_REQURST_CODE = 114;
	protected static final int REQUEST_CODE_GETDIRECTION_ACTIVITY = 125;

	/**
	 * Set from data index 8 in onCreate and read by onActivityResult and the reservation dialog.
	 * Inside onCreate a local of the same name shadows it, and the listeners there capture that
	 * local, which holds the same value.
	 */
	public String parkingId;

	private GoogleAnalytics mGaInstance;

	private Tracker mGaTracker;

	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			return false;
		}
	};
	HttpURLConnection httpConn;
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Static so that the static cancelImageLoading can reach it. Every instance overwrites it when
	 * it loads its image.
	 */
	private static Picasso picassoImageTask;
	/**
	 * Taken from data index 9 and passed to the sign-in and booking screens under TIME_GAP_KEY.
	 */
	private String TIME_GAP ;
	private String[] latlong;
	/**
	 * Static and shared across instances; onDestroy clears it only if it still refers to this
	 * instance's view, so a newer instance's view is kept.
	 */
	public static ImageView img;
	private String userId;

	private CommonDialog commonDialog;

	private Dialog mDialog;
	private TextView mConfirmationNumber;
	private TextView mParkingName;
	private TextView mGuestName;
	private TextView mCarRegistrationNumber;
	private TextView mBookingDate;
	private TextView mBookingTiming;
	private TextView mParkingAddress;
	private TextView mGuestMobile;
	/**
	 * The "ParkingData" extra. The code reads positions 0 (name), 2 (image id), 3 (title), 5
	 * (price), 8 (parking id) and 9 (time gap), so the list must hold at least ten entries.
	 */
	private ArrayList<String> data;

	private FavoriteUtils favoriteUtils;

	/**
	 * Parking id of a favorite change waiting for sign-in. It is set on every checkbox change and
	 * cleared in onActivityResult once handled.
	 */
	private String favouriteLocation;

	private Button button;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content layout, so it must run before any findViewById call below.
		setSoldeVexActivityView(R.layout.activity_parking_detail,"Parking Detail",true);
	
		preferencesManager = PreferencesManager.getInstance(this);

		// An empty string means "not signed in"; every login check in this class compares against
		// "".
		userId=preferencesManager.getValue(USER_ID_KEY, "");

		commonDialog = new CommonDialog();
		favoriteUtils =new FavoriteUtils(this);

		img = (ImageView) findViewById(R.id.parking_image);


		Bundle b = getIntent().getExtras();
		// Without extras the detail views stay unfilled and latlong stays null, so the direction
		// button attached further down does nothing when tapped.
		if( b != null )
		{
			latlong = (String[]) b.get("LatLong");
			data=b.getStringArrayList("ParkingData");
			// A missing "ParkingData" extra or a list shorter than ten entries throws here.
			this.TIME_GAP=data.get(9);
		
			//for analytics
			Map<String, String> screenEvent = new HashMap<String, String>();
			screenEvent.put("&ec", "Screen");
			screenEvent.put("&ea", "ParkingDetailActivity");
			screenEvent.put("&el",data.get(8)+","+data.get(0));
			screenEvent.put("&ev", null);
			String mobNo =preferencesManager.getValue(JPConstant.MOBILE_NO, "");
			// The event label joins parking id, name and the stored mobile number, for example
			// "P7,Central Lot , " when no number is saved.
			EasyTracker.getInstance(this).send(MapBuilder
					.createEvent("Screen", "ParkingDetailActivity", data.get(8)+","+data.get(0)+" , "+mobNo, null).build());	
			System.out.println("Sending :" +data.get(8)+","+data.get(0));

			final SpannableString s = 
					new SpannableString("\t" + data.get(0)); 
			s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			TextView txt = (TextView) findViewById(R.id.txt);
			
			txt.setText(data.get(0)); 

			TextView txtTitle = (TextView) findViewById(R.id.txv_parking_loc_name);
			txtTitle.setText(data.get(3));
			
			String imageId = data.get(2);

			String miniMum=data.get(4);

			String price=data.get(5);

			String parkingId=data.get(8);
			
			this.parkingId = parkingId;



			final ArrayList<ParkingRate> parkingRatesList = new ArrayList<ParkingRate>();


			// Only one rate row is built, "Four Wheeler" with the price from index 5, but the loop
			// below renders any number of rows.
			parkingRatesList.add(new ParkingRate("Four Wheeler",price));

			
			LinearLayout rateRowRoot = (LinearLayout)this.findViewById(R.id.linear_rate_rows_root);

			LayoutInflater layoutInflater = this.getLayoutInflater();

			for(int i = 0; i < parkingRatesList.size(); i++)
			{
				ParkingRate parkingRate = parkingRatesList.get(i);
				View parkingRateRow = layoutInflater.inflate(R.layout.layout_parking_rate_row, rateRowRoot, false);

				TextView parkingTimeTextView = (TextView)parkingRateRow.findViewById(R.id.txv_parking_time);
				parkingTimeTextView.setText(parkingRate.getParkingTime());
				String symbol = "";
				// Whole-number charges such as "50" get the rupee symbol in front. Text such as
				// "Free" or "40.5" makes parseInt throw, so it is shown with only a leading space.
				try
				{
					// show the rupee symbol only for numeric charges
					Integer.parseInt(parkingRate.getParkingCharges());
					symbol =this.getResources().getString(R.string.rupee_Symbol);
				}catch(Exception ex)
				{

				}
				TextView parkingChargesTextView = (TextView)parkingRateRow.findViewById(R.id.txv_parking_charges);
				parkingChargesTextView.setText(symbol + " " + parkingRate.getParkingCharges());
				rateRowRoot.addView(parkingRateRow);
			}

			TextView parkCarButton=(TextView)findViewById(R.id.txv_btn_park_your_car);
			
			TextView parkingAvalCapLable=(TextView)findViewById(R.id.txv_parking_aval_cap);
			
			LinearLayout parkingCapacityLayout =(LinearLayout)findViewById(R.id.layout_parking_capacity);
			
			LinearLayout parkingAvalLayout =(LinearLayout)findViewById(R.id.layout_parking_availablity);
			LinearLayout llyExtraCharges =(LinearLayout)findViewById(R.id.llyExtraCharges);
			
			LinearLayout llyContainer= (LinearLayout)findViewById(R.id.llyContainer);
			
			// USER_TYPE defaults to "1"; any other stored type hides the whole booking button
			// layout.
			if(!preferencesManager.getValue("USER_TYPE","1").equals("1"))
			{
				findViewById(R.id.layout_parking_button).setVisibility(View.GONE);
			}
			
			// A null id or an id present in the bookable-location map takes the booking branch;
			// any other id takes the wish-list branch with capacity instead of availability.
			if(parkingId ==null || MainActivity.avaliableBookingLocation.containsKey(parkingId))
			{
				
				llyContainer.setVisibility(View.GONE);
				parkingAvalCapLable.setText("Parking Availablity");
				parkCarButton.setVisibility(View.VISIBLE);
				parkingCapacityLayout.setVisibility(View.GONE);
				parkingAvalLayout.setVisibility(View.VISIBLE);
				llyExtraCharges.setVisibility(View.VISIBLE);
				
				
				//Parking Button
				parkCarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A signed-out user goes to sign-in with request 111, and onActivityResult
						// opens BookParkActivity once a user id has been saved.
						if(userId.equals(""))
						{
							// user is  not login
							Intent intent = new Intent(getApplicationContext(),MobileAuthenticationActivity.class);

							intent.putExtra(PARKING_NAME_KEY,parkingId);
							intent.putExtra(TIME_GAP_KEY,TIME_GAP);
							intent.putExtra("REQUEST_CODE", REGISTRATION_ACTIVITY_REQURST_CODE);
							startActivityForResult(intent , REGISTRATION_ACTIVITY_REQURST_CODE);
						}
						else
						{
							long lastBookingTime =preferencesManager.getValue("LAST_BOOKING_DATE", 0L);
							Calendar calLast = null;
							if(lastBookingTime != 0L)
							{
								calLast = Calendar.getInstance();
								calLast.setTime(new Date(lastBookingTime));
							}
							Intent intent = new Intent(getApplicationContext(),BookParkActivity.class);
							intent.putExtra(PARKING_NAME_KEY,parkingId);
							intent.putExtra(USER_ID_KEY,userId);
							intent.putExtra(TIME_GAP_KEY,TIME_GAP);
							startActivityForResult(intent , BOOKING_ACTIVITY_REQURST_CODE);
						}
					}
				});

				
				System.out.println("Parking Id : " + parkingId);
				RelativeLayout parkingStatusBar =(RelativeLayout)findViewById(R.id.parking_status_bar);
				TextView txvParkingAvailability =(TextView)findViewById(R.id.txv_parking_availability);

				// The placeholder text is shown and the status bar is hidden until
				// GetParkingStatusBackGroud, which is given both views and the id, finishes. The
				// same sequence runs again after a successful booking.
				txvParkingAvailability.setText("Getting Parking Availablitiy.....");
				parkingStatusBar.setVisibility(View.GONE);


				new GetParkingStatusBackGroud(this,parkingStatusBar,txvParkingAvailability,parkingId) .execute();

				
			}else
			{
				llyContainer.setVisibility(View.VISIBLE);
				llyExtraCharges.setVisibility(View.GONE);
				parkCarButton.setText("Add to Wish List");
				parkingAvalCapLable.setText("Parking Capacity");
				parkingCapacityLayout.setVisibility(View.VISIBLE);
				parkingAvalLayout.setVisibility(View.GONE);
				
				// The local database is checked once, so a location already marked as interesting
				// starts with the green "Will Reserve Soon." button. The database is closed right
				// after.
				DatabaseHelper db =new DatabaseHelper(this);
				if(db.isInIntrested(parkingId))
				{
					parkCarButton.setText("Will Reserve Soon.");
					parkCarButton.setBackground(getResources().getDrawable(R.drawable.green_round_rect_btn));
				}
				db.closeDB();
						
				try {
					// If the lookup throws UnsupportedEncodingException, no capacity row is added.
					// A null four-wheeler capacity is shown as "N/A".
					ParkingDetail pd=SoldeVexLandingAction.getSoldeVexLandingAction(this).getParkingLocationById(parkingId);
					
					final ArrayList<ParkingRate> parkingCapacityList = new ArrayList<ParkingRate>();
					

					parkingCapacityList.add(new ParkingRate("Four Wheeler",pd.getFourWCapacity()));
					
					
					LinearLayout capacityRowRoot = (LinearLayout)this.findViewById(R.id.layout_parking_capacity);

					LayoutInflater capacityLayoutInflater = this.getLayoutInflater();

					for(int i = 0; i < parkingCapacityList.size(); i++)
					{
						ParkingRate parkingRate = parkingCapacityList.get(i);
						View parkingCapacityRow = capacityLayoutInflater.inflate(R.layout.layout_parking_rate_row, capacityRowRoot, false);

						TextView parkingTimeTextView = (TextView)parkingCapacityRow.findViewById(R.id.txv_parking_time);
						parkingTimeTextView.setText(parkingRate.getParkingTime());
						TextView parkingChargesTextView = (TextView)parkingCapacityRow.findViewById(R.id.txv_parking_charges);
						parkingChargesTextView.setText(parkingRate.getParkingCharges()==null?"N/A":parkingRate.getParkingCharges());
						capacityRowRoot.addView(parkingCapacityRow);
					}
				
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				parkCarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 preferencesManager = PreferencesManager.getInstance(ParkingDetailActivity.this);
						 // Login-specific keys win; the plain USER_PHONE and USER_EMAIL values are
						 // the fallback, then "".
						 String mobileNo =preferencesManager.getValue("LOGIN_USER_PHONE",preferencesManager.getValue("USER_PHONE",""));
						 String emailId =preferencesManager.getValue("LOGIN_USER_EMAIL",preferencesManager.getValue("USER_EMAIL",""));
						
						 DatabaseHelper db =new DatabaseHelper(ParkingDetailActivity.this);
						 // A request is sent only when the location is not yet in the interested
						 // table, but the button turns green either way. Mobile and email are
						 // URL-encoded, while the parking and user ids are appended as they are.
						 if(!db.isInIntrested(parkingId)){
						 String url;
						try {
							url ="http://parking-service.example:8080/SoldeVex/api/requireParkingLocation/"
							 +"?mobileNo="+URLEncoder.encode(mobileNo, "UTF-8")
							 +"&emailId="+URLEncoder.encode(emailId, "UTF-8")+"&parkingID="+parkingId
							 +"&userId="+userId;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								// This branch uses the one-argument URLEncoder.encode and sends
								// the phone under userName instead of mobileNo.
								url ="http://parking-service.example:8080/SoldeVex/api/requireParkingLocation/"
										 +"?userName="+URLEncoder.encode(mobileNo)
										 +"&emailId="+URLEncoder.encode(emailId)+"&parkingID="+parkingId
										 +"&userId="+userId;
							}
						// The request runs in the background, and the thank-you dialog appears at
						// once without waiting for its outcome.
						new RequireParkingLocationAsyncTask(ParkingDetailActivity.this,parkingId).execute(url);
						commonDialog.showAlertDialog(ParkingDetailActivity.this, "OK", null, getResources().getString(R.string.showing_interest_text), "Thanks", null);
					}
						 db.closeDB();
							 
						 parkCarButton.setBackground(getResources().getDrawable(R.drawable.green_round_rect_btn));
						 parkCarButton.setText("Will Reserve Soon.");
					}
				});

			}
			
			
			
			// An image id of "NoImage" or the literal n\a (any case) shows the bundled default.
			// Any other id is loaded from the server as id plus ".jpg", scaled to the view,
			// bypassing Picasso's memory cache, with the default as placeholder.
			if(!imageId.equalsIgnoreCase("NoImage") && !imageId.equalsIgnoreCase("n\\a"))
			{
				final String ref ="http://parking-service.example:8080/SoldeVex/ParkingImageMobile/"+imageId+".jpg";
				picassoImageTask = Picasso.with(this);

				System.out.println("imageId : " +ref);
				Drawable defaultImage = getResources().getDrawable(R.drawable.res_default);
				picassoImageTask.load(ref).skipMemoryCache().fit().placeholder(defaultImage).into(img);
			}else
			{
				picassoImageTask = Picasso.with(this);
				picassoImageTask.load(R.drawable.res_default).skipMemoryCache().fit().into(img);
				System.out.println("No Image");
			}
			final CheckBox addToFavObj=(CheckBox)findViewById(R.id.add_to_fav);
			// The checked state is set before the listener is attached, so restoring it never
			// triggers an add or a remove.
			addToFavObj.setChecked(favoriteUtils.isContain(parkingId));
			addToFavObj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The id is stored first so onActivityResult knows which location to change
					// after sign-in. The braceless else-pairs split on isChecked, and each side
					// either opens sign-in or updates favorites directly. While signed out, the
					// checkbox stays toggled even though nothing is saved yet.
					favouriteLocation=parkingId;
					if(isChecked)
						if("".equals(userId)){
							// user is not logged in
							Intent intent = new Intent(getApplicationContext(),MobileAuthenticationActivity.class);
							startActivityForResult(intent , JPConstant.REGISTRATION_ACTIVITY_FOR_ADD_FAVORITE_REQURST_CODE);
						}else
						{
							favoriteUtils.addFavorite(parkingId, userId);
							System.out.println("Add to Favorite : " +parkingId);
						}
					else
						if("".equals(userId)){
							// user is not logged in
							Intent intent = new Intent(getApplicationContext(),MobileAuthenticationActivity.class);
							startActivityForResult(intent , JPConstant.REGISTRATION_ACTIVITY_FOR_REMOVE_FAVORITE_REQURST_CODE);
						}else
						{
							favoriteUtils.removeFavorite(parkingId, userId);
							System.out.println("Remove to Favorite : " +parkingId);
						}
				}
			});
		}


			addListenerOnButton();

			// Wired whether or not extras were present; the null check covers layouts without this
			// view.
			ImageView buttonGetDirection = (ImageView)findViewById(R.id.get_direction);
			if(buttonGetDirection != null)
			{
				buttonGetDirection.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(latlong != null)
						{

							Intent intent = new Intent(ParkingDetailActivity.this,GetDirectionActivity.class);
							// Passes the coordinate array under "getDirection", plus the name and
							// id from data indices 0 and 8 when the list exists.
							intent.putExtra("getDirection",latlong);
							if(data != null)
							{
								intent.putExtra("ParkingName",data.get(0));
								intent.putExtra("ParkingID",data.get(8));
								

							}
							startActivity(intent);
						}
					}
				});
			}
		}








		private void showParkingRequestDialog(String mobileNo, String emailId) {


		}


		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			System.out.println("Result Code : " +resultCode + " requestCode:"+requestCode);

			// After sign-in for a booking, the user id is re-read; if it is still empty, for
			// example because the user backed out, nothing further happens.
			if(requestCode ==REGISTRATION_ACTIVITY_REQURST_CODE )
			{ 
				preferencesManager = PreferencesManager.getInstance(this);
				userId=preferencesManager.getValue(USER_ID_KEY, "");
				System.out.println("userId : " +userId);
				if(!userId.equals(""))
				{
					Intent intent = new Intent(getApplicationContext(),BookParkActivity.class);
					intent.putExtra(PARKING_NAME_KEY,parkingId);
					intent.putExtra(TIME_GAP_KEY,TIME_GAP);
					intent.putExtra(USER_ID_KEY,userId);
					startActivityForResult(intent , BOOKING_ACTIVITY_REQURST_CODE);
				}

			}else if(requestCode ==BOOKING_ACTIVITY_REQURST_CODE)
			{
				System.out.println("BOOKING_ACTIVITY resultCode : " + resultCode );
				// A successful booking refreshes availability with the same hidden-bar sequence as
				// onCreate. A result code of 2 closes this screen as well.
				if(resultCode == RESULT_OK)
				{
					Bundle extra = data.getExtras();
					if(extra !=null)
					{
						String bookingId =extra.getString("BOOKING_ID");
						String bookingDate  =extra.getString("BOOKING_START_DATE");
						String bookingTime  =extra.getString("BOOKING_START_TIME");

					}
					RelativeLayout parkingStatusBar =(RelativeLayout)findViewById(R.id.parking_status_bar);
					TextView txvParkingAvailability =(TextView)findViewById(R.id.txv_parking_availability);

					txvParkingAvailability.setText("Getting Parking Availablitiy.....");
					parkingStatusBar.setVisibility(View.GONE);


					new GetParkingStatusBackGroud(this,parkingStatusBar,txvParkingAvailability,parkingId) .execute();
				}else if(resultCode == 2)
				{
					finish();
				}

			}else if(requestCode==JPConstant.REGISTRATION_ACTIVITY_FOR_ADD_FAVORITE_REQURST_CODE){
				// The pending favorite is added only when one is recorded, sign-in returned
				// RESULT_OK and a user id now exists. It is cleared in any case, so a repeated
				// result does nothing.
				if(favouriteLocation!=null){
					preferencesManager = PreferencesManager.getInstance(this);
					userId=preferencesManager.getValue(USER_ID_KEY, "");
					if(resultCode == RESULT_OK && !"".equals(userId)){
						favoriteUtils.addFavorite(favouriteLocation, userId);
					}
					favouriteLocation=null;
				}
			}else if(requestCode==JPConstant.REGISTRATION_ACTIVITY_FOR_REMOVE_FAVORITE_REQURST_CODE){
				// Same rule as the add branch, applied to removal.
				if(favouriteLocation!=null){
					preferencesManager = PreferencesManager.getInstance(this);
					userId=preferencesManager.getValue(USER_ID_KEY, "");
					if(resultCode ==RESULT_OK && !"".equals(userId)){
						favoriteUtils.removeFavorite(favouriteLocation, userId);
					}
					favouriteLocation=null;
				}
			}

		}


		/**
		 * Builds a reservation summary dialog from the arguments, stored profile values and the
		 * parking record; null arguments show "UnKnown". mDialog is kept so onDestroy can dismiss
		 * it, and both buttons dismiss it and finish this activity.
		 */
		public void showReservationDetailDialog(Context mContext,String bookingId,String bookingDate,String bookingTime) {
			try{

				mDialog = new Dialog(mContext);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.reservation_popup);
				mDialog.setTitle(null);


				mConfirmationNumber = (TextView)mDialog.findViewById(R.id.conf_number_txt);
				mParkingName = (TextView)mDialog.findViewById(R.id.parking_name_txt);
				mGuestName = (TextView)mDialog.findViewById(R.id.guest_name_txt);
				mCarRegistrationNumber = (TextView)mDialog.findViewById(R.id.car_reg_number_txt);
				mBookingDate = (TextView)mDialog.findViewById(R.id.booking_date_txt);
				mBookingTiming = (TextView)mDialog.findViewById(R.id.booking_time_txt);
				mParkingAddress = (TextView)mDialog.findViewById(R.id.parking_address_txt);
				mGuestMobile = (TextView)mDialog.findViewById(R.id.guest_mobile_txt);
			
			
				// If this lookup throws, the catch below is reached before show(), so no dialog
				// appears.
				ParkingDetail parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(this).getParkingLocationById(parkingId);

				if(bookingId!=null)
					mConfirmationNumber.setText(bookingId);
				else
					mConfirmationNumber.setText("UnKnown");

				preferencesManager =PreferencesManager.getInstance(this);
				// Here the plain USER_PHONE key is tried before LOGIN_USER_PHONE, the opposite
				// order to the interest request, with "XXXXXX" as last fallback.
				mGuestMobile.setText(preferencesManager.getValue("USER_PHONE", preferencesManager.getValue("LOGIN_USER_PHONE", "XXXXXX")));

				mParkingName.setText(parkingDetail.getParkingName());


				mGuestName.setText(preferencesManager.getValue("USER_NAME", preferencesManager.getValue("LOGIN_USER_NAME", "")));
				mCarRegistrationNumber.setText(preferencesManager.getValue("USER_CAR_NO", preferencesManager.getValue("LOGIN_USER_CAR_NO_KEY", "")));

				if (bookingDate != null)
					mBookingDate.setText(bookingDate);
				else
					mBookingDate.setText("UnKnown");
				if(bookingTime !=null)
					mBookingTiming.setText(bookingTime);
				else
					mBookingTiming.setText("UnKnown");

				mParkingAddress.setText(parkingDetail.getAddress());


				TextView buttonSearch =(TextView)mDialog.findViewById(R.id.buttonSearch);
				buttonSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						mDialog.dismiss();
						finish();
					}
				});

				TextView buttonMyReservation = (TextView)mDialog.findViewById(R.id.buttonMyReservation);
				buttonMyReservation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						preferencesManager = PreferencesManager.getInstance(ParkingDetailActivity.this);
						String userId=preferencesManager.getValue(USER_ID_KEY, "");
						// A signed-out user is sent to sign-in with request 113, but finish() runs
						// right after, so this activity is already finishing.
						if(userId.equals(""))
						{
							// user is  not login
							Intent intent = new Intent(getApplicationContext(),MobileAuthenticationActivity.class);
							startActivityForResult(intent ,REGISTRATION_ACTIVITY_FOR_MY_REGISTRATION_REQURST_CODE);
						}else
						{
							Intent i =new Intent(mContext,BookingListActivity.class);
							startActivity(i);
						}
						mDialog.dismiss();
						finish();
					}
				});
				mDialog.show();

			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void setupActionBar() {
			// Up navigation is enabled only on Honeycomb or later; the title is set on every
			// version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			getSupportActionBar().setTitle("Parking Details");
		}

		/**
		 * Schedules mHideRunnable in [delay] milliseconds, canceling any
		 * previously scheduled calls.
		 */
		private void delayedHide(int delayMillis) {
			mHideHandler.removeCallbacks(mHideRunnable);
			mHideHandler.postDelayed(mHideRunnable, delayMillis);
		}

		public void addListenerOnButton() {
		}

		/**
		 * Opens a GET connection that follows redirects. It returns the body stream only on HTTP
		 * 200 and null for any other status. Non-HTTP URLs are rejected up front, and any failure
		 * while connecting is rethrown as IOException("Error connecting").
		 */
		private InputStream OpenHttpConnection(String urlString) 
				throws IOException
				{
			InputStream in = null;
			int response = -1;

			URL url = new URL(urlString); 
			URLConnection conn = url.openConnection();

			if (!(conn instanceof HttpURLConnection))                     
				throw new IOException("Not an HTTP connection");

			try{
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				httpConn.setRequestMethod("GET");
				httpConn.connect(); 
				response = httpConn.getResponseCode();                 
				if (response == HttpURLConnection.HTTP_OK) {
					in = httpConn.getInputStream();                                 
				}                     
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				throw new IOException("Error connecting");            
			}
			return in;     
			}

		/**
		 * Decodes a bitmap from OpenHttpConnection's stream and closes it; an IOException is
		 * printed and null is returned.
		 */
		private Bitmap DownloadImage(String URL)
		{        
			Bitmap bitmap = null;
			InputStream in = null;        
			try {
				in = OpenHttpConnection(URL);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return bitmap;                
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			item.getItemId();

			return super.onOptionsItemSelected(item);
		}
		public void showSettingsAlert(String option){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			// Setting Dialog Title
			alertDialog.setTitle("Setting");

			// Setting Dialog Message
			alertDialog.setMessage("Current Seleted Option is : "+option);

			// Showing Alert Message
			alertDialog.show();
		}
		
		
		


		/**
		 * Dismisses the reservation dialog so its window does not outlive the activity, and
		 * cancels any pending image request for this screen's view. The static img is cleared only
		 * if it still points at that view.
		 */
		@Override
		protected void onDestroy() {
			
			super.onDestroy();
			if(mDialog!=null)
			{
				mDialog.dismiss();
				mDialog = null;
			}
			if(picassoImageTask!=null)
				picassoImageTask.cancelRequest((ImageView) findViewById(R.id.parking_image));
			if(img == findViewById(R.id.parking_image))
				img = null;
		}
		
		
		/**
		 * Cancels the image request for whichever view img currently holds; it does nothing if no
		 * instance has created the Picasso handle yet.
		 */
		public static void cancelImageLoading()
		{
			if( picassoImageTask!=null)
				picassoImageTask.cancelRequest(img);
		}

		
		@Override
		protected void onStart() {
			super.onStart();
			// activityStart here and activityStop in onStop bracket the time this screen is
			// visible for EasyTracker.
			EasyTracker.getInstance(this).activityStart(this); 
		}

		@Override
		protected void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
