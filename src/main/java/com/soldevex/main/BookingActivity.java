/*
 * Runs the parking booking screen for the parking named in the intent extra "ParkingName".
 * onCreate fills the date spinner with today and tomorrow, sets up six cyclic wheels (hour,
 * quarter-hour minute and AM/PM for start and exit), prefills the user fields from preferences and
 * starts downloading that parking's availability. checkAvaliablity runs again whenever a wheel
 * stops scrolling, the date changes or the download finishes through onTaskCompleted, and it turns
 * the book button on or off. A click validates the form, saves it and sends two request URLs to
 * BooingAsynTask, whose answer arrives in onBookingCompeted, which schedules a reminder and shows
 * a status dialog. Wheel positions are indexes into the hour, mint and amPM arrays, so every time
 * read goes through those arrays.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.obj.wheel.ArrayWheelAdapter;
import com.soldevex.obj.wheel.OnWheelChangedListener;
import com.soldevex.obj.wheel.OnWheelScrollListener;
import com.soldevex.obj.wheel.WheelView;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.BooingAsynTask;
import com.soldevex.util.DownloadBookingDataTask;
import com.soldevex.util.OnBookingAsynTaskCompleted;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.Reminder;
import com.welnetor.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookingActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, OnBookingAsynTaskCompleted {

	/**
	 * Date labels in d/M/yyyy form; index 0 is today and 1 is tomorrow, matching the spinner
	 * position that also selects the inner list of parkingAvaliabilityList.
	 */
	String[] day = new String[2];
	/**
	 * Filled in onCreate with "01".."12", so wheel index i means hour i+1 and index 11 is "12",
	 * which the %12 code reads as hour 0.
	 */
	String[] hour = new String[12];
	/**
	 * A minute wheel index equals minutes / 15, e.g. 30 minutes is index 2.
	 */
	String[] mint = { "00", "15", "30", "45" };
	/**
	 * The index equals the Calendar.AM_PM value, 0 for AM and 1 for PM, so it is passed straight
	 * to Calendar.set.
	 */
	String[] amPM = { "AM", "PM" };

	/**
	 * In hours; used both to place the default exit time and to reject bookings shorter than this.
	 */
	private static int minimumParkingSlot = 3;
	TextView avaliableParking;
	Button bookItNowButton;
	private Spinner dateSpinner;
	private Toast toast;
	/**
	 * One inner list per spinner date, each entry shaped "HH:MM#HH:MM" in 24-hour time; while
	 * null, checkAvaliablity reports no space.
	 */
	List<List<String>> parkingAvaliabilityList;
	
	private static final String USER_NAME_KEY = "USER_NAME";
	private static final String USER_EMAIL_KEY = "USER_EMAIL";
	private static final String USER_PHONE_KEY = "USER_PHONE";
	private static final String USER_CAR_NO_KEY = "USER_CAR_NO";

	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Zero-pads single digits, so 7 becomes "07" while 12 stays "12".
		int index = 0;
		for (index = 1; index <= 12; index++) {
			if (index < 10) {
				hour[index - 1] = "0" + index;
			} else {
				hour[index - 1] = String.valueOf(index);
			}
		}

		super.onCreate(savedInstanceState);
		avaliableParking = (TextView) findViewById(R.id.avalInfo);
		setContentView(R.layout.activity_booking);
		// One Toast is reused through setText, so a new message replaces the one showing instead
		// of queueing behind it.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		Calendar c = Calendar.getInstance();
		day[0] = "" + c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.YEAR);
		// c stays a day ahead from here on, which is harmless below because setStartTime and the
		// exit wheels read only its hour, minute and AM/PM fields.
		c.add(Calendar.DATE, 1);
		day[1] = "" + c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.YEAR);
		dateSpinner = (Spinner) findViewById(R.id.date);

		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		list.add(day[0]);
		list.add(day[1]);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		dateSpinner.setAdapter(dataAdapter);

		dateSpinner.setOnItemSelectedListener(this);
		System.out.println("Today is : " + c);

		// initWheel gives each wheel a random position, but all six are overwritten by
		// setStartTime and the exit assignments that follow.
		initWheel(R.id.starthour, hour);
		initWheel(R.id.startmint, mint);
		initWheel(R.id.startAM_PM, amPM);

		initWheel(R.id.exithour, hour);
		initWheel(R.id.exitmint, mint);
		initWheel(R.id.exitAM_PM, amPM);
		setStartTime(c);
		setUserInfo();
		
		// Default exit is now plus minimumParkingSlot hours: at 2:10 PM, c becomes 5:10 PM, giving
		// hour index 4, minute index 10/15 = 0 and PM.
		c.add(Calendar.HOUR, minimumParkingSlot);
		getWheel(R.id.exithour).setCurrentItem(c.get(Calendar.HOUR) - 1);
		getWheel(R.id.exitmint).setCurrentItem(c.get(Calendar.MINUTE) / 15);
		getWheel(R.id.exitAM_PM).setCurrentItem(c.get(Calendar.AM_PM));

		// Start was rounded up to the next quarter, so exit may now be under the minimum; e.g.
		// start 2:15 PM and exit 5:00 PM makes setTime move exit to 5:15 PM.
		setTime(true);

		// Final because the click listener below reads ParkingName from it again to build the
		// booking request.
		final Bundle extras = getIntent().getExtras();
		ImageView image = (ImageView) findViewById(R.id.imageView1);
		if (extras != null) {
			String Parking = extras.getString("ParkingName");
			if (Parking != null) {
				System.out.println("Get Booking Details of Parking : "
						+ Parking);
				// The parking name becomes the parkingID query value; the parsed result comes back
				// through onTaskCompleted.
				Parking = "http://booking-service.example:8080/SoldeVex/api/getAvailability/?parkingID="
						+ Parking;
				DownloadBookingDataTask downloadBookingDataTask = new DownloadBookingDataTask(
						BookingActivity.this);
				downloadBookingDataTask.execute(new String[] { Parking });
			}
		}

		bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
		bookItNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Message = null;
				EditText nameEditText = (EditText) findViewById(R.id.nameText);
				String name = nameEditText.getText().toString();
				EditText emailET = (EditText) findViewById(R.id.emailText);
				String eMail = emailET.getText().toString();
				EditText phoneNoET = (EditText) findViewById(R.id.phoneNoText);
				String phoneNo = phoneNoET.getText().toString();

				EditText carNoET = (EditText) findViewById(R.id.carNoText);
				String carRegNo = carNoET.getText().toString();
				// The first failing check sets Message and the rest are skipped; Message stays
				// null only when all pass, and the car number is never checked.
				if (TextUtils.isEmpty(name)) {
					Message = "Name Can not be Empty";
				} else if (!isValidEmail(eMail)) {
					Message = "Check Your E-Mail id";
				} else if (TextUtils.isEmpty(phoneNo)) {
					Message = "Phone No Can not be Empty";
				} else if (!TextUtils.isDigitsOnly(phoneNo)) {
					Message = "Phone Number Cannot contain Character";
				}
				// When validation passed, Message is replaced by a summary of the chosen times and
				// the booking is sent; either way the toast then shows Message.
				if (TextUtils.isEmpty(Message)) {
					Message = "Start Time "
							+ dateSpinner.getSelectedItem()
							+ ":"
							+ hour[getWheel(R.id.starthour).getCurrentItem()]
							+ ":" + mint[getWheel(R.id.startmint).getCurrentItem()]
							+ ":" + amPM[getWheel(R.id.startAM_PM).getCurrentItem()]
							+ ": \n Exit Time : "
							+ hour[getWheel(R.id.exithour).getCurrentItem()]
							+ ":" + mint[getWheel(R.id.exitmint).getCurrentItem()]
							+ ":" + amPM[getWheel(R.id.exitAM_PM).getCurrentItem()];
					saveUserInfo(name, eMail, phoneNo, carRegNo);
					String parkingID = extras.getString("ParkingName");
					Calendar sDate = getStartDate();
					// Minutes since midnight on the 24-hour clock, e.g. 2:15 PM gives 14*60 + 15 =
					// 855.
					long entryTime = sDate.get(Calendar.HOUR_OF_DAY) * 60 + sDate.get(Calendar.MINUTE);
					Calendar endDate = getExitDate();
					long exitTime = endDate.get(Calendar.HOUR_OF_DAY) * 60 + endDate.get(Calendar.MINUTE);
					
					// Passed to BooingAsynTask first, ahead of the bookspace URL; both carry the
					// same fixed slot number 7, and bookingDay is the day of month of the exit
					// date, which shares the spinner date with the start.
					String transactionLink = "http://booking-service.example:8080/SoldeVex/api/reservespace/?" +
							"parkingID=" + parkingID + 
							"&entrytime=" + entryTime + 
							"&exittime=" + exitTime+ 
							"&slotno=" + 7 + 
							"&userId="+ preferencesManager.getValue("USER_ID", "") + 
							"&bookingDay=" + endDate.get(Calendar.DAY_OF_MONTH) ;
					String link = "http://booking-service.example:8080/SoldeVex/api/bookspace/?" +
							"parkingID=" + parkingID + 
							"&entrytime=" + entryTime + 
							"&exittime=" + exitTime+ 
							"&slotno=" + 7 + 
							"&userId="+ preferencesManager.getValue("USER_ID", "") + 
							"&bookingDay=" + endDate.get(Calendar.DAY_OF_MONTH) +
							"&emailId=" + URLEncoder.encode(eMail) + 
							"&userName="+ URLEncoder.encode(name);

					BooingAsynTask bookingTask = new BooingAsynTask(
							BookingActivity.this);
					bookingTask.execute(new String[] { transactionLink, link });
				}
				toast.setText(Message);
				toast.show();
			}

		});

	}

	/**
	 * Binds the labels to the wheel, shows three rows at once and makes it cyclic so scrolling
	 * past "12" wraps to "01".
	 */
	private void initWheel(int id, String[] data) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				data);
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem((int) (Math.random() * 10));
		wheel.setVisibleItems(3); // Number of items to display in Wheel View at
									// a time
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true); // Setting it to true will make the Wheel View
								// rotate cyclically.
		wheel.setEnabled(true);
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		@SuppressWarnings("deprecation")
		public void onScrollingFinished(WheelView wheel) {
			// Both groups show the new time and rerun the availability check; for any other wheel
			// id the toast repeats its previous text.
			switch (wheel.getId()) {
			case R.id.starthour:
			case R.id.startmint:
			case R.id.startAM_PM:
				toast.setText("Start Time : " + getStartHour() + ":"
						+ getStartMint() + " " + getStartAM_PM());
				checkAvaliablity();
				break;
			case R.id.exithour:
			case R.id.exitmint:
			case R.id.exitAM_PM:
				toast.setText("Exit Time : " + getExitHour() + ":"
						+ getExitMint() + " " + getExitAM_PM());
				checkAvaliablity();
				break;
			}
			toast.show();
		}
	};

	/**
	 * Takes the current moment and replaces hour, minute and AM/PM from the start wheels, keeping
	 * today's seconds and milliseconds; "12" % 12 = 0, so 12 AM is midnight and 12 PM is noon, and
	 * spinner position 1 adds one day.
	 */
	private Calendar getStartDate() {
		Calendar sTime = Calendar.getInstance();
		sTime.set(Calendar.HOUR, Integer.parseInt(getStartHour()) % 12);
		sTime.set(Calendar.MINUTE, Integer.parseInt(getStartMint()));
		sTime.set(Calendar.AM_PM, getWheel(R.id.startAM_PM).getCurrentItem());
		dateSpinner = (Spinner) findViewById(R.id.date);
		int dateIndex = dateSpinner.getSelectedItemPosition();
		if (dateIndex == 1)
			sTime.add(Calendar.DATE, 1);
		return sTime;
	}
	
	/**
	 * Built the same way from the exit wheels and the same spinner date, so an exit earlier in the
	 * day than the start gives an earlier Calendar and fails the minimum-length check.
	 */
	private Calendar getExitDate() {
		Calendar sTime = Calendar.getInstance();
		sTime.set(Calendar.HOUR, Integer.parseInt(getExitHour()) % 12);
		sTime.set(Calendar.MINUTE, Integer.parseInt(getExitMint()));
		sTime.set(Calendar.AM_PM, getWheel(R.id.exitAM_PM).getCurrentItem());
		dateSpinner = (Spinner) findViewById(R.id.date);
		int dateIndex = dateSpinner.getSelectedItemPosition();
		if (dateIndex == 1)
			sTime.add(Calendar.DATE, 1);
		return sTime;
	}

	/**
	 * Applies three checks in order: start must be later than now, exit must be at least
	 * minimumParkingSlot hours after start, and one availability window must cover the whole span.
	 * Only the last can enable the button.
	 */
	@SuppressWarnings("deprecation")
	private void checkAvaliablity() {
		List<String> dayAvalList = null;
		bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
		avaliableParking = (TextView) findViewById(R.id.avalInfo);
		dateSpinner = (Spinner) findViewById(R.id.date);
		int dateIndex = dateSpinner.getSelectedItemPosition();
		System.out.println("Date Index : " + dateIndex);
		Calendar sTime = getStartDate();
		if (parkingAvaliabilityList != null) {
			dayAvalList = parkingAvaliabilityList.get(dateIndex);
		}

		// Built after sTime, so choosing the current minute still counts as past because
		// presentTime has equal or later seconds.
		Calendar presentTime = Calendar.getInstance();
		if (presentTime.compareTo(sTime) > 0) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.yellow_information));
			avaliableParking.setText("Start Time Should be after Current Time ");
			bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
			bookItNowButton.setClickable(false);
			bookItNowButton.setEnabled(false);
		} else {
			// sTime now means start plus the minimum; e.g. start 2:15 PM with exit 4:00 PM gives
			// 5:15 PM, which is later than exit, so the booking is refused.
			sTime.add(Calendar.HOUR, minimumParkingSlot);
			Calendar eTime = getExitDate();
			if (sTime.compareTo(eTime) > 0) {
				avaliableParking.setTextColor(getResources().getColor(R.color.yellow_information));
				avaliableParking.setText("Minimum Parking time is : " + minimumParkingSlot + " Hour.");
				bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
				bookItNowButton.setClickable(false);
				bookItNowButton.setEnabled(false);
			} else { 
				if (dayAvalList != null) {
					// Converts the wheels to 24-hour minutes: "12" % 12 is 0 and PM adds 12, so 12
					// PM is 720 and 12 AM is 0.
					int startHour = Integer.parseInt(getStartHour()) % 12;
					if (getWheel(R.id.startAM_PM).getCurrentItem() == 1) {
						startHour += 12;
					}
					int startMint = Integer.parseInt(getStartMint());
					int endHour = Integer.parseInt(getExitHour()) % 12;
					if (getWheel(R.id.exitAM_PM).getCurrentItem() == 1) {
						endHour += 12;
					}
					int endMint = Integer.parseInt(getExitMint());

					int start = startHour * 60 + startMint;
					int end = endHour * 60 + endMint;

					String forMessage = null;
					// The first window that covers [start, end] enables booking at once. Otherwise
					// the start text of the first window that opens after the requested start is
					// kept as the next free time. A malformed entry ends the scan with the plain
					// message even if later entries would match. For "08:00#10:00","15:00#20:00"
					// and a 14:15 request, 480 is not after 855 but 900 is, so "15:00" is shown.
					for (String parkingAval : dayAvalList) {
						String[] parkingTime = parkingAval.split("#");
						if (parkingTime.length != 2) {
							setNoParkingAvalaibleMsg();
							return;
						}
						String[] startTime = parkingTime[0].split(":");
						String[] endTime = parkingTime[1].split(":");
						if (startTime.length != 2 || endTime.length != 2) {
							setNoParkingAvalaibleMsg();
							return;
						}
						int avalStartHour = Integer.parseInt(startTime[0]);
						int avalStartMint = Integer.parseInt(startTime[1]);
						int avalEndHour = Integer.parseInt(endTime[0]);
						int avalEndMint = Integer.parseInt(endTime[1]);
						int avalStart = avalStartHour * 60 + avalStartMint;
						int avalEnd = avalEndHour * 60 + avalEndMint;
						if ((avalStart <= start) && (avalEnd >= end)) {
							setParkingAvalaibleMsg();
							return;
						} else {
							if (avalStart > start && forMessage == null) {
								forMessage = parkingTime[0];
							}
						}
					}
					if (forMessage != null) {
						setNoParkingAvalaibleMsg(forMessage);
					} else {
						setNoParkingAvalaibleMsg();
					}
				} else {
					setNoParkingAvalaibleMsg();
				}
			}
		}
	}

	/**
	 * Empty input is rejected before the Android Patterns.EMAIL_ADDRESS regex must match the whole
	 * text.
	 */
	private boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Shows green text and enables the button; the views are looked up again each time, and if
	 * either is missing only a log line is printed.
	 */
	private void setParkingAvalaibleMsg() {
		bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
		avaliableParking = (TextView) findViewById(R.id.avalInfo);
		if (avaliableParking != null && bookItNowButton != null) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.green_information));
			avaliableParking.setText("Parking Space Available ");
			bookItNowButton.setClickable(true);
			bookItNowButton.setEnabled(true);
		} else {
			System.out.println("***************** :( ****************");
		}
	}

	/**
	 * Shows red text and disables the button, with the same lookup and fallback as the available
	 * case.
	 */
	private void setNoParkingAvalaibleMsg() {
		avaliableParking = (TextView) findViewById(R.id.avalInfo);
		bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
		if (avaliableParking != null && bookItNowButton != null) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.red_information));
			avaliableParking.setText("No Parking Space Available ");
			bookItNowButton.setClickable(false);
			bookItNowButton.setEnabled(false);
		} else {
			System.out.println("***************** :( ****************");
		}
	}

	/**
	 * Same as the plain variant, but names the start of the next window, as found by
	 * checkAvaliablity.
	 */
	private void setNoParkingAvalaibleMsg(String NextAval) {
		avaliableParking = (TextView) findViewById(R.id.avalInfo);
		bookItNowButton = (Button) findViewById(R.id.BookItNowButton);
		if (avaliableParking != null && bookItNowButton != null) {
			avaliableParking.setTextColor(getResources().getColor(
					R.color.red_information));
			avaliableParking
					.setText("No Parking Space Available. Next Free space is at "
							+ NextAval);
			bookItNowButton.setClickable(false);
			bookItNowButton.setEnabled(false);
		} else {
			System.out.println("***************** :( ****************");
		}
	}

	/**
	 * The wheel position indexes hour, so the returned label is always "01".."12" and is parsed by
	 * callers.
	 */
	private String getStartHour() {
		return this.hour[getWheel(R.id.starthour).getCurrentItem()];
	}

	private String getStartMint() {
		return this.mint[getWheel(R.id.startmint).getCurrentItem()];
	}

	private String getStartAM_PM() {
		return this.amPM[getWheel(R.id.startAM_PM).getCurrentItem()];
	}

	private String getExitHour() {
		return this.hour[getWheel(R.id.exithour).getCurrentItem()];
	}

	private String getExitMint() {
		return this.mint[getWheel(R.id.exitmint).getCurrentItem()];
	}

	private String getExitAM_PM() {
		return this.amPM[getWheel(R.id.exitAM_PM).getCurrentItem()];
	}

	/**
	 * Compares start plus the minimum with exit, both on today's date since the spinner is
	 * ignored. When exit is too early, from=true pushes exit to start plus the minimum; otherwise
	 * start is pulled back to exit minus the minimum.
	 */
	private void setTime(boolean from) {
		Calendar sTime = Calendar.getInstance();
		sTime.set(Calendar.HOUR, Integer.parseInt(getStartHour()) % 12);
		sTime.set(Calendar.MINUTE, Integer.parseInt(getStartMint()));
		sTime.set(Calendar.AM_PM, getWheel(R.id.startAM_PM).getCurrentItem());
		System.out.println("Start Time : " + sTime);
		sTime.add(Calendar.HOUR, minimumParkingSlot);

		Calendar eTime = Calendar.getInstance();
		eTime.set(Calendar.HOUR, Integer.parseInt(getExitHour()) % 12);
		eTime.set(Calendar.MINUTE, Integer.parseInt(getExitMint()));
		eTime.set(Calendar.AM_PM, getWheel(R.id.exitAM_PM).getCurrentItem());
		System.out.println("ExitTime : " + eTime);

		if (sTime.compareTo(eTime) > 0) {

			if (from) {
				setExitTime(sTime);
				System.out.println("Desire Exit Time : " + sTime);
			} else {// Else desired Start Time will be near actual start time.
				eTime.add(Calendar.HOUR, -minimumParkingSlot);
				setStartTime(eTime);
				System.out.println("Desire Start Time : " + eTime);
			}
		}
	}

	/**
	 * Calendar.HOUR is 0..11 while the label for index i is i+1, so the index is HOUR - 1; minutes
	 * round down to a quarter, e.g. 5:14 becomes 5:00.
	 */
	private void setExitTime(Calendar c) {
		getWheel(R.id.exithour).setCurrentItem(c.get(Calendar.HOUR) - 1);
		getWheel(R.id.exitmint).setCurrentItem(c.get(Calendar.MINUTE) / 15);
		getWheel(R.id.exitAM_PM).setCurrentItem(c.get(Calendar.AM_PM));
	}

	/**
	 * Rounds up to the next quarter hour, and an exact quarter still moves forward: 2:10 and 2:00
	 * both give index 1, "15". Minute index 4 wraps to 0 and advances the hour, so 2:50 becomes
	 * 03:00. An hour index of 11 means "12", so AM turns to PM, e.g. 11:50 AM becomes 12:00 PM.
	 */
	private void setStartTime(Calendar c) {
		int setHour = c.get(Calendar.HOUR) - 1;
		int setMint = (c.get(Calendar.MINUTE) / 15) + 1;
		int setAMPM = c.get(Calendar.AM_PM);
		System.out.println("Before : " + setHour + ":" + setMint + ":" + setAMPM);

		if (setMint == 4) {
			setMint = 0;
			setHour++;
		}

		if (setHour == 11) { // rolled over to 12: the other half of the day
			setAMPM++;
		}

		System.out.println("After : " + setHour + ":" + setMint + ":" + setAMPM);
		getWheel(R.id.starthour).setCurrentItem(setHour);
		getWheel(R.id.startmint).setCurrentItem(setMint);
		getWheel(R.id.startAM_PM).setCurrentItem(setAMPM);
	}

	/**
	 * Stores the four form values under fixed keys in the inherited preferencesManager;
	 * setUserInfo reads them back in onCreate.
	 */
	public void saveUserInfo(String name, String email, String phoneNo, String carNo){
		preferencesManager = PreferencesManager.getInstance(this);
		preferencesManager.setValue(USER_NAME_KEY, name);
		preferencesManager.setValue(USER_EMAIL_KEY, email);
		preferencesManager.setValue(USER_PHONE_KEY, phoneNo);
		preferencesManager.setValue(USER_CAR_NO_KEY, carNo);
	}

	/**
	 * Missing keys come back as "", so a first-time user sees empty fields.
	 */
	public void setUserInfo(){		
		preferencesManager = PreferencesManager.getInstance(this);		
		((EditText)findViewById(R.id.nameText)).setText(preferencesManager.getValue(USER_NAME_KEY, ""));
		((EditText)findViewById(R.id.emailText)).setText(preferencesManager.getValue(USER_EMAIL_KEY, ""));
		((EditText)findViewById(R.id.phoneNoText)).setText(preferencesManager.getValue(USER_PHONE_KEY, ""));
		((EditText)findViewById(R.id.carNoText)).setText(preferencesManager.getValue(USER_CAR_NO_KEY, ""));
	}
	/**
	 * Start date, exit date and the availability list all depend on the spinner position, so any
	 * date change is checked again.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		checkAvaliablity();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		checkAvaliablity();
	}

	/**
	 * Availability arrives after the user may already have moved the wheels, so the current choice
	 * is checked again with the new data.
	 */
	@Override
	public void onTaskCompleted(List<List<String>> list) {
		parkingAvaliabilityList = list;
		checkAvaliablity();
	}

	/**
	 * Any non-empty result counts as success. Duration is in minutes, e.g. 2:15 PM to 5:15 PM
	 * gives 180, and the reminder is set 30 minutes after the start, with Calendar's zero-based
	 * month passed unchanged. A null or empty result shows only the failure dialog.
	 */
	@Override
	public void onBookingCompeted(String result, int resultCode, String errorMessage) {
		String msg = "";
		if (!TextUtils.isEmpty(result)) {
			EditText emailET = (EditText) findViewById(R.id.emailText);
			String eMail = emailET.getText().toString();
			Reminder reminder = new Reminder(getApplicationContext(), this);
			Calendar startTime = getStartDate();
			Calendar endTime = getExitDate();
			int duration = (int) ((endTime.getTime().getTime() - startTime.getTime().getTime())/(60*1000));
			startTime.add(Calendar.MINUTE, 30);
			int year = startTime.get(Calendar.YEAR);
			int month = startTime.get(Calendar.MONTH);
			int dayOfMonth = startTime.get(Calendar.DAY_OF_MONTH);
			int hour = startTime.get(Calendar.HOUR_OF_DAY);
			int minutes = startTime.get(Calendar.MINUTE);
			
			reminder.addReminder(year, month, dayOfMonth, hour, minutes, "Your Parking Is book",
					"You Have Booked a Parking Space. Your Transaction Id is :", eMail, duration);
			msg = "Yipi... Booking Successful";
		} else {
			msg = ":( Something Went Wrong, Please try Again";
		}
		
		CommonDialog alertDialog = new CommonDialog();
		alertDialog.showAlertDialog(this, "OK", null, msg, "Booking Status", null);
	}

}
