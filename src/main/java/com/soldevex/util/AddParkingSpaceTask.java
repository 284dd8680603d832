/*
 * Sends a GET to each non-empty URL in the array given to the constructor, on a background thread;
 * the arguments passed to execute() are ignored. After the batch, it logs an analytics event on
 * the main thread and passes the URLs that failed to ReportedParkingPlaces for storage.
 */
package com.soldevex.util;

import android.content.Context;
import android.os.AsyncTask;

import com.soldevex.main.util.AnalyticsHelper;
import com.soldevex.obj.ReportedParkingPlaces;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddParkingSpaceTask extends AsyncTask<String, Void, String> {

	String urldisplay;

	private String lang = null;
	private String lat = null;
	private String parkingName = null;
	private String landmark = null;
	String pendingReportedParkingLocations;
	private Context context;

	private String[] allLocations = null;

	/**
	 * The array and each entry must be non-null: addSpace loops over it and calls equals on every
	 * entry.
	 */
	public AddParkingSpaceTask(String[] reportedParkingPlaces,
			Context context) {
		super();
		allLocations = reportedParkingPlaces;
		this.context = context;

		System.out.println("In AddParkingSpaceTask : " + parkingName);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... arg0) {
		return addSpace();
	}

	@Override
	protected void onPostExecute(String result) {
		AnalyticsHelper.logEvent(getClass().getSimpleName(), "Screen",
				"Report Parking Space", "Report Parking Space", null, context);
		ReportedParkingPlaces reportedParkingPlaces = new ReportedParkingPlaces(context);
		// When every request succeeded, this receives an empty string.
		reportedParkingPlaces.saveReportedParkingSpace(pendingReportedParkingLocations);
	}

	// Sends every reported location; failed ones are kept as a '#'-separated list
	private String addSpace() {

		String output = null;
		// Reset for each run. Example: URLs a and b fail and c succeeds, giving "a#b#".
		pendingReportedParkingLocations = "";
		for(String urldisplay : allLocations)
		{
			if(!urldisplay.equals(""))
			{
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urldisplay);
					conn = (HttpURLConnection) url.openConnection();
					// Waits up to 25 s to connect and 20 s between reads.
					conn.setReadTimeout(20000);
					conn.setConnectTimeout(25000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();
					int response = conn.getResponseCode();
					// Any status other than 200 is thrown so the catch below records the URL as
					// pending; the body of a 200 reply is only logged.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new RuntimeException("Failed : HTTP error code : "
								+ conn.getResponseCode());
					}

					BufferedReader br = new BufferedReader(new InputStreamReader(
							(conn.getInputStream())));

					System.out.println("Output from Server .... \n");
					while ((output = br.readLine()) != null) {
						System.out.println(output);
					}

					br.close();
				} catch (Exception e) {
					e.printStackTrace();
					pendingReportedParkingLocations += urldisplay + "#"; 
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}

		return output;
	}

}
