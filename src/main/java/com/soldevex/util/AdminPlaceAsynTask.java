/*
 * Fetches one JSON object of admin parking places while a progress dialog shows, parses each entry
 * into AdminParkingPlaces, and stores the list as a blob under "Parking_Place". The
 * connectionError flag links the steps: doInBackground sets it on any network or parse failure,
 * and onPostExecute then replaces the data with the cached list. The list and count go to the
 * launching activity through OnAdminDetailTaskCompelte on the main thread.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldevex.db.helper.DatabaseHelper;
import com.soldevex.db.model.Admin_reservation;
import com.soldevex.model.AdminParkingPlaces;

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

public class AdminPlaceAsynTask extends AsyncTask<String, Void, Void> {

	private ProgressDialog mDialog;
	private OnAdminDetailTaskCompelte callBack;
	private ArrayList<Object> dataList = new ArrayList<Object>();

	private int count;
	private boolean connectionError = false;
	private Activity activity;

	/**
	 * The activity must implement OnAdminDetailTaskCompelte; otherwise this cast throws
	 * ClassCastException when the task is constructed.
	 */
	public AdminPlaceAsynTask(Activity act) {
		this.activity = act;
		callBack = (OnAdminDetailTaskCompelte) activity;

	}

	@Override
	protected void onPreExecute() {
		// An indeterminate dialog that the user cannot cancel, shown on the main thread before the
		// background work starts.
		mDialog = ProgressDialog.show(activity,
				"Please wait...",
				"Retrieving data ...", true);

	}

	@Override
	protected Void doInBackground(String... urls) {
		// Only the first URL is used; execute() needs at least one argument or this throws
		// ArrayIndexOutOfBoundsException.
		String urldisplay = urls[0];
		Void bookingDetails = null;
		try {
			bookingDetails = getParkingPlaces(urldisplay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bookingDetails;
	}

	/**
	 * Returns the body stream only for a 200 reply; any other status disconnects and returns null.
	 * A non-HTTP URL or a failure while connecting becomes an IOException.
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
			// Redirects are followed, so a redirected reply ends at its target's status.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();
			else
				httpConn.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException("Error connecting");
		}

		return in;
	}

	/**
	 * Being offline, an IOException or a reply that does not parse (a reply other than 200 gives
	 * empty data) sets connectionError, so onPostExecute falls back to the cache.
	 */
	private Void getParkingPlaces(String urldisplay) throws ParseException {
		if(ConnectivityUtils.isNetworkEnabled(activity)){
			try{
			InputStream in = OpenHttpConnection(urldisplay);
			StringBuffer sb = new StringBuffer();
			if (in != null) {
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(in));

					String line = "";
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					in.close();
				}
			}
			String data = sb.toString();
			parseData(data);

			// The cache is overwritten only when the reply parsed with at least one place, so an
			// empty or broken reply keeps the older cache.
			if (!connectionError && dataList != null && dataList.size() > 0) {
				// The database write runs on the background thread.
				DatabaseHelper db = new DatabaseHelper(activity);
				Admin_reservation admin_reservation = new Admin_reservation();
				admin_reservation.setPlaceId("Parking_Place");
				// The whole list is stored as one blob; fetchCachedData casts it back to
				// ArrayList<Object>.
				admin_reservation.setBlobObject(dataList);
				db.createBLOB(admin_reservation);
				db.closeDB();
			}
			}catch(IOException e1){
				e1.printStackTrace();
				connectionError = true;
			}
		}else{
			connectionError = true;
		}
		return null;
	}

	private void fetchCachedData() {
		DatabaseHelper db = new DatabaseHelper(activity);
		Admin_reservation admin_reservation = db
				.getBlobSByPlaceId("Parking_Place");
		// With nothing cached, dataList and count stay as parsing left them, so the callback may
		// get an empty or partial list.
		if (admin_reservation != null
				&& admin_reservation.getBlobObject() != null) {
			// The stored blob is the list of places written in getParkingPlaces.
			dataList = (ArrayList<Object>) admin_reservation
					.getBlobObject();
			// count is replaced with the cached list's size.
			count = dataList.size();
		}
		db.closeDB();

	}

	@Override
	protected void onPostExecute(Void result) {

		System.out.println("   in Post Execution of BookingDetialAsynTask");
		// The dialog is dismissed only if it still exists and is showing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// After a fallback to the cache, count is the cached list's size.
		if (connectionError) {
			fetchCachedData();
		}
		// Offline with no cache, this passes an empty list and a count of 0.
		callBack.onBackgroungTaskCompelet(dataList, count);

	}

	/**
	 * Each top-level key is a place id mapped to an object. A missing field throws JSONException
	 * and stops parsing, but places already added are kept unless a cached list replaces them.
	 */
	private void parseData(String data) {
		try {
			JSONObject bookingJSONObject = new JSONObject(data);
			Iterator<?> keyset = bookingJSONObject.keys();
			while (keyset.hasNext()) {
				String placeId = keyset.next().toString();
				JSONObject bookingDetails = bookingJSONObject
						.getJSONObject(placeId);
				// count rises once per top-level key; three well-formed entries give a count of 3,
				// matching dataList's size.
				count++;
				AdminParkingPlaces adminParkingPlaces = new AdminParkingPlaces();
				// getString turns non-string JSON values into text, e.g. a capacity of 40 is
				// stored as "40".
				adminParkingPlaces.setFourWRateWeekend(bookingDetails
						.getString("fourWRateWeekend"));
				adminParkingPlaces.setParkingName(bookingDetails
						.getString("parkingName"));
				adminParkingPlaces.setTwoWRateWeekend(bookingDetails
						.getString("twoWRateWeekend"));
				adminParkingPlaces.setLocName(bookingDetails
						.getString("locName"));
				adminParkingPlaces.setType(bookingDetails.getString("type"));
				adminParkingPlaces.setTwoWRateWeekdays(bookingDetails
						.getString("twoWRateWeekdays"));
				adminParkingPlaces.setId(bookingDetails.getString("id"));
				adminParkingPlaces.setLangitude(bookingDetails
						.getString("langitude"));
				adminParkingPlaces.setImageId(bookingDetails
						.getString("imageId"));
				adminParkingPlaces
						.setAddress(bookingDetails.getString("address"));
				adminParkingPlaces.setFourWRateWeekdays(bookingDetails
						.getString("fourWRateWeekdays"));
				adminParkingPlaces.setDescription(bookingDetails
						.getString("description"));
				adminParkingPlaces.setTwoWCapacity(bookingDetails
						.getString("twoWCapacity"));
				adminParkingPlaces
						.setParkingTypeSymbol(bookingDetails
								.getString("parkingTypeSymbol"));
				adminParkingPlaces.setParkingType(bookingDetails
						.getString("parkingType"));
				adminParkingPlaces.setOwner(bookingDetails.getString("owner"));
				adminParkingPlaces.setParkingChargeType(bookingDetails
						.getString("parkingChargeType"));
				adminParkingPlaces.setFourWCapacity(bookingDetails
						.getString("fourWCapacity"));
				adminParkingPlaces.setAttributes(bookingDetails
						.getString("attributes"));
				adminParkingPlaces
						.setLatitude(bookingDetails.getString("latitude"));
				adminParkingPlaces.setTypeOfBuilding(bookingDetails
						.getString("typeOfBuilding"));
				adminParkingPlaces
						.setMobileNo(bookingDetails.getString("mobileNo"));
				// placeId is the outer key and is kept apart from the entry's own "id" field.
				adminParkingPlaces.setPlaceId(placeId);
				
				dataList.add(adminParkingPlaces);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			connectionError = true;
		}
	}

}
