package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldevex.db.helper.DatabaseHelper;
import com.soldevex.db.model.Admin_reservation;
import com.soldevex.main.MainActivity;
import com.soldevex.model.Reservation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's reservations in the background. If the network is off, an IOException
 * occurs or the reply does not parse, it falls back to the list cached under place id
 * "My_Reservation". Either way it hands the list and its count to the activity.
 */
public class MyReservationAsynTask extends
		AsyncTask<String, Void, Void> {

	private ArrayList<Object> dataList;
	private OnAdminDetailTaskCompelte callBack;
	private Activity activity;
	private ProgressDialog mDialog;
	private int count;
	private boolean connectionError = false;

	public MyReservationAsynTask(Activity act) {
		this.dataList = new ArrayList<Object>();
		this.activity = act;
		// The activity must implement OnAdminDetailTaskCompelte, or this cast throws
		// ClassCastException at construction.
		this.callBack = (OnAdminDetailTaskCompelte) act;
	}

	@Override
	protected void onPreExecute() {

		// Indeterminate dialog, dismissed in onPostExecute.
		mDialog = ProgressDialog.show(activity, "Please wait...",
				"Retrieving data ...", true);
	}

	@Override
	protected Void doInBackground(String... urls) {
		// Only the first URL is used.
		String urldisplay = urls[0];
		Void mBooking = null;

		try {

			mBooking = getBookingDetails(urldisplay);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return mBooking;
	}

	/**
	 * Returns null rather than throwing for any non-200 response, so callers must check for null.
	 * Setup or connect failures surface as IOException.
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("AppVersion", ""
					+ MainActivity.getAppVersion(this.activity)); // App version
			httpConn.setRequestProperty("Platform", "Android"); // OS details
			httpConn.connect();

			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException("Error connecting");
		}
		return in;
	}

	/**
	 * Always returns null. Results are passed through dataList, count and connectionError, which
	 * onPostExecute reads on the UI thread.
	 */
	private Void getBookingDetails(final String urldisplay)
			throws ParseException {
		if (ConnectivityUtils.isNetworkEnabled(activity)) {
			try {
				StringBuffer sb = new StringBuffer();
				InputStream in = OpenHttpConnection(urldisplay);

				if (in != null) {
					try {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(in));
						String line;
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
					} finally {
						in.close();
					}
				}
				// For a non-200 response sb stays empty and parseData("") logs a JSONException.
				// A reply that does not parse sets connectionError, so the cache is used.
				final String data = sb.toString();

				parseData(data);
				// The cache is overwritten only when the reply parsed with at least one
				// reservation, so an empty or broken result keeps the previous cache.
				if (!connectionError && dataList != null&& dataList.size()>0) {
					DatabaseHelper db = new DatabaseHelper(activity);
					
					Admin_reservation admin_reservation=new Admin_reservation();
					admin_reservation.setPlaceId("My_Reservation");
					admin_reservation.setBlobObject(dataList);
					db.createBLOB(admin_reservation);
					db.closeDB();
				}

			} catch (IOException e1) {

				e1.printStackTrace();
				connectionError = true;
			}
		} else {
			connectionError = true;
		}
		return null;
	}
	
	private void fetchCachedData() {
		DatabaseHelper db = new DatabaseHelper(activity);
		Admin_reservation admin_reservation = db.getBlobSByPlaceId("My_Reservation");
		
		if (admin_reservation!=null && admin_reservation.getBlobObject() != null) {
			dataList=(ArrayList<Object>) admin_reservation.getBlobObject();
			count = dataList.size();
		}
		db.closeDB();

		
	}

	@Override
	protected void onPostExecute(Void result) {
		// Dismissing can throw once the activity window is gone. Those errors are ignored and the
		// reference is always cleared.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		} finally {
			mDialog = null;
		}
		// The cache is read on the UI thread, and only after a network-off, IOException or
		// unparsable reply.
		if (connectionError) {
			fetchCachedData();
		}

		// count is the cached list's size when the cached list is used.
		callBack.onBackgroungTaskCompelet(dataList, count);
	}

	/**
	 * Expects a JSON object keyed by booking id, each value an object of booking fields. A missing
	 * required field throws JSONException, which ends the whole loop. Bookings already added are
	 * kept unless a cached list replaces them.
	 */
	private void parseData(String data) {
		try {
			JSONObject bookingJSONObject = new JSONObject(data);
			Iterator<?> keyset = bookingJSONObject.keys();
			while (keyset.hasNext()) {
				String bookingId = keyset.next().toString();
				JSONObject bookingDetails = bookingJSONObject
						.getJSONObject(bookingId);
				// Counted before its fields are read, so a booking that fails parsing still adds
				// one to count but never reaches dataList.
				count++;
				Reservation reservation = new Reservation();

				reservation.setBOOKING_END_TIME(bookingDetails
						.getString("BOOKING_END_TIME"));
				reservation.setBOOKING_ID(bookingDetails
						.getString("BOOKING_ID"));
				reservation
						.setIMAGE_ID(bookingDetails.getString("IMAGE_ID"));
				reservation.setCAR_REG_NUMBER(bookingDetails
						.getString("CAR_REG_NUMBER"));
				reservation.setBOOKING_START_DATE(bookingDetails
						.getString("BOOKING_START_DATE"));
				reservation.setPARKING_NAME(bookingDetails
						.getString("PARKING_NAME"));
				reservation.setBOOKING_START_TIME(bookingDetails
						.getString("BOOKING_START_TIME"));
				reservation.setSTATUS(bookingDetails.getString("STATUS"));

				if (bookingDetails.has("LANGITUDE")) {
					reservation.setLANGITUDE(bookingDetails
							.getString("LANGITUDE"));
				}
				if (bookingDetails.has("LATITUDE")) {
					reservation.setLATITUDE(bookingDetails
							.getString("LATITUDE"));
				}
				// Both an absent key and JSON null give an empty PARKING_LOC_ID.
				if (!bookingDetails.isNull("PARKING_LOC_ID")) {
					reservation.setPARKING_LOC_ID(bookingDetails
							.getString("PARKING_LOC_ID"));
				} else {
					reservation.setPARKING_LOC_ID("");
				}
				reservation.setPARKING_LOC(bookingDetails
						.getString("PARKING_LOC"));
				// Failures in these optional fields are contained per booking: parking times and
				// EVENT reset to "" and the booking is still added.
				try {

					if (bookingDetails.has("BOOKING_AMOUNT")) {

						if (bookingDetails.getString("BOOKING_AMOUNT") != null
								&& bookingDetails.getString("BOOKING_AMOUNT") != "") {
							reservation.setBOOKING_AMOUNT(bookingDetails
									.getString("BOOKING_AMOUNT"));
						}
					} else {
						reservation.setBOOKING_AMOUNT("");
					}

					if (!bookingDetails.isNull("PARKINGSTARTTIME")) {
						reservation.setPARKING_START_TIME(bookingDetails
								.getString("PARKINGSTARTTIME"));
						reservation.setPARKING_END_TIME(bookingDetails.isNull("PARKINGENDTIME") ? "" : bookingDetails
								.getString("PARKINGENDTIME"));

					} else {
						reservation.setPARKING_START_TIME("");
						reservation.setPARKING_END_TIME("");

					}

					if (!bookingDetails.isNull("EVENT")) {
						reservation.setEVENT(bookingDetails.getString("EVENT"));
					} else {
						reservation.setEVENT("");
					}

				} catch (Exception e) {
					e.printStackTrace();
					reservation.setPARKING_START_TIME("");
					reservation.setPARKING_END_TIME("");
					reservation.setEVENT("");
				}

				dataList.add(reservation);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			connectionError = true;
		}
	}
}
