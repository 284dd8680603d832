/*
 * Shows one reservation passed in as Intent extras (ID, status, start and end timestamps, parking
 * details, image, price) and decides from the status and the current time which actions appear:
 * check-in, cancel or book again. Cancel and check-in build URL-encoded server requests and hand
 * them to background tasks that are given this activity, which implements the completion callbacks
 * further down. On success both callbacks clear the booking's notification and alarms, and closing
 * their dialog sets result 211 and finishes the screen. The IDs and dates that onCreate reads from
 * the extras are shared fields that every later callback relies on, so onCreate must have set them
 * first. Book-again opens a booking screen, and a successful result from it opens a summary
 * dialog.
 */
package com.soldevex.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.ui.dialog.CommonDialog.onDialogActionListener;
import com.soldevex.util.AlarmReceiver;
import com.soldevex.util.BookingCancelAsynTask;
import com.soldevex.util.BookingStartStopAsynTask;
import com.soldevex.util.DateUtil;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.OnBookingDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MyRerservationActivity extends BaseActivity implements
	OnClickListener, OnBookingDetailTaskCompelte {
    private TextView txvCancel, txvProceed;
    /**
     * userId comes from preferences rather than the extras, and is sent with the cancel and
     * check-in requests and to the booking screen.
     */
    private String parkingId, userId;
    /**
     * Holds the booking ID; cancelNotification parses it as an int for the notification ID and
     * both PendingIntent request codes, so it must be numeric text or those calls throw
     * NumberFormatException.
     */
    private String txtId;
    /**
     * Each stays null when its timestamp fails to parse; onCreate then skips all button setup, and
     * onCancelationComplet skips the counter and alarm cleanup.
     */
    private Date bookingStartDate = null, bookingEndDate = null;
    private CommonDialog commonDialog;
    /**
     * Static, so one Picasso handle is shared by every instance of this activity and is reassigned
     * on each onCreate.
     */
    private static Picasso picassoImageTask;
    private Dialog mDialog;
    private TextView mConfirmationNumber, mParkingName, mGuestName,
	    mCarRegistrationNumber, mBookingDate, mBookingTiming,
	    mParkingAddress, mGuestMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Stays empty when there are no extras; in that case the dates also stay null, so the button
	// section below does nothing.
	String status = "";
	setSoldeVexActivityView(R.layout.activity_my_reservation,
		"My Reservation", true);
	commonDialog = new CommonDialog();

	TextView txt_detail_booking_id = (TextView) findViewById(R.id.txt_detail_booking_id);
	TextView txv_btn_cancel_booking = (TextView) findViewById(R.id.txv_btn_cancel_booking);
	TextView txv_btn_check_in = (TextView) findViewById(R.id.txv_btn_check_in);
	TextView txt_booking_date = (TextView) findViewById(R.id.txt_booking_date);
	TextView txt_booking_start_time = (TextView) findViewById(R.id.txt_booking_start_time);
	TextView txt_booking_end_time = (TextView) findViewById(R.id.txt_booking_end_time);
	TextView txv_parking_name = (TextView) findViewById(R.id.txt);
	TextView txv_parking_locName = (TextView) findViewById(R.id.txv_parking_loc_name);
	TextView event = (TextView) findViewById(R.id.event);
	TextView txt_booking_price = (TextView) findViewById(R.id.txt_booking_price);
	View view = (View) findViewById(R.id.priceview);
	TextView pricetextview = (TextView) findViewById(R.id.pricetextview);
	Bundle bundle = getIntent().getExtras();
	ImageView parking_image = (ImageView) findViewById(R.id.parking_image);

	if (bundle != null) {
	    if (bundle.getString("EVENT") == null
		    || bundle.getString("EVENT").equals("")) {
		event.setVisibility(View.GONE);
	    } else {
		event.setText(bundle.getString("EVENT"));
	    }
	    // The price divider, label and value are hidden when the amount is missing, empty or
	    // exactly the text 0.0 (a plain 0 is not matched); otherwise the value shows as the amount
	    // followed by Rs., for example 150.0 Rs.
	    if (bundle.getString("BOOKING_AMOUNT") == null
		    || bundle.getString("BOOKING_AMOUNT").equals("0.0")
		    || bundle.getString("BOOKING_AMOUNT").equals("")) {
		view.setVisibility(View.GONE);
		pricetextview.setVisibility(View.GONE);
		txt_booking_price.setVisibility(View.GONE);
	    } else {
		txt_booking_price.setText(bundle.getString("BOOKING_AMOUNT")
			+ " Rs.");
	    }

	    txt_detail_booking_id.setText(bundle.getString("BOOKING_ID"));
	    txtId = bundle.getString("BOOKING_ID");
	    parkingId = bundle.getString("PARKING_LOC_ID");
	    status = bundle.getString("STATUS");
	    // Both the start and the end extras must match this pattern, for example a value ending in
	    // 09:05:00; when parsing fails the raw extra text is displayed instead.
	    SimpleDateFormat formatter = new SimpleDateFormat(
		    "yyyy-MM-dd HH:mm:ss");
	    try {
		System.out.println("BOOKING_START_DATE : "
			+ bundle.getString("BOOKING_START_DATE"));
		bookingStartDate = formatter.parse(bundle
			.getString("BOOKING_START_DATE"));
	    } catch (ParseException e) {
		e.printStackTrace();
	    }

	    String uri = bundle.getString("IMAGE_ID");

	    // Any image ID other than NoImage or n\a (either case) becomes a server JPEG URL, with the
	    // default drawable as a placeholder while it loads; otherwise the default drawable itself
	    // is loaded, and both paths bypass Picasso's memory cache.
	    if (!uri.equalsIgnoreCase("NoImage")
		    && !uri.equalsIgnoreCase("n\\a")) {
		uri = "http://parking-api.example:8080/SoldeVex/ParkingImageMobile/"
			+ uri + ".jpg";
		picassoImageTask = Picasso.with(this);
		Drawable res = getResources().getDrawable(
			R.drawable.res_default);
		picassoImageTask.load(uri).skipMemoryCache().fit()
			.placeholder(res).into(parking_image);

	    } else {
		picassoImageTask = Picasso.with(this);
		picassoImageTask.load(R.drawable.res_default).skipMemoryCache()
			.fit().into(parking_image);
		System.out.println("No Image");
	    }
	    if (bookingStartDate == null) {
		txt_booking_date.setText(bundle.getString("BOOKING_START_DATE"));
		txt_booking_start_time.setText(bundle
			.getString("BOOKING_START_TIME"));
	    } else {
		// Shows the day, the month name that JPConstant returns for the zero-based Calendar.MONTH
		// (0 is January), and the year; the time is zero-padded 24-hour HH:mm, so 9:05 shows as
		// 09:05.
		Calendar bookingStartCalender = Calendar.getInstance();
		bookingStartCalender.setTime(bookingStartDate);
		txt_booking_date.setText(bookingStartCalender
			.get(Calendar.DAY_OF_MONTH)
			+ " "
			+ JPConstant.getMonthForInt(bookingStartCalender
				.get(Calendar.MONTH))
			+ ", "
			+ bookingStartCalender.get(Calendar.YEAR));
		txt_booking_start_time
			.setText(String.format("%02d:%02d",
				bookingStartCalender.get(Calendar.HOUR_OF_DAY),
				bookingStartCalender.get(Calendar.MINUTE)));
	    }
	    try {

		Calendar bookingEndCalender = Calendar.getInstance();
		bookingEndDate = formatter.parse(bundle
			.getString("BOOKING_END_TIME"));
		bookingEndCalender.setTime(bookingEndDate);
		txt_booking_end_time
			.setText(String.format("%02d:%02d",
				bookingEndCalender.get(Calendar.HOUR_OF_DAY),
				bookingEndCalender.get(Calendar.MINUTE)));
	    } catch (ParseException e) {
		e.printStackTrace();
		txt_booking_end_time.setText(bundle
			.getString("BOOKING_END_TIME"));
	    }
	    txv_parking_name.setText(bundle.getString("PARKING_NAME"));
	    txv_parking_locName.setText(bundle.getString("PARKING_LOC"));
	} else {
	    System.out.println("extras is null :(");
	}

	preferencesManager = PreferencesManager.getInstance(this);
	userId = preferencesManager.getValue("USER_ID", "");
	Date currentDate = new Date();
	Calendar currentCal = Calendar.getInstance();
	// Buttons are set up only when both timestamps parsed; otherwise they keep their layout
	// visibility and get no click handling here.
	if (bookingStartDate != null && bookingEndDate != null) {
	    if (status != null && status.equals("1")) {
		// Check-in is offered from 30 minutes before the start until just before the end: for a
		// 10:00 to 12:00 booking, from 09:30 up to 11:59.
		if (bookingStartDate.getTime() - (30 * 60 * 1000) <= currentCal
			.getTimeInMillis()
			&& bookingEndDate.getTime() > currentCal
				.getTimeInMillis()) {

		    txv_btn_check_in.setOnClickListener(this);
		    txv_btn_check_in.setVisibility(View.VISIBLE);
		} else {
		    txv_btn_check_in.setVisibility(View.GONE);
		}

		// Cancel needs the start to be strictly more than one hour away; for a 10:00 start it
		// shows at 08:59 but not at 09:00.
		if (bookingStartDate.getTime() > currentCal.getTimeInMillis()
			+ (60 * 60 * 1000)) {
		    txv_btn_cancel_booking.setVisibility(View.VISIBLE);
		    txv_btn_cancel_booking.setOnClickListener(this);

		} else {

		    txv_btn_cancel_booking.setVisibility(View.GONE);

		}

	    } else {
		txv_btn_check_in.setVisibility(View.GONE);

		// Since status is not 1 in this branch, Book It Again appears when the booking has ended,
		// or when status is non-null and not 5; a status of 5 with an end still in the future
		// hides the button.
		if (bookingEndDate.getTime() < currentDate.getTime()
			|| (status != null && !(status.equals("1") || status
				.equals("5")))) {
		    txv_btn_cancel_booking.setVisibility(View.VISIBLE);
		    txv_btn_cancel_booking.setText("Book It Again");
		    // This listener replaces the activity as the button's handler, so the cancel branch of
		    // onClick is never reached from Book It Again.
		    txv_btn_cancel_booking
			    .setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(
					    MyRerservationActivity.this,
					    BookParkActivity.class);
				    // The parking location ID goes under the ParkingName key; the booking screen's
				    // reply comes back through onActivityResult.
				    intent.putExtra("ParkingName", parkingId);
				    intent.putExtra("USER_ID", userId);
				    MyRerservationActivity.this
					    .startActivityForResult(intent, 112);

				}
			    });
		} else {
		    txv_btn_cancel_booking.setVisibility(View.GONE);
		}
	    }
	}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    final Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	String bookingId = null, bookingDate = null, bookingTime = null;
	System.out.println("BOOKING_ACTIVITY resultCode : " + resultCode);
	// The switch reads only resultCode, so any child activity returning RESULT_OK opens the
	// summary dialog and any returning 2 closes this screen.
	switch (resultCode) {
	case Activity.RESULT_OK:
	    Bundle bundle = data.getExtras();
	    // Without extras the three values stay null and the dialog shows UnKnown for them.
	    if (bundle != null) {
		bookingId = bundle.getString("BOOKING_ID");
		bookingDate = bundle.getString("BOOKING_START_DATE");
		bookingTime = bundle.getString("BOOKING_START_TIME");
	    }
	    showReservationDetailDialog(MyRerservationActivity.this, bookingId,
		    bookingDate, bookingTime);
	    break;
	case 2:
	    finish();
	    break;

	default:
	    break;
	}
    }

    @Override
    public void onClick(View v) {
	// Only reached for buttons that have this activity as their listener, which onCreate sets only
	// inside the time windows above.
	if (v.getId() == R.id.txv_btn_cancel_booking) {
	    BookingCancelAsynTask bookingCancelAsynTask = new BookingCancelAsynTask(
		    MyRerservationActivity.this);
	    // The request carries the booking, user and parking IDs with a fixed statusCode of 2; the
	    // task's completion arrives in onCancelationComplet.
	    String url = "http://parking-api.example:8080/SoldeVex/api/cancelBooking/?transactionId="
		    + encodeParam(txtId)
		    + "&userId="
		    + encodeParam(userId)
		    + "&statusCode=2&parkingID=" + encodeParam(parkingId);
	    bookingCancelAsynTask.execute(url);
	} else if (v.getId() == R.id.txv_btn_check_in) {
	    BookingStartStopAsynTask bookingStartStopAsynTask = new BookingStartStopAsynTask(
		    MyRerservationActivity.this);
	    // The stored user ID is sent as parkingSubContractorId alongside the booking ID, with the
	    // operation fixed to start.
	    String url = "http://parking-api.example:8080/SoldeVex/api/addBookingLog/?transactionId="
		    + encodeParam(txtId) + "&operation=start&parkingSubContractorId=" + encodeParam(userId);
	    bookingStartStopAsynTask.execute(url);

	}
    }

    /**
     * String.valueOf turns a null into the text null before encoding; UTF-8 is always supported on
     * the JVM, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
	try {
	    return URLEncoder.encode(String.valueOf(value), "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    throw new IllegalStateException(e);
	}
    }

    @Override
    public void onBackgroungTaskCompelet(
	    Map<String, Map<String, String>> resultMap, int operationState) {

    }

    @Override
    public void onCancelationComplet(boolean cancelation_stat) {

	// The result is set before the dialog appears, so the caller receives 211 with
	// CANCEL_OPERATION whichever way this activity later ends.
	if (cancelation_stat) {
	    Intent data = new Intent();
	    data.putExtra("CANCEL_OPERATION", "DONE");
	    setResult(211, data);
	    if (bookingEndDate != null && bookingStartDate != null) {
		java.util.Calendar sdate = Calendar.getInstance(TimeZone
			.getDefault());
		sdate.setTime(bookingStartDate);
		sdate.set(Calendar.SECOND, 0);
		sdate.set(Calendar.MILLISECOND, 0);
		java.util.Calendar edate = Calendar.getInstance();
		edate.setTime(bookingEndDate);
		edate.set(Calendar.SECOND, 0);
		edate.set(Calendar.MILLISECOND, 0);
		System.out.println("Start Date : " + sdate.getTime());
		System.out.println("End Date : " + edate.getTime());
		String todaysDate = DateUtil.getCurrentDate();
		String tomorrowDate = DateUtil.getNextDate();
		if (preferencesManager == null) {
		    preferencesManager = PreferencesManager
			    .getInstance(MyRerservationActivity.this);
		}

		// Stored as "today#count#tomorrow#count"
		String bookingCounterV = preferencesManager.getValue(
			"BOOKING_COUNTER", todaysDate + "#0#"
				+ tomorrowDate + "#0");
		// Fewer than four fields leaves the counter unchanged; a non-numeric count field makes
		// parseInt throw.
		String[] bookingCounterValues = bookingCounterV.split("#");
		if (bookingCounterValues != null
			&& bookingCounterValues.length >= 4) {
		    todaysDate = bookingCounterValues[0];
		    int todaysCount = Integer
			    .parseInt(bookingCounterValues[1]);
		    tomorrowDate = bookingCounterValues[2];
		    int tomorowCount = Integer
			    .parseInt(bookingCounterValues[3]);
		    String foramttedDate = DateUtil
			    .getformattedDate(bookingStartDate);

		    // Only the day that matches the booking's start is decremented, and never below zero;
		    // the rewrite takes fresh today and tomorrow dates while keeping the counts, so a
		    // stored value with today's count at 2 and tomorrow's at 0 becomes 1 and 0 for a
		    // booking starting today.
		    if (DateUtil.isSameDay(foramttedDate, todaysDate)) {
			if (todaysCount > 0) {
			    preferencesManager.setValue(
				    "BOOKING_COUNTER",
				    DateUtil.getCurrentDate()
					    + "#"
					    + (--todaysCount)
					    + "#"
					    + DateUtil.getNextDate() + "#"
					    + tomorowCount);
			}
		    } else if (DateUtil.isSameDay(foramttedDate, tomorrowDate)) {
			if (tomorowCount > 0) {
			    preferencesManager.setValue(
				    "BOOKING_COUNTER",
				    DateUtil.getCurrentDate() + "#"
					    + todaysCount + "#"
					    + DateUtil.getNextDate() + "#"
					    + (--tomorowCount));
			}
		    }
		}
		// Runs only inside the null check above, because cancelNotification formats both dates.
		cancelNotification(cancelation_stat);
	    }
	}

	// The message depends on the outcome, but pressing OK always finishes the activity.
	commonDialog.showAlertDialog(
		MyRerservationActivity.this,
		"OK",
		null,
		cancelation_stat ? getResources().getString(
			R.string.cancel_pop_up_msg)
			: ":( Something Went Wrong, Please try Again",
			"Cancellation Status",
			new onDialogActionListener() {

			    @Override
			    public void onActionPerformed(int which,
				    EditText editText) {
				switch (which) {
				case CommonDialog.POSITIVE_BTN:
				    finish();
				    break;
				}
			    }
			});
    }

    private void cancelNotification(boolean result) {
	/**** Alarm Code ****/

	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	// The notification ID is the numeric booking ID, matching how the reminder is identified.
	notificationManager.cancel(Integer.parseInt(txtId));
	/** canceling the alarm pending intent **/

	Intent intent = new Intent(MainActivity.appContext,
		AlarmReceiverActivity.class);

	// AlarmManager.cancel removes alarms whose PendingIntent has the same request code and an
	// equal Intent (same component and action, extras ignored); FLAG_CANCEL_CURRENT also cancels
	// any existing matching PendingIntent.
	PendingIntent pendingIntent = PendingIntent
		.getActivity(MainActivity.appContext,
			Integer.parseInt(txtId),
			intent,
			PendingIntent.FLAG_CANCEL_CURRENT);
	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	am.cancel(pendingIntent);

	/** canceling the alarm reminder pending intent **/
	Intent intentMainActivity = new Intent(MyRerservationActivity.this, AlarmReceiver.class);
	intentMainActivity.putExtra("LaunchActivity", "MyRerservationActivity");
	intentMainActivity.putExtra("ContextText", "Reservation Id : "
		+ txtId);
	intentMainActivity.putExtra("BOOKING_ID", txtId);
	intentMainActivity.putExtra("BOOKING_START_DATE",
		bookingStartDate.toString());
	try {
	    ParkingDetail parkingDetail = SoldeVexLandingAction
		    .getSoldeVexLandingAction(this)
		    .getParkingLocationById(parkingId);
	    if (parkingDetail != null) {
		intentMainActivity.putExtra("IMAGE_ID",
			parkingDetail.getImageId());
		intentMainActivity.putExtra("PARKING_NAME",
			parkingDetail.getParkingName());
		intentMainActivity.putExtra("PARKING_LOC",
			parkingDetail.getLocId());
	    } else {
		System.out.println("**************SOME WRONG *************");
	    }
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// This replaces the toString value stored under the same key above, so the receiver intent
	// carries the yyyy-MM-dd HH:mm:ss form.
	intentMainActivity.putExtra("BOOKING_START_DATE",
		formatter.format(bookingStartDate));
	intentMainActivity.putExtra("BOOKING_START_TIME",
		formatter.format(bookingStartDate));
	intentMainActivity.putExtra("BOOKING_END_TIME",
		formatter.format(bookingEndDate));
	intentMainActivity.putExtra("PARKING_LOC_ID", parkingId);
	intentMainActivity.putExtra("STATUS", "1");
	intentMainActivity.putExtra("USER_ID", userId);
	PendingIntent pIntent = PendingIntent.getBroadcast(this,
		Integer.parseInt(txtId), intentMainActivity,
		PendingIntent.FLAG_CANCEL_CURRENT);
	am.cancel(pIntent);

	/** End of the alarm code **/
	System.out.println("Txn Id : " + txtId);

    }

    /**
     * Builds the summary popup from the arguments, the parking record looked up by the current
     * parkingId, and user details held in preferences.
     */
    public void showReservationDetailDialog(final Context mContext,
	    String bookingId, String bookingStartDate, String bookingStartTime) {
	try {
	    mDialog = new Dialog(mContext);
	    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mDialog.setContentView(R.layout.reservation_popup);
	    mDialog.setTitle(null);
	    mConfirmationNumber = (TextView) mDialog
		    .findViewById(R.id.conf_number_txt);
	    mParkingName = (TextView) mDialog.findViewById(R.id.parking_name_txt);
	    mGuestName = (TextView) mDialog.findViewById(R.id.guest_name_txt);
	    mCarRegistrationNumber = (TextView) mDialog
		    .findViewById(R.id.car_reg_number_txt);
	    mBookingDate = (TextView) mDialog.findViewById(R.id.booking_date_txt);
	    mBookingTiming = (TextView) mDialog.findViewById(R.id.booking_time_txt);
	    mParkingAddress = (TextView) mDialog
		    .findViewById(R.id.parking_address_txt);
	    mGuestMobile = (TextView) mDialog.findViewById(R.id.guest_mobile_txt);

	    SoldeVexLandingAction soldeVexLandingAction = SoldeVexLandingAction
		    .getSoldeVexLandingAction(this);
	    ParkingDetail parkingDetail = soldeVexLandingAction
		    .getParkingLocationById(parkingId);
	    if (bookingId != null) {
		mConfirmationNumber.setText(bookingId);
	    } else {
		mConfirmationNumber.setText("UnKnown");
	    }
	    preferencesManager = PreferencesManager.getInstance(this);
	    // Each user field tries the profile key first, then the login key, then a default; for
	    // example, the phone falls back from USER_PHONE to LOGIN_USER_PHONE to XXXXXX.
	    mGuestMobile.setText(preferencesManager.getValue(
		    "USER_PHONE",
		    (preferencesManager.getValue(
			    "LOGIN_USER_PHONE", "XXXXXX"))));

	    // When the lookup returns null, the parking name and address keep the layout's text.
	    if (parkingDetail != null) {
		mParkingName.setText(parkingDetail.getParkingName());
	    }
	    mGuestName.setText(preferencesManager.getValue(
		    "USER_NAME",
		    (preferencesManager.getValue(
			    "LOGIN_USER_NAME", ""))));
	    mCarRegistrationNumber
		    .setText(preferencesManager.getValue("USER_CAR_NO",
			    (preferencesManager.getValue(
				    "LOGIN_USER_CAR_NO_KEY", ""))));
	    if (bookingStartDate != null) {
		mBookingDate.setText(bookingStartDate);
	    } else {
		mBookingDate.setText("UnKnown");
	    }
	    if (bookingStartTime != null) {
		mBookingTiming.setText(bookingStartTime);

	    } else {
		mBookingTiming.setText("UnKnown");
	    }
	    if (parkingDetail != null) {
		mParkingAddress.setText(parkingDetail.getAddress());
	    }
	    TextView btnHome = (TextView) mDialog.findViewById(R.id.buttonSearch);
	    btnHome.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
		    Intent intent = new Intent(getApplicationContext(),
			    MainActivity.class);
		    intent.putExtra("isFromLogoutBtn", true);
		    // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead
		    // of stacking a new one.
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		}
	    });
	    TextView btnMyReservation = (TextView) mDialog
		    .findViewById(R.id.buttonMyReservation);
	    btnMyReservation.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
		    preferencesManager = PreferencesManager
			    .getInstance(MyRerservationActivity.this);
		    // A missing user ID sends the user to authentication first; either way the dialog is
		    // dismissed and this activity finishes.
		    if (preferencesManager.getValue("USER_ID", "")
			    .equals("")) {
			Intent intent = new Intent(
				getApplicationContext(),
				MobileAuthenticationActivity.class);
			startActivityForResult(intent, 113);
		    } else {
			Intent intent = new Intent(mContext,
				BookingListActivity.class);
			startActivity(intent);

		    }
		    mDialog.dismiss();
		    finish();
		}

	    });
	    mDialog.show();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}

    }

    @Override
    public void onstatusUpdateComplete(boolean success, String result) {
	// A successful check-in also clears the booking's notification and alarms, the same as a
	// cancellation.
	if(success){
	    cancelNotification(success);
	}
	
	commonDialog.showAlertDialog(
		MyRerservationActivity.this,
		"OK",
		null,
		success ? "Checked in Successfully"	: ":( Something Went Wrong, Please try Again",
			"Update Status",
			new onDialogActionListener() {

			    @Override
			    public void onActionPerformed(int position,
				    EditText editText) {
				switch (position) {
				case CommonDialog.POSITIVE_BTN:
				    // Sets the same 211 result and CANCEL_OPERATION extra as a cancellation,
				    // whether or not the check-in succeeded.
				    Intent data = new Intent();
				    data.putExtra("CANCEL_OPERATION", "DONE");
				    setResult(211, data);
				    finish();
				    break;
				}
			    }
			});

    }
}
