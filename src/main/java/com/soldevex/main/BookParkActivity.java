/*
 * Reserves a parking slot for today or tomorrow. It pre-fills the user's details and a default
 * start and exit time, downloads the parking's free time windows, and checks the chosen times
 * against them before sending a reserve request. A successful reserve reply opens a price popup.
 * Proceeding from it starts a payment screen, and that screen's result drives bookingConfirm,
 * which sets two reminder alarms, back-fills the stored profile and shows a confirmation dialog.
 * The chosen day is kept as a day-of-month in `day` plus the tab in mSelectedDay, and the times as
 * hour/minute fields with "set" flags; getStartDate and getExitDate rebuild fresh Calendars from
 * these on every call.
 */
package com.soldevex.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.UpdateType;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.AlarmReceiver;
import com.soldevex.util.BookingCancelAsynTask;
import com.soldevex.util.CommonAsynTask;
import com.soldevex.util.CommonAsynTaskCallBack;
import com.soldevex.util.DateUtil;
import com.soldevex.util.DownloadBookingDataTask;
import com.soldevex.util.OnBookingAsynTaskCompleted;
import com.soldevex.util.OnBookingDetailTaskCompelte;
import com.soldevex.util.OnUpdateProfileFinish;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.UpdateProfileAsynTask;
import com.soldevex.util.UserUtils;
import com.soldevex.util.Validation;
import com.welnetor.R;
import com.paytm.pgsdk.PaytmPGService;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookParkActivity extends BaseActivity implements
		TimePickerDialog.OnTimeSetListener,  OnBookingAsynTaskCompleted, OnUpdateProfileFinish,
		CommonAsynTaskCallBack, OnBookingDetailTaskCompelte {

	/**
	 * Tab codes; minus one they give both the day offset from today (0 or 1) and the index into
	 * parkingAvaliabilityList.
	 */
	private final int DAY_TODAY = 1;
	private final int DAY_TOMORROW = 2;
	private TextView mTxvBtnToday;
	private TextView mTxvBtnTomorrow;
	/**
	 * Selected tab, changed only through onDaySelectionChange, which ignores a request for the tab
	 * already selected.
	 */
	private int mSelectedDay;
	/**
	 * Starts true, so getExitDate can build a Calendar before an exit time is chosen, and
	 * getStartDate then depends only on isStartTimeSet.
	 */
	boolean isDaySet = true;
	boolean isStartTimeSet = false;
	boolean isExitTimeSet = false;
	/**
	 * Written only by setTime, after it has rounded the minute to 0, 15, 30 or 45.
	 */
	private int startHour, startMint, exitHour, exitMint;
	/**
	 * Pattern for android's DateFormat.format: weekday, two-digit day, short month and year,
	 * wrapped in parentheses under each tab label.
	 */
	private String DayWeek_DD_Mmm_YYYY = "(EEE, dd MMM yyyy)";
	/**
	 * Minimum stay in hours; it sets the default exit time, the start-to-exit gap checkAvaliablity
	 * demands and the hour limits of both time pickers.
	 */
	private static int minimumParkingSlot = 2;
	private static int currentParkingSlotGap = 2;
	private int randomInt = 0;
	private PaytmPGService Service = null;
	public final static String START_TIMEPICKER_TAG = "starttimepicker";
	public final static String END_TIMEPICKER_TAG = "endtimepicker";
	public final static String BOOKING_DATEPICKER_TAG = "bookdatepicker";
	private static Context appContext;
	private AlertDialog levelDialog = null;
	private String parkingId;
	protected String eMail, phoneNo, carRegNo, name, amount;
	private String parkingUrl;
	private TextView txvCancel;
	private String userId, parkingName;


	/**
	 * Re-obtains the preferences manager whenever the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		preferencesManager = PreferencesManager.getInstance(BookParkActivity.this);
		
	}
	
	private CommonDialog commonDialog;
	/**
	 * Builds the screen in order: day tabs, field error clearing, default start time (which also
	 * sets the default exit), the two time pickers, stored user details, the availability download
	 * and finally the book button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_book_park_layout,
				"Reserve Parking", true);

		TextView parkingNameTextView = (TextView) (findViewById(R.id.txv_parking_name));
		commonDialog = new CommonDialog();

		preferencesManager = PreferencesManager.getInstance(this);

		// Captured once; its hour and minute decide further down whether today can still be
		// booked.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		day = calendar.get(Calendar.DATE);
		mSelectedDay = DAY_TODAY;
		mTxvBtnToday = (TextView) findViewById(R.id.txv_btn_today);
		mTxvBtnToday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onDaySelectionChange(DAY_TODAY);

			}
		});
		// The tab label is HTML: a large day word above the formatted date in small text.
		String textTodayWithDate = "<big>Today</big><br/><small>";
		textTodayWithDate += getFormattedDate(0, DayWeek_DD_Mmm_YYYY)
				+ "</small>";
		mTxvBtnToday.setText(Html.fromHtml(textTodayWithDate));
		mTxvBtnTomorrow = (TextView) findViewById(R.id.txv_btn_tomorrow);
		mTxvBtnTomorrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onDaySelectionChange(DAY_TOMORROW);

			}
		});
		String textTomorrowWithDate = "<big>Tomorrow</big><br/><small>";
		textTomorrowWithDate += getFormattedDate(1, DayWeek_DD_Mmm_YYYY)
				+ "</small>";
		mTxvBtnTomorrow.setText(Html.fromHtml(textTomorrowWithDate));

		((EditText) findViewById(R.id.edt_name)).setOnClickListener(new View.OnClickListener() {

					// Each detail field clears its own error mark when tapped, so an old
					// validation message doesn't stay while the user edits.
					@Override
					public void onClick(View view) {						
						((EditText) view).setError(null);
					}
				});
		((EditText) findViewById(R.id.edt_sigup_email))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((EditText) view).setError(null);
					}
				});
		((EditText) findViewById(R.id.edt_mobile))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						((EditText) view).setError(null);
					}
				});
		((EditText) findViewById(R.id.edt_registration))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						((EditText) view).setError(null);
					}
				});
		endTimeView = (EditText) findViewById(R.id.spinner_end_time);
		startTimeView = (EditText) findViewById(R.id.spinner_start_time);
		// With no extras, timeGap keeps its default of 10 minutes.
		Bundle extras = getIntent().getExtras();
		
		Calendar calendar1 = Calendar.getInstance();
		// mSelectedDay was just set to DAY_TODAY, so this block always runs here.
		if(mSelectedDay == DAY_TODAY) {
			if (extras != null) {
				// The "TimeGap" extra is lead time in whole minutes; the earliest start must be at
				// least this far after now.
				timeGap = Integer.parseInt(extras.getString("TimeGap"));
			}
			System.out.println(timeGap);
			
			calendar1.add(Calendar.MINUTE, timeGap);
			
			// Rounds up to the next quarter hour. The Calendar overload adds an hour for minutes
			// 46–59, and the int overload maps the minute itself. Example: 14:38 plus 10 is 14:48,
			// which becomes 15:48, and minute 48 maps to 0, giving 15:00. Another: 14:22 plus 10
			// is 14:32; the hour stays and 32 maps to 45, giving 14:45.
			calendar1 =getRounderMintue(calendar1);
			// Hours past 21 become 0, keeping the default within the start picker's highest hour,
			// 24 - minimumParkingSlot - 1 = 21.
			int hOD = calendar1.get(Calendar.HOUR_OF_DAY) >21 ? 0 : calendar1.get(Calendar.HOUR_OF_DAY);
			// defaultSet true stores start and exit (15:00 gives exit 17:00) without running
			// checkAvaliablity, because the availability list hasn't been downloaded yet.
			setTime(startTimeView, hOD, getRounderMintue(calendar1.get(Calendar.MINUTE)), true);
		} 
		
		System.out.println("calendar.get(Calendar.HOUR_OF_DAY) : "+calendar.get(Calendar.HOUR_OF_DAY)+" mSelectedDay : "+mSelectedDay+" calendar.get(Calendar.MINUTE) : "+calendar.get(Calendar.MINUTE));
		// Past 19:30 today is dropped: the Today tab is hidden, the start is reset to 09:30 (exit
		// 11:30) and Tomorrow is selected. At 19:31 the hour is 19 and the minute 31, so this
		// runs; at exactly 19:30 it does not.
		if(mSelectedDay == DAY_TODAY && (calendar.get(Calendar.HOUR_OF_DAY) > 19 || (calendar.get(Calendar.HOUR_OF_DAY)  == 19 && calendar.get(Calendar.MINUTE)>30))) {
			mTxvBtnToday.setVisibility(View.GONE);
			setTime(startTimeView, 9 , getRounderMintue(30), true);
			onDaySelectionChange(DAY_TOMORROW);
		} 
		System.out.println("calendar1.get(Calendar.HOUR_OF_DAY) : "+calendar1.get(Calendar.HOUR_OF_DAY)+"mSelectedDay : "+mSelectedDay);
		// The exit picker opens at now plus minimumParkingSlot hours, plus the lead time for
		// today, rounded to a quarter hour. It offers 15-minute steps, and the chosen time comes
		// back through onTimeSet(View, ...).
		endTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				endTimeView.setError(null);
				startTimeView.setError(null);
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.HOUR_OF_DAY,minimumParkingSlot);
				if(mSelectedDay == DAY_TODAY) {
					calendar.add(Calendar.MINUTE,timeGap);
				} 
				calendar = getRounderMintue(calendar);
				TimePickerFragment newFragment = new TimePickerFragment(BookParkActivity.this,
						BookParkActivity.this, calendar
								.get(Calendar.HOUR_OF_DAY), getRounderMintue(calendar.get(Calendar.MINUTE)), true, 15, endTimeView);
				newFragment.show();

			}
		});

		// The start picker opens at now, plus the lead time for today, rounded to a quarter hour;
		// both error marks are cleared because either field may have been flagged by the last
		// check.
		startTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startTimeView.setError(null);
				endTimeView.setError(null);
				Calendar calendar = Calendar.getInstance();
				if(mSelectedDay == DAY_TODAY) {
					calendar.add(Calendar.MINUTE,timeGap);
				} 
				calendar = getRounderMintue(calendar);
				TimePickerFragment newFragment = new TimePickerFragment(BookParkActivity.this,
						BookParkActivity.this, calendar
								.get(Calendar.HOUR_OF_DAY), getRounderMintue(calendar.get(Calendar.MINUTE)), true, 15, startTimeView);
				newFragment.show();

			}
		});
		

		// Fills the name, email, mobile and car fields from preferences before any booking is
		// attempted.
		setUserInfo();
		
		
		if (extras != null) {
			parkingName = extras.getString("ParkingName");
			try {
				// The "ParkingName" extra is the key into MainActivity's location map and also the
				// parkingId used in every request. A missing entry makes getParkingName throw, and
				// the name view is hidden.
				parkingDetail = MainActivity.avaliableBookingLocation.get(parkingName);
			
				parkingNameTextView.setVisibility(View.VISIBLE);
				parkingNameTextView.setText(parkingDetail.getParkingName());

			} catch (Exception e) {
				e.printStackTrace();
				parkingNameTextView.setVisibility(View.GONE);
			}
			userId = extras.getString("USER_ID");
			String mobNo= preferencesManager.getValue(
					JPConstant.MOBILE_NO, "");
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("Screen","Booking Page","ParkingId : "+parkingName+", UserId : "+userId+ "MobileNo : "+mobNo, null).build());
			if (parkingName != null) {
				System.out.println("Get Booking Details of Parking : "
						+ parkingName);
				parkingId = parkingName;
				// The availability reply is parsed by DownloadBookingDataTask and handed to
				// onTaskCompleted as one list of free windows per day.
				parkingUrl = "http://booking.example:8080/app/api/getAvailability/?parkingID="
						+ parkingId;
				new DownloadBookingDataTask(this).execute(parkingUrl);
			}
		}

		final Button bookItNowButton = (Button) findViewById(R.id.btn_register);
		bookItNowButton.setClickable(true);
		bookItNowButton.setEnabled(true);
		bookItNowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Parking Button Click");
				String msg = null;
				name = ((EditText) findViewById(R.id.edt_name)).getText()
						.toString();
				eMail = ((EditText) findViewById(R.id.edt_sigup_email))
						.getText().toString();
				phoneNo = ((EditText) findViewById(R.id.edt_mobile)).getText()
						.toString();
				carRegNo = ((EditText) findViewById(R.id.edt_registration))
						.getText().toString();

				// The checks form an else-if chain, so only the first failing field (phone, then
				// registration, then email) is marked; the name isn't validated here.
				boolean isError = false;
				if (!Validation.isPhoneNumber(
						(EditText) findViewById(R.id.edt_mobile), true)) {
					isError = true;
				} else if (!Validation
						.hasText((EditText) findViewById(R.id.edt_registration))) {
					isError = true;
				} else if (!Validation.isEmailAddress(
						(EditText) findViewById(R.id.edt_sigup_email), true)) {
					isError = true;
				}

				// checkAvaliablity runs first, so its messages and error marks refresh even when a
				// detail field is invalid.
				if (checkAvaliablity() && !isError && TextUtils.isEmpty(msg)) {
					Button button = (Button) findViewById(R.id.btn_register);
					TextView avaliableParking = (TextView) findViewById(R.id.avalInfo);
					Calendar startTimeCalendar = getStartDate();
					Calendar exitTimeCalendar = getExitDate();

					if (startTimeCalendar != null && exitTimeCalendar != null) {
						Calendar startCalendar = getStartDate();
						Calendar exitCalendar = getExitDate();
						// Entry and exit are sent as minutes after midnight, e.g. 15:30 is
						// 15*60+30 = 930 and 17:30 is 1050.
						long entrytime = (startCalendar.get(Calendar.HOUR_OF_DAY)) * 60
								+ startCalendar.get(Calendar.MINUTE);
						long exittime = (exitCalendar.get(Calendar.HOUR_OF_DAY)) * 60
								+ exitCalendar.get(Calendar.MINUTE);
						

						String currentDate = DateUtil.getCurrentDate();
						String tommorowDate = DateUtil.getNextDate();
						
						if(preferencesManager == null) {
							preferencesManager = PreferencesManager.getInstance(BookParkActivity.this);
						}	
						
						String counter = preferencesManager.getValue("BOOKING_COUNTER", currentDate + "#" + "0" + "#" + tommorowDate + "#" + "0");
						
				
						String[] counterData = counter.split("#");
								

						String durationString = "";
						durationString = "Start Time " + String.format("%02d", startTimeCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
						+ String.format("%02d", startTimeCalendar.get(Calendar.MINUTE)) + ", Exit Time : "
						+ String.format("%02d", exitTimeCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
						+ String.format("%02d", exitTimeCalendar.get(Calendar.MINUTE)) + 
						"\n" + startTimeCalendar.get(Calendar.DAY_OF_MONTH) + " " + JPConstant.getMonthForInt(startTimeCalendar.get(Calendar.MONTH)) + "/" +
						startTimeCalendar.get(Calendar.YEAR);
						
						// The entered details are saved before the request is sent, whatever its
						// outcome.
						UserUtils userUtils = new UserUtils(BookParkActivity.this);
						userUtils.saveUserInfo(name, eMail, phoneNo, carRegNo);
						

						String reserveURL = null;

						
						// Reads the same extras as onCreate, so this click assumes the screen was
						// started with them.
						String parkingLocationId = extras.getString("ParkingName");
						String userID = extras.getString("USER_ID");
						
						try {
							// bookingDay is the exit date's day of month. The car number is
							// encoded with Uri.encode and the other free-text values with
							// URLEncoder in UTF-8.
							reserveURL = "http://booking.example:8080/app/api/reserveCommon/?parkingID="
									+ parkingLocationId
									+ "&entrytime="
									+ entrytime
									+ "&exittime="
									+ exittime
									+ "&slotno=7"
									+ "&userId="
									+ userID
									+ "&bookingDay="
									+ exitCalendar.get(Calendar.DAY_OF_MONTH)
									+ "&carregno="
									+ Uri.encode(carRegNo)
									+ "&emailId="
									+ URLEncoder.encode(eMail, "UTF-8")
									+ "&mobileNo="
									+ URLEncoder.encode(phoneNo, "UTF-8")
									+ "&userName="
									+ URLEncoder.encode(name, "UTF-8");

							System.out.println("Reserve URl" + reserveURL);

						} catch (Exception e) {
							e.printStackTrace();
						}
						Calendar startDateCalendar = getStartDate();
						Calendar endDateCalendar = getExitDate();
						String bookingTime = String.format("%02d", startDateCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
								+ String.format("%02d", startDateCalendar.get(Calendar.MINUTE)) + "-"
								+ String.format("%02d", endDateCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
								+ String.format("%02d", endDateCalendar.get(Calendar.MINUTE));
						
						// Kept for showPricePopUp once the reply arrives: mBookTime as
						// "HH:MM-HH:MM" (e.g. "15:00-17:00") and mDate as day/month/year with the
						// month made one-based.
						mBookTime = "" + bookingTime;
						mDate = exitCalendar.get(Calendar.DAY_OF_MONTH)+ "/" + (exitCalendar.get(Calendar.MONTH)+1)+ "/"+ exitCalendar.get(Calendar.YEAR);
						// The "reserve" tag routes the reply to the reserve branch of
						// onTaskAsynTaskComplete.
						CommonAsynTask commonAsynTask = new CommonAsynTask(BookParkActivity.this, "reserve");
						commonAsynTask.execute(reserveURL);
					} else {
						avaliableParking.setTextColor(getResources()
								.getColor(R.color.yellow_information));
						avaliableParking.setText("No Time Specified ");

					}

				}
			}

		});
	}

	private Dialog mDialog;
	private String mPrice;
	private String mBookTime;
	private String mDate;

	/**
	 * Offers two payment routes. The first sends the reserve request directly, and its reply takes
	 * the same "reserve" path as the book button. The second opens Payment with the given URL.
	 */
	private void paymentDialog(final String reserveUrl,final String payu_url) {
		final CharSequence[] items = { " Pay with PAYTM Wallet ",
				" Other Options "
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Payment Options");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						switch (item) {
						case 0:
							CommonAsynTask commonAsynTask = new CommonAsynTask(BookParkActivity.this, "reserve");
							commonAsynTask.execute(reserveUrl);
							break;
						case 1:
							Intent paymentntent = new Intent(BookParkActivity.this,Payment.class);
							paymentntent.putExtra("url", payu_url);
							// Request code 500; onActivityResult acts only on a result code of
							// 700, whichever request started the screen.
							startActivityForResult(paymentntent,500);
							break;
						
						}
						levelDialog.dismiss();
					}
				});
		levelDialog = builder.create();
		levelDialog.show();

	}

	
	/**
	 * Paints the whole message red through a span covering every character, then sets it as the
	 * view's error text.
	 */
	private void setDateTimeError(TextView view, String errMessage) {
		final int ecolor = Color.RED;
		 
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errMessage);
		ssbuilder.setSpan(fgcspan, 0, errMessage.length(), 0);

		view.setError(ssbuilder);
	    	}

	/**
	 * Empty or null text is rejected before the platform's email pattern is applied to the whole
	 * string.
	 */
	private boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	EditText startTimeView;
	EditText endTimeView;

	private boolean isVibrate() {
		return true;
	}

	private boolean isCloseOnSingleTapDay() {
		return false;
	}

	private boolean isCloseOnSingleTapMinute() {
		return false;
	}

	/**
	 * After a confirmed booking, fills any empty stored profile value with what was typed on this
	 * screen, then hands the booking back as the activity result.
	 */
	private void doCommonWork(int resultCode, String BOOKING_START_DATE,
			String BOOKING_START_TIME, String result) {
		preferencesManager = PreferencesManager
				.getInstance(BookParkActivity.this);
		boolean needUpdate = false;
		if (preferencesManager.getValue(
				"LOGIN_USER_NAME", "").equals("")) {
			preferencesManager
					.setValue("LOGIN_USER_NAME", name);
			needUpdate = true;
		}

		if (preferencesManager.getValue(
				"LOGIN_USER_EMAIL", "").equals("")) {
			preferencesManager.setValue(
					"LOGIN_USER_EMAIL", eMail);
			needUpdate = true;
		}
		if (preferencesManager.getValue(
				"LOGIN_USER_PHONE", "").equals("")) {
			preferencesManager.setValue(
					"LOGIN_USER_PHONE", phoneNo);
			needUpdate = true;
		}
		if (preferencesManager.getValue(
				"LOGIN_USER_CAR_NO_KEY", "").equals("")) {
			preferencesManager.setValue(
					"LOGIN_USER_CAR_NO_KEY", carRegNo);
			needUpdate = true;
		}

		// The update sends all four values re-read from preferences, so older stored values and
		// newly filled ones go together.
		if (needUpdate) {

			String userId = preferencesManager.getValue(
					"USER_ID", "");
			String userName = preferencesManager.getValue("LOGIN_USER_NAME", "");
			String emailId = preferencesManager.getValue("LOGIN_USER_EMAIL", "");
			String mobileNumber = preferencesManager.getValue("LOGIN_USER_PHONE", "");
			// The carRegNo field is overwritten with the stored car number, and that value is what
			// the confirmation dialog shows.
			carRegNo = preferencesManager.getValue("LOGIN_USER_CAR_NO_KEY", "");
			
			String urlParameters = "http://booking.example:8080/app/api/updateUser/?userId="
					+ userId;
			
			try {
				urlParameters = urlParameters
						+ "&mobileNo="
						+ URLEncoder.encode(mobileNumber, "UTF-8")
						+ "&carregno="
						+ URLEncoder.encode(carRegNo, "UTF-8")
						+ "&userName="
						+ URLEncoder.encode(userName, "UTF-8")
						+"&emailId="+URLEncoder.encode(emailId, "UTF-8");
			} catch (Exception e) {

				// If encoding fails, the raw values are appended unencoded instead.
				urlParameters +="&mobileNo="+mobileNumber
						+ "&carregno="+carRegNo
						+ "&emailId="+emailId
						+ "&userName="+userName;
				
			}
			
			UpdateProfileAsynTask updateProfileAsynTask = new UpdateProfileAsynTask(
					this, false, UpdateType.ALL);
			updateProfileAsynTask.execute(urlParameters);
		}

		// Whoever started this screen receives the booking id, start date and time under these
		// keys.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("BOOKING_ID", result);
		returnIntent.putExtra("BOOKING_START_DATE", BOOKING_START_DATE);
		returnIntent.putExtra("BOOKING_START_TIME", BOOKING_START_TIME);
		setResult(resultCode , returnIntent);
		System.out.println("BOOKING_ACTIVITY resultCode : "+resultCode);
		// The confirmation dialog is shown only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			showReservationDetailDialog(this, result, BOOKING_START_DATE,BOOKING_START_TIME);
		}
	}
		
		

	/**
	 * Shows the confirmed booking. A null confirmation number, date or time is shown as "UnKnown",
	 * and the parking name and address stay unset when the location map has no entry for
	 * parkingId.
	 */
	public void showReservationDetailDialog(final Context mContext, String conf_number, String bookingDate, String bookingTime){
		try {

			Dialog mDialog=new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.reservation_popup);
			mDialog.setTitle(null); 
			final Dialog finaldDialog = mDialog;
			TextView mConfirmationNumber = (TextView)mDialog.findViewById(R.id.conf_number_txt);
			TextView mParkingName = (TextView)mDialog.findViewById(R.id.parking_name_txt);
			TextView mParkingPrice = (TextView)mDialog.findViewById(R.id.parking_price);
			TextView mGuestName = (TextView)mDialog.findViewById(R.id.guest_name_txt);
			TextView mCarRegistrationNumber = (TextView)mDialog.findViewById(R.id.car_reg_number_txt);
			TextView mBookingDate = (TextView)mDialog.findViewById(R.id.booking_date_txt);
			TextView mBookingTiming = (TextView)mDialog.findViewById(R.id.booking_time_txt);
			TextView mParkingAddress = (TextView)mDialog.findViewById(R.id.parking_address_txt);
			TextView mGuestMobile = (TextView)mDialog.findViewById(R.id.guest_mobile_txt);
			
			ParkingDetail Parking = MainActivity.avaliableBookingLocation.get(parkingId);
			
			if(conf_number !=null){
				mConfirmationNumber.setText(conf_number);
			}else{
				mConfirmationNumber.setText("UnKnown");
			}
			
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("Screen","booking confirmation","MobileNo= "+phoneNo+","+"txnid = "+conf_number, null).build());
			
			// mPrice is filled by showPricePopUp; without it the price row keeps its layout text.
			if(mPrice != null){
				mParkingPrice.setText("Rs."+mPrice);
			}
			
			preferencesManager = PreferencesManager.getInstance(this);
			
			mGuestMobile.setText(phoneNo);
			if(Parking != null)
				mParkingName.setText(Parking.getParkingName());
			mGuestName.setText(name);
			mCarRegistrationNumber.setText(carRegNo);
			
			
			
			if(bookingDate !=null){
				mBookingDate.setText(bookingDate);
			}else{
				mBookingDate.setText("UnKnown");
			}
			if(bookingTime !=null){
				mBookingTiming.setText(bookingTime);
			}else{
				mBookingTiming.setText("UnKnown");
			}
			
			if(Parking != null)
				mParkingAddress.setText(Parking.getAddress());
			
			TextView  buttonSearch = (TextView) mDialog.findViewById(R.id.buttonSearch);
			// The search button returns to MainActivity, clearing activities above it.
			buttonSearch.setOnClickListener( new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	finaldDialog.dismiss();
		            	Intent i = new Intent(mContext, MainActivity.class);
		    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			startActivity(i);
		            }
		        });
			
			TextView  buttonMyReservation = (TextView) mDialog.findViewById(R.id.buttonMyReservation);
			buttonMyReservation.setOnClickListener( new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// Without a stored user id, My Reservations sends the user to
		            	// MobileAuthenticationActivity (request 113) instead of
		            	// BookingListActivity; either way this screen then finishes.
		            	preferencesManager = PreferencesManager.getInstance(BookParkActivity.this);
						if (preferencesManager.getValue("USER_ID", "")
								.equals("")) {
							Intent intent = new Intent(getApplicationContext(),
									MobileAuthenticationActivity.class);
							BookParkActivity.this.startActivityForResult(intent,
									113);
						} else {
							
							  Intent i = new Intent(mContext, BookingListActivity.class);
				            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            	startActivity(i);
						}
		            	finaldDialog.dismiss();
		            	BookParkActivity.this.finish();
		            }
		        });
			
			mDialog.show();	
			  
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
		
	

	/**
	 * Rebuilds the exit from today's date, moved to tomorrow when `day` differs from today's day
	 * of month; seconds and milliseconds are those of now. Example: Tomorrow selected with exit
	 * 17:00 gives tomorrow at 17:00.
	 */
	private Calendar getExitDate() {
		if (isDaySet || isExitTimeSet) {

			Calendar calendar = Calendar.getInstance();

			if (day != calendar.get(Calendar.DATE)) {
				calendar.add(Calendar.DATE, 1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, exitHour);
			calendar.set(Calendar.MINUTE, exitMint);
			return calendar;
		} else

			return null;
	}

	/**
	 * Returns null until a start time is set. The date is rebuilt the same way as in getExitDate,
	 * so repeated calls return independent Calendars that callers may shift.
	 */
	private Calendar getStartDate() {
		if (isDaySet && isStartTimeSet) {

			Calendar calendar = Calendar.getInstance();

			if (day != calendar.get(Calendar.DAY_OF_MONTH)) {
				calendar.add(Calendar.DATE, 1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, startHour);
			calendar.set(Calendar.MINUTE, startMint);
			return calendar;
		} else
			return null;
	}
	
	/**
	 * Lead time in minutes; it is added to "now" only while Today is selected.
	 */
	private int timeGap = 10;
	/**
	 * Index 0 is today and 1 tomorrow (mSelectedDay - 1). Each entry is a free window "H:MM#H:MM".
	 * It stays null until the download finishes.
	 */
	private List<List<String>> parkingAvaliabilityList;
	/**
	 * Validates the chosen times in order: the set flags, then start no earlier than now plus the
	 * lead time, then at least minimumParkingSlot hours of stay, then a free window covering the
	 * whole stay. It updates the status text, error marks and book button on the way, and returns
	 * true only when every test passes.
	 */
	private boolean checkAvaliablity() {
		System.out.println("checkAvaliablity Click");
		TextView avaliableParking = (TextView) findViewById(R.id.avalInfo);

		Calendar startTimeCalendar = getStartDate();
		Calendar exitTimeCalendar = getExitDate();
		// With all three unset, both fields are marked but nothing returns here; control falls
		// through to the null check below, which colours the message yellow and returns false.
		if ((isDaySet == false) && (isStartTimeSet == false)
				&& (isExitTimeSet == false)) {
			avaliableParking.setText("No Date/Time Specified ");
			setDateTimeError(startTimeView, "Required");
			setDateTimeError(endTimeView, "Required");
		} else {
			if (isDaySet == false) {
				avaliableParking.setText("Required ");
			
				return false;
			}
			 else if (isStartTimeSet == false
					&& isExitTimeSet == false) {
				avaliableParking.setText("No Start/End Time Specified ");
				setDateTimeError(startTimeView, "Required");
				setDateTimeError(endTimeView, "Required");
				return false;
			} else if (isStartTimeSet == false) {
				avaliableParking.setText("No Start Time Specified ");
				setDateTimeError(startTimeView, "Required");
				return false;
			} else if (isExitTimeSet == false) {
				avaliableParking.setText("No End Time Specified ");
				setDateTimeError(endTimeView, "Required");
				return false;
			} 
		}
		if (startTimeCalendar != null && exitTimeCalendar != null) {
			Calendar calendar = Calendar.getInstance();
			
			if (calendar.get(Calendar.DAY_OF_MONTH) == startTimeCalendar
					.get(Calendar.DAY_OF_MONTH)) {
				
			} else {
				

			}
			if(mSelectedDay == DAY_TODAY) {
				calendar.add(Calendar.MINUTE,this.timeGap);
			}
			
			boolean isOKInTime = true;
			// Example: now 14:38 with lead time 10 is 14:48, so a 14:45 start is rejected and a
			// 15:00 start passes.
			if (calendar.compareTo(startTimeCalendar) > 0) {
			
				setDateTimeError(startTimeView, "Start Time Should be after "+this.timeGap+" minutes of Current Time ");
				setDateTimeError(endTimeView, "InCorrect");
				return false;
			}

			else {
				// This shifts startTimeCalendar itself by the minimum stay, which is why a fresh
				// start Calendar is built for the window scan. Example: start 15:00 becomes 17:00,
				// and an exit before 17:00 fails.
				startTimeCalendar.add(Calendar.HOUR_OF_DAY,
						BookParkActivity.minimumParkingSlot);
				isOKInTime = startTimeCalendar.compareTo(exitTimeCalendar) <= 0;
				if (!isOKInTime) {
					
					commonDialog.showAlertDialog(this, "OK",null, "Minimum Parking time is : "+BookParkActivity.minimumParkingSlot+" Hours.",null  , null);
					return false;
				}
			}
			if (parkingAvaliabilityList != null) {
				// the free windows of the selected day, "H:MM#H:MM", against the minutes sent on reserving
				Calendar startCalendar = getStartDate();
				int start = startCalendar.get(Calendar.HOUR_OF_DAY) * 60 + startCalendar.get(Calendar.MINUTE);
				int end = exitTimeCalendar.get(Calendar.HOUR_OF_DAY) * 60 + exitTimeCalendar.get(Calendar.MINUTE);
				String next = "";
				for (String window : parkingAvaliabilityList.get(mSelectedDay - 1)) {
					// Splitting on both separators gives hour, minute, hour, minute; a window in
					// any other shape throws.
					String[] time = window.split("[#:]");
					int from = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
					// Example: windows "8:00#12:00" and "14:30#20:00" with a 15:00–17:00 booking
					// (900–1020). The first window starts at 480 but ends at 720, before 1020; the
					// second starts at 870 and ends at 1200, so it matches.
					if (from <= start && Integer.parseInt(time[2]) * 60 + Integer.parseInt(time[3]) >= end) {
						setParkingAvalaibleMsg();
						return true;
					}
					// Keeps the first window, in list order, that opens after the start. For a
					// 13:00–15:00 booking against the windows above, no window covers the stay and
					// next becomes "14:30".
					if (from > start && next.isEmpty())
						next = time[0] + ":" + time[1];
				}
				setNoParkingAvalaibleMsg(next);
				return false;
			}
			// Before the availability download arrives, time checks alone decide.
			return true;

		} else {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.yellow_information));
			return false;
		}

	}

	/**
	 * Shows the red "no space" message, naming the next free start when one was found, and
	 * disables the book button until a later check calls setParkingAvalaibleMsg.
	 */
	private void setNoParkingAvalaibleMsg(String NextAval) {
		TextView avaliableParking = (TextView) findViewById(R.id.avalInfo);
		Button button = (Button) findViewById(R.id.btn_register);
		if (avaliableParking != null && button != null) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.red_information));
			if (NextAval.isEmpty()) {
				avaliableParking.setText("No Parking Space Available.");
			} else {
				avaliableParking
						.setText("No Parking Space Available. Next Free space is at "
								+ NextAval);
			}
			button.setClickable(false);
			button.setEnabled(false);
		} else {
			System.out.println("***************** :( ****************");
		}
	}

	/**
	 * Same as the other overload but without a next free time.
	 */
	private void setNoParkingAvalaibleMsg() {
		TextView avaliableParking = (TextView) findViewById(R.id.avalInfo);
		Button button = (Button) findViewById(R.id.btn_register);
		if (avaliableParking != null && button != null) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.red_information));
			avaliableParking.setText("No Parking Space Available ");

			button.setClickable(false);
			button.setEnabled(false);
		} else {
			System.out.println("***************** :( ****************");
		}
	}

	/**
	 * Shows the green message and re-enables the book button that a failed check disabled.
	 */
	private void setParkingAvalaibleMsg() {
		Button button = (Button) findViewById(R.id.btn_register);
		TextView avaliableParking = (TextView) findViewById(R.id.avalInfo);
		if (avaliableParking != null && button != null) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.green_information));
			avaliableParking.setText("Parking Space Available ");
			button.setClickable(true);
			button.setEnabled(true);
		} else {
			System.out.println("***************** :( ****************");
		}
	}

	/**
	 * Each field prefers the "USER_*" preference and falls back to the "LOGIN_USER_*" one when
	 * that key is absent.
	 */
	public void setUserInfo() {
		
		System.out.println("Inside : setUserInfo");
		preferencesManager = PreferencesManager.getInstance(BookParkActivity.this);

		((EditText) findViewById(R.id.edt_name))
				.setText(preferencesManager.getValue("USER_NAME",
						preferencesManager.getValue(
								"LOGIN_USER_NAME", "")));
		((EditText) findViewById(R.id.edt_sigup_email))
				.setText(preferencesManager.getValue("USER_EMAIL",
						preferencesManager.getValue(
								"LOGIN_USER_EMAIL", "")));
		((EditText) findViewById(R.id.edt_mobile))
				.setText(preferencesManager.getValue("USER_PHONE",
						preferencesManager.getValue(
								"LOGIN_USER_PHONE", "")));

		String carNo = preferencesManager.getValue("USER_CAR_NO",
				preferencesManager.getValue("LOGIN_USER_CAR_NO_KEY",
						""));
		// A stored but empty car number also falls back to the login value.
		if (carNo.equals("")) {

			carNo = preferencesManager.getValue(
					"LOGIN_USER_CAR_NO_KEY", "");
		}

		((EditText) findViewById(R.id.edt_registration)).setText(carNo);
	}

	/**
	 * English ordinal suffix: 11, 12 and 13 (also 111–113) take "th"; otherwise the last digit
	 * decides, so 1 gives "st", 22 "nd", 103 "rd" and 20 "th".
	 */
	private String ordinal(int i) {
		String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th",
				"th", "th", "th", "th" };
		switch (i % 100) {
		case 11:
		case 12:
		case 13:
			return "th";
		default:
			return sufixes[i % 10];

		}
	}

	/**
	 * Maps "1"/"01" through "12" to a three-letter month and returns any other text as given; a
	 * null month throws inside the try and is returned as null.
	 */
	private String getShortMonth(String month) {
		String returnString = month;
		try {
			if (month.equalsIgnoreCase("01") || month.equalsIgnoreCase("1")) {
				returnString = "Jan";
			} else if (month.equalsIgnoreCase("02")
					|| month.equalsIgnoreCase("2")) {
				returnString = "Feb";
			} else if (month.equalsIgnoreCase("03")
					|| month.equalsIgnoreCase("3")) {
				returnString = "Mar";
			} else if (month.equalsIgnoreCase("04")
					|| month.equalsIgnoreCase("4")) {
				returnString = "Apr";
			} else if (month.equalsIgnoreCase("05")
					|| month.equalsIgnoreCase("5")) {
				returnString = "May";
			} else if (month.equalsIgnoreCase("06")
					|| month.equalsIgnoreCase("6")) {
				returnString = "Jun";
			} else if (month.equalsIgnoreCase("07")
					|| month.equalsIgnoreCase("7")) {
				returnString = "Jul";
			} else if (month.equalsIgnoreCase("08")
					|| month.equalsIgnoreCase("8")) {
				returnString = "Aug";
			} else if (month.equalsIgnoreCase("09")
					|| month.equalsIgnoreCase("9")) {
				returnString = "Sep";
			} else if (month.equalsIgnoreCase("10")) {
				returnString = "Oct";
			} else if (month.equalsIgnoreCase("11")) {
				returnString = "Nov";
			} else if (month.equalsIgnoreCase("12")) {
				returnString = "Dec";
			}
		} catch (Exception e) {

		}
		return returnString;
	}

	private int day = 0;
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		setTitle("Set Time");

	}

	/**
	 * Entry point for picker results; defaultSet false makes setTime re-run checkAvaliablity.
	 */
	public void onTimeSet(View view, int hourOfDay, int minute) {
		setTime(view, hourOfDay, minute, false);
	}

	/**
	 * Rounds the minute up to a quarter hour and stores the time for the field that view
	 * identifies. A new start also resets the exit to start plus minimumParkingSlot hours.
	 */
	private void setTime(View view, int hourOfDay, int minute,
			boolean defaultSet) {
		// Examples: 7 becomes 15, 20 becomes 30, 40 becomes 45, and 50 becomes 0 with the hour
		// advanced, so 13:50 is stored as 14:00.
		if (minute % 15 != 0) {
			switch (minute / 15) {
			case 0:
				minute = 15;
				break;
			case 1:
				minute = 30;
				break;
			case 2:
				minute = 45;
				break;
			case 3:
				minute = 0;
				hourOfDay += 1;
				break;
			}
		}

		View satrtSpinner = findViewById(R.id.spinner_start_time);
		// Views are matched by id; any view other than the start field is treated as the exit
		// field.
		if (view.getId() == satrtSpinner.getId()) {

			((TextView) findViewById(R.id.spinner_start_time)).setText(String
					.format("%02d:%02d", hourOfDay, minute));
			startHour = hourOfDay;
			startMint = minute;
			isStartTimeSet = true;

			exitHour = BookParkActivity.minimumParkingSlot + hourOfDay;
			// A sum of 26 arises only when rounding pushed the start hour to 24; the exit hour is
			// then set to that same value.
			if (exitHour == 26) {
				exitHour = hourOfDay;
			}
			exitMint = minute;
			isExitTimeSet = true;

			((TextView) findViewById(R.id.spinner_end_time)).setText(String
					.format("%02d:%02d", exitHour, exitMint));

		} else {
			((TextView) findViewById(R.id.spinner_end_time)).setText(String
					.format("%02d:%02d", hourOfDay, minute));

			exitHour = hourOfDay;
			exitMint = minute;
			isExitTimeSet = true;
		}
		// Default times from onCreate skip the check, since the availability list isn't loaded
		// then.
		if (!defaultSet)
			checkAvaliablity();
	}

	
	/**
	 * Clamps a picked date to today or tomorrow by comparing year, month and day with now:
	 * anything earlier, or the same day, becomes today, and anything later becomes tomorrow. The
	 * month is zero-based, as DatePicker and Calendar both give it.
	 */
	private void setDate(int year, int month, int day) {
		String selectedDate = "";
		Calendar today = Calendar.getInstance();
		Calendar pickDay = Calendar.getInstance();
		pickDay.set(Calendar.DATE, day);

		pickDay.set(Calendar.MONTH, month + 1);

		pickDay.set(Calendar.DATE, year);
		if (year < today.get(Calendar.YEAR)) {
			day = today.get(Calendar.DATE);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		} else if (year > today.get(Calendar.YEAR)) {
			today.add(Calendar.DATE, 1);
			day = today.get(Calendar.DATE);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		} else if (month < today.get(Calendar.MONTH)) {

			day = today.get(Calendar.DATE);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);

		} else if (month > today.get(Calendar.MONTH)) {
			today.add(Calendar.DATE, 1);
			day = today.get(Calendar.DATE);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		} else if (day <= today.get(Calendar.DATE)) {
			day = today.get(Calendar.DATE);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		} else if (day > today.get(Calendar.DATE)) {
			today.add(Calendar.DATE, 1);
			day = today.get(Calendar.DATE);
			month = today.get(Calendar.MONTH);
			year = today.get(Calendar.YEAR);
		}
		selectedDate = day + ordinal(day) + " "
				+ getShortMonth((month + 1) + "") + " " + year;
		// `day` is what getStartDate and getExitDate compare with today's date to choose today or
		// tomorrow.
		this.day = day;
		isDaySet = true;
	}

	/**
	 * Date dialog limited to today and tomorrow; the picked date goes through setDate's clamping.
	 */
	private class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Calendar cToday = Calendar.getInstance();
			Calendar cTomorrow = Calendar.getInstance();
			cTomorrow.add(Calendar.DATE, 1);

			int year = cToday.get(Calendar.YEAR);
			int month = cToday.get(Calendar.MONTH);
			int day = cToday.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog d = new DatePickerDialog(getActivity(), this, year,
					month, day);
			DatePicker dp = d.getDatePicker();
			dp.setMinDate(cToday.getTimeInMillis());
			dp.setMaxDate(cTomorrow.getTimeInMillis());

			return d;

		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			setDate(year, month, day);
		}
	}

	/**
	 * Formats today shifted by pDaysOffset days (0 today, 1 tomorrow) with an android DateFormat
	 * pattern.
	 */
	public static String getFormattedDate(int pDaysOffset, String pFormat) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, pDaysOffset);

		return DateFormat.format(pFormat, calendar).toString();
	}

	/**
	 * Swaps the tab styling and moves `day` to today plus pDayToSelect - 1 days, e.g. Tomorrow
	 * adds 1. The stored times are kept and aren't re-checked here.
	 */
	private void onDaySelectionChange(int pDayToSelect) {
		if (mSelectedDay != pDayToSelect) {
			mSelectedDay = pDayToSelect;

			switch (mSelectedDay) {
			case DAY_TODAY:
				mTxvBtnToday.setBackgroundResource(R.drawable.tab_selected);
				mTxvBtnToday.setTextColor(getResources().getColor(
						R.color.holo_blue_dark));
				mTxvBtnTomorrow.setTextColor(getResources().getColor(
						R.color.white));
				mTxvBtnTomorrow
						.setBackgroundResource(android.R.color.holo_blue_light);

				break;
			case DAY_TOMORROW:

				mTxvBtnToday
						.setBackgroundResource(android.R.color.holo_blue_light);
				mTxvBtnToday.setTextColor(getResources().getColor(
						R.color.white));
				mTxvBtnTomorrow.setBackgroundResource(R.drawable.tab_selected);
				mTxvBtnTomorrow.setTextColor(getResources().getColor(
						R.color.holo_blue_dark));
				break;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, pDayToSelect - 1);
			day = calendar.get(Calendar.DATE);
			
		}
	}

	/**
	 * Changes only the hour: for minutes 46–59 it adds one, leaving the minute field as it was.
	 * The same Calendar is modified and returned, so callers pair it with the int overload to
	 * finish rounding, e.g. 14:52 becomes 15:52 and then reads as 15:00.
	 */
	public static Calendar getRounderMintue(Calendar calendar) {
		int minute = calendar.get(Calendar.MINUTE);
		
		if (minute % 15 != 0) {
			int index = minute / 15;
			switch (index) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				// the minute rolls over to the next hour
				calendar.add(Calendar.HOUR_OF_DAY,1);
				break;
			}
		}
		return calendar;
	}

	/**
	 * Minutes 1–14 become 15, 16–29 become 30, 31–44 become 45 and 46–59 become 0, while multiples
	 * of 15 are unchanged. There is no hour carry here; the Calendar overload supplies it.
	 */
	public static int getRounderMintue(int minute) {
		if (minute % 15 != 0) {
			int index = minute / 15;
			switch (index) {
			case 0:
				minute = 15;
				break;
			case 1:
				minute = 30;
				break;
			case 2:
				minute = 45;
				break;
			case 3:
				minute = 0;
				break;
			}
		}
		return minute;
	}


	/**
	 * Nothing is done with the profile update reply; the booking result has already been set when
	 * it arrives.
	 */
	@Override
	public void onUpdateProfileTaskFinish(String result, UpdateType updateType) {

	}

	
	
	/**
	 * A result code of 700 carries the payment outcome. On success the transaction id goes to
	 * bookingConfirm as a 200 / "1" reply. On failure, a message is shown only when one is present
	 * and isn't a single space.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == 700) {
			boolean isSuccess = data.getBooleanExtra("isSuccess", false);
			if(isSuccess) {
				String txnid = data.getStringExtra("txnid");
				bookingConfirm(200, "1", txnid , null);
			} else if(data.getStringExtra("errorMsg")!= null && !data.getStringExtra("errorMsg").equals(" ")) {
				String errorMsg = "Server error Please try again!";
				try {
					errorMsg = data.getStringExtra("errorMsg");
				} catch(Exception e) {
					
				}
				commonDialog.showAlertDialog(this, "OK",null, errorMsg,  "Booking Status", new CommonDialog.onDialogActionListener() {
					
					@Override
					public void onActionPerformed(int position, EditText editText) {
						
					}
				});
			}
		}
		
	}


	@Override
	public void onBackgroungTaskCompelet(
			Map<String, Map<String, String>> result, int responseCode) {

	}

	@Override
	public void onCancelationComplet(boolean responseCode) {

	}

	@Override
	public void onstatusUpdateComplete(boolean isSuccess, String status) {

	}

	/**
	 * Stores the per-day free windows from the availability download and re-checks at once, so the
	 * status text and book button match the current times.
	 */
	@Override
	public void onTaskCompleted(List<List<String>> response) {
		parkingAvaliabilityList = response;
		checkAvaliablity();

	}

	@Override
	public void onBookingCompeted(String bookingId, int responseCode,
			String errMsg) {

	}

	/**
	 * Only responseCode 200 with statusCode "1" is a confirmed booking. Statuses other than "1",
	 * or response codes 50 and 100, show an error dialog with errorMsg appended, and any other
	 * response code does nothing.
	 */
	public void bookingConfirm(int responseCode, String statusCode,
			String result, String errorMsg) {
		boolean showErrorDialog = false;
		if (responseCode == 200) {
			if (statusCode.equals("1")) {

				

				try {
					
					Calendar startDateCalendar = getStartDate();
					Calendar endDateCalendar = getExitDate();

					String bookingDate = startDateCalendar.get(Calendar.DAY_OF_MONTH)
							+" "+ JPConstant.getMonthForInt((startDateCalendar.get(Calendar.MONTH)))+", "+startDateCalendar.get(Calendar.YEAR);
					String bookingTime = String.format("%02d", startDateCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
							+ String.format("%02d", startDateCalendar.get(Calendar.MINUTE)) + "-"
							+ String.format("%02d", endDateCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
							+ String.format("%02d", endDateCalendar.get(Calendar.MINUTE));
	
					System.out.println("Date"+endDateCalendar.getTime()+":"+startDateCalendar.getTime()+"    "+(endDateCalendar.getTime().getTime() - startDateCalendar.getTime().getTime()));
					int duration = (int) ((  endDateCalendar.getTime().getTime() - startDateCalendar.getTime().getTime() ) / (60 * 1000) );
					System.out.println("Duration : "+duration);
					// Broadcast for the start reminder, carrying the booking and parking details
					// for AlarmReceiver.
					Intent intentMainActivity = new Intent(this, AlarmReceiver.class);
					 intentMainActivity.putExtra("LaunchActivity","MyRerservationActivity");
					 intentMainActivity.putExtra("ContextText", "Reservation Id : "+result);
					 intentMainActivity.putExtra("BOOKING_ID", result);
					 intentMainActivity.putExtra("BOOKING_START_DATE", startDateCalendar.getTime().toString());
					try {
						ParkingDetail parkingDetail = MainActivity.avaliableBookingLocation.get(parkingId);
						if(parkingDetail!= null) {
							 intentMainActivity.putExtra("IMAGE_ID",parkingDetail.getImageId());
							 intentMainActivity.putExtra("PARKING_NAME",parkingDetail.getParkingName());
							 intentMainActivity.putExtra("PARKING_LOC", parkingDetail.getLocId());
						} else {
							System.out.println("**************SOME WRONG *************"+parkingName);
						}	
					 }catch (Exception e) {
						 e.printStackTrace();
					}
					 
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					
					 // Replaces the earlier BOOKING_START_DATE value with the "yyyy-MM-dd
					 // HH:mm:ss" form.
					 intentMainActivity.putExtra("BOOKING_START_DATE", sdf.format(startDateCalendar.getTime()));
					 intentMainActivity.putExtra("BOOKING_START_TIME", sdf.format(startDateCalendar.getTime()));
					 intentMainActivity.putExtra("BOOKING_END_TIME", sdf.format(endDateCalendar.getTime()));
					 
					 intentMainActivity.putExtra("PARKING_LOC_ID", parkingId);
					 intentMainActivity.putExtra("STATUS", "1");
					 intentMainActivity.putExtra("USER_ID", userId);
					
					// The booking id must be numeric because it is the request code. A non-numeric
					// id throws, and the outer catch then skips both alarms and doCommonWork.
					// FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same id.
					PendingIntent pIntent = PendingIntent.getBroadcast(this, Integer.parseInt(result), intentMainActivity, PendingIntent.FLAG_CANCEL_CURRENT);
					
				
					
					// reminder 15 minutes before the booking starts
					startDateCalendar.add(Calendar.MINUTE, -15);
		
					
					// reminder 15 minutes before the booking ends
					Calendar cal = Calendar.getInstance();
					cal.setTime(endDateCalendar.getTime());
					cal.add(Calendar.MINUTE, -15);
					System.out.println("Reminde Me Click :) "+cal.getTime().toLocaleString());
					// The second alarm opens AlarmReceiverActivity 15 minutes before the end.
					// Example: a 15:00–17:00 booking fires at 14:45 (broadcast) and 16:45
					// (activity).
					Intent alarmIntent = new Intent(MainActivity.appContext,AlarmReceiverActivity.class);
					
					PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.appContext, Integer.parseInt(result), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
					am.set(AlarmManager.RTC_WAKEUP,startDateCalendar.getTimeInMillis(),pIntent);
				 
					
					System.out.println("Txt Id : "+Integer.parseInt(result));
					doCommonWork(RESULT_OK, bookingDate, bookingTime, result);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				showErrorDialog = true;
			}
		} else if (responseCode == 50 || responseCode == 100) {
			showErrorDialog = true;
		}
		if (showErrorDialog) {

			String msg = ":( Something Went Wrong, Please try Again "+errorMsg;
		
			commonDialog.showAlertDialog(this, "OK",null, msg,  "Booking Status", new CommonDialog.onDialogActionListener() {
				
				@Override
				public void onActionPerformed(int position, EditText editText) {
					
				}
			});
		}
	
	}

	
	
	
	
	/**
	 * Routes each finished request by its tag. "reserve" replies open the price popup or an error
	 * dialog; tags other than "reserve" and "bookingURL" only copy an "amount" field into the
	 * amount field. A null result shows a retry toast.
	 */
	@Override
	public void onTaskAsynTaskComplete(String result, boolean isTimedOut,
			String callingClass) {
		
		if (result != null) {

			

			if (callingClass.equals("bookingURL")) {
				
					try {
						
						JSONObject obj = new JSONObject(result);
						int responseCode = obj.getInt("responseCode");
						
					} catch (Exception e) {

						e.printStackTrace();
					}

				

				
			} else if (callingClass.equals("reserve")) {

				String errMsg = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.getInt("responseCode");
					String bookingId = null, amount = null;
					
					// responseCode 0 means the booking is held pending payment; txtNumber becomes
					// the booking id. Otherwise errMsg is used, or a generic server message when
					// the reply has none.
					if(jsonObject.getInt("responseCode") ==0) {
						bookingId = jsonObject.getString("txtNumber");
						amount = jsonObject.getString("amount");
						
					} else  {
						if(jsonObject.has("errMsg")) {
							errMsg = jsonObject.getString("errMsg");
						} else {
							errMsg = "Server Error please try again!";
						}
					}
					
					if (resCode!=0) {
						
					
						commonDialog.showAlertDialog(this, "OK",null, errMsg,  "Booking Status", new CommonDialog.onDialogActionListener() {
							
							@Override
							public void onActionPerformed(int position, EditText editText) {
								
								switch(position) {
	
								case CommonDialog.POSITIVE_BTN: 
										
											
								default: 
									break;
								}
							}
						});
							
						
					} else {
						showPricePopUp(amount, bookingId);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.has("amount")) {
						amount = obj.getString("amount");
					}
				} catch(JSONException e){
					e.printStackTrace();
				}
				
			}
		} else {
			
			Toast.makeText(getApplicationContext(),
					"We encountered some error ! Please try again ",
					Toast.LENGTH_SHORT).show();
		}

	}

	
	
	
	private ParkingDetail parkingDetail;
	private TextView txvProceed;
	/**
	 * Shows the held booking and its price. Proceed opens the payment screen; Cancel asks the
	 * server to cancel the held booking. The times come from mBookTime and mDate, which the book
	 * button set before the reserve request.
	 */
	public void showPricePopUp(final String price,final String bookingid) {

		try {
			mDialog = new Dialog(this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.price_popup);
			mDialog.setTitle(null);
			TextView txvprice = (TextView) mDialog
					.findViewById(R.id.txvPriceAmount);

			TextView mParkingName = (TextView) mDialog
					.findViewById(R.id.parking_name_txt);
			TextView mGuestName = (TextView) mDialog
					.findViewById(R.id.guest_name_txt);
			TextView mCarRegistrationNumber = (TextView) mDialog
					.findViewById(R.id.car_reg_number_txt);
			TextView mBookingDate = (TextView) mDialog
					.findViewById(R.id.booking_date_txt);
			TextView mBookingTiming = (TextView) mDialog
					.findViewById(R.id.booking_time_txt);
			TextView mParkingAddress = (TextView) mDialog
					.findViewById(R.id.parking_address_txt);
			TextView mGuestMobile = (TextView) mDialog
					.findViewById(R.id.guest_mobile_txt);

			ParkingDetail parkingDetail = MainActivity.avaliableBookingLocation
					.get(parkingId);

			preferencesManager = PreferencesManager.getInstance(this);

			mGuestMobile.setText(phoneNo);
			if (parkingDetail != null)
				mParkingName.setText(parkingDetail.getParkingName());
			mGuestName.setText(name);
			mCarRegistrationNumber.setText(carRegNo);
			// mBookTime is "HH:MM-HH:MM", so the split gives start and end.
			String[] bookTime = mBookTime.split("-");
			
			if (price != null) {
				mPrice = price;
				txvprice.setText("Rs." + price);
			}
			if (mDate != null) {
				mBookingDate.setText(mDate);
			} else {
				mBookingDate.setText("UnKnown");
			}
			if (mBookTime != null) {
				mBookingTiming.setText((bookTime[0]) +" - "+ (bookTime[1]));
			} else {
				mBookingTiming.setText("UnKnown");
			}

			if (parkingDetail != null)
				mParkingAddress.setText(parkingDetail.getAddress());

			txvProceed = (TextView) mDialog.findViewById(R.id.btnProceed);
			txvCancel = (TextView) mDialog.findViewById(R.id.btnCancel);

			txvProceed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EasyTracker.getInstance(BookParkActivity.this).send(MapBuilder.createEvent("Screen","Proced to payment","MobileNo= "+phoneNo+","+"BookingID = "+bookingid, null).build());
					
					Intent intent = new Intent(BookParkActivity.this,ReservationPaymentActivity.class);
					intent.putExtra("bookingId",bookingid);
					intent.putExtra("amount",price);
					intent.putExtra("parkingName", parkingName);
					intent.putExtra("eMail", eMail);
					intent.putExtra("carRegNo", carRegNo);
					intent.putExtra("name", name);
					intent.putExtra("phoneNo", phoneNo);
					intent.putExtra("userId", userId);
					// Request code 700; onActivityResult expects the payment screen to return a
					// result code of 700 as well.
					startActivityForResult(intent, 700);
					mDialog.dismiss();
				}
			});

			txvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					BookingCancelAsynTask cancelAsynTask = new BookingCancelAsynTask(
							BookParkActivity.this);
					// statusCode=9 with the transaction id cancels this held booking for this user
					// and parking.
					cancelAsynTask.execute("http://booking.example:8080/app/api/cancelBooking/?transactionId="
							+ bookingid
							+ "&userId=" + userId
							+ "&statusCode=9" + "&parkingID="
							+ parkingId);

				}
			});

			mDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Time dialog whose minute spinner is cut to fixed steps, with hour limits that depend on
	 * whether the start or exit field opened it. The result is sent to the activity's
	 * onTimeSet(View, ...) along with the field, so setTime knows which time to store.
	 */
	public class TimePickerFragment extends TimePickerDialog implements
			TimePicker.OnTimeChangedListener {

		TimePicker mTimePicker;
		private boolean mIgnoreEvent = false;
		final TimePickerDialog.OnTimeSetListener mCallback;
		final int increment;
		/**
		 * Multiplier that turns the minute spinner's index back into minutes; it stays 1 if the
		 * spinner could not be replaced.
		 */
		int step = 1;
		View view;
		int hour;
		int minute;

		public TimePickerFragment(Context context, BookParkActivity callBack,
				int hourOfDay, int minute, boolean is24HourView, int increment,
				View view) {
			super(context, callBack, hourOfDay, minute, is24HourView);
			mCallback = callBack;
			this.increment = increment;
			this.view = view;
			hour = hourOfDay;
			this.minute = minute;
		}

		/**
		 * Only the positive button reports a time; with no time picker found, the dialog closes
		 * without a result.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == BUTTON_POSITIVE && mCallback != null && mTimePicker != null) {
				mTimePicker.clearFocus();
				// once stepped, the minute spinner holds a step index, not the minute itself
				((BookParkActivity) mCallback).onTimeSet(view,
						mTimePicker.getCurrentHour().intValue(),
						mTimePicker.getCurrentMinute().intValue() * step);
			}
		}

		@Override
		protected void onStop() {
		}

		/**
		 * Reaches the platform's internal hour and minute spinners by reflection; if any step
		 * throws, the trace is printed and the dialog keeps whatever was applied before the
		 * failure.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				// reach the platform's internal spinners to limit the selectable values
				Class<?> rClass = Class.forName("com.android.internal.R$id");
				mTimePicker = (TimePicker) findViewById(rClass.getField("timePicker").getInt(null));
				Field minuteField = rClass.getField("minute");
				Field hourField = rClass.getField("hour");

				NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker
						.findViewById(minuteField.getInt(null));
				mMinuteSpinner.setMinValue(0);
				// With increment 15 the spinner holds indexes 0–3, displayed as "00", "15", "30"
				// and "45".
				mMinuteSpinner.setMaxValue(60 / increment - 1);
				List<String> displayedValues = new ArrayList<String>();
				for (int i = 0; i < 60; i += increment) {
					displayedValues.add(String.format("%02d", i));
				}
				mMinuteSpinner.setDisplayedValues(displayedValues
						.toArray(new String[0]));
				step = increment;
				// The start minute becomes an index, e.g. 45 / 15 = 3.
				mTimePicker.setCurrentMinute(minute / increment);

				NumberPicker mHourSpinner = (NumberPicker) mTimePicker
						.findViewById(hourField.getInt(null));
				if (minute > 45) {
					mTimePicker.setCurrentHour(mTimePicker.getCurrentHour()
							.intValue() + 1);
				}
				System.out.println(view + ":" + view.getId() + ":"
						+ startTimeView.getId() + ":" + endTimeView.getId());
				// Start hours run 0–21 so the minimum stay fits before midnight; exit hours run
				// 1–23. An exit picker opening above hour 21 is moved to the current hour.
				if (view.equals(startTimeView)) {
					mHourSpinner.setMinValue(0);
					mHourSpinner.setMaxValue(24 - minimumParkingSlot - 1);
					System.out.println("Start Time");
				} else if (view.equals(endTimeView)) {
					mHourSpinner.setMinValue(minimumParkingSlot - 1);
					mHourSpinner.setMaxValue(23);
					System.out.println("End Time");
					if (mTimePicker.getCurrentHour().intValue() > 24 - minimumParkingSlot - 1) {
						mTimePicker.setCurrentHour(Calendar.getInstance().get(
								Calendar.HOUR_OF_DAY));
					}
				} else {
					System.out.println("****************");
				}

				mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker picker, int hourOfDay,
							int minute) {
						TimePickerFragment.this.setTitle("Set Time");
					}
				});
				// The hour given to the constructor is applied last, after the spinner limits are
				// in place.
				mTimePicker.setCurrentHour(hour);
				setTitle("Set Time");
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
