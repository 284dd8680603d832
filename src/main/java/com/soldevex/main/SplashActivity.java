/*
 * Runs the launch screen: it may show the local weather, may show a forced-update dialog, and
 * after 3000 ms sends the user to the next screen. The next screen depends on the stored USER_ID
 * and MOBILE_NO values. A user with both values causes a backend request for initial messages, and
 * its answer leads to ShowMessageActivity or MainActivity. Weather comes from the last known
 * location through retrieve_weatherTask, which fetches in the background and fills the two text
 * views on the main thread. The loader dialog shared by getMessage and openMainActivity lives in
 * pd.
 */
package com.soldevex.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.soldevex.model.Weather;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.MessageModel;
import com.soldevex.util.AppLocationService;
import com.soldevex.util.ConnectivityUtils;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Static so other classes can reach an application context; it is set in onCreate, so it stays
	 * null until a splash has been created.
	 */
	public static Context appContext;
	private AppLocationService appLocationService;
	private TextView mTxvTemperature;
	/**
	 * Filled from the last known location in showTemperature and read by retrieve_weatherTask when
	 * it builds its query.
	 */
	private double mLongitude;
	private double mLatitude;
	private TextView mTxvWeatheratype;
	
	/*** dialog ***/
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The weather fetch runs only with a network and finishes on its own schedule; the routing
		// below does not wait for it.
		if (ConnectivityUtils.isNetworkEnabled(this)) {
			showTemperature();
		}
		preferencesManager = PreferencesManager.getInstance(this);
		// The dialog shows only when the stored flag is exactly "true"; a missing flag reads as ""
		// and skips it.
		String isUpdate =  preferencesManager.getValue(JPConstant.ISFOURSEUPDATE, "");
		if(!isUpdate.equals("") && isUpdate.equals("true")) {
			showupdarteDialog();
		}
		appContext = getApplicationContext();
		// Routing runs 3000 ms later on the main thread, whether or not the update dialog is open.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startRelativeActivity();
			}
		}, 3000);
	}
	
	private void showTemperature() {
		mTxvTemperature = (TextView) findViewById(R.id.txvTemprature);
		mTxvWeatheratype = (TextView) findViewById(R.id.txvWeatherType);
		
		appLocationService = new AppLocationService(SplashActivity.this);
		// The network provider is tried first, and GPS only when it gives null; if both give null
		// no request is made and the text views keep their layout text.
		Location gpsLocation = appLocationService
				.getLocation(LocationManager.NETWORK_PROVIDER);

		if (gpsLocation != null) {
			mLatitude = gpsLocation.getLatitude();
			mLongitude = gpsLocation.getLongitude();

			new retrieve_weatherTask().execute();
		} else {
			gpsLocation = appLocationService
					.getLocation(LocationManager.GPS_PROVIDER);
			if (gpsLocation != null) {
				mLatitude = gpsLocation.getLatitude();
				mLongitude = gpsLocation.getLongitude();
				new retrieve_weatherTask().execute();
			}
		}
	}

	public void startRelativeActivity() {
		preferencesManager = PreferencesManager.getInstance(this);
		String userId = preferencesManager.getValue("USER_ID", "");
		String mobileno = preferencesManager.getValue(JPConstant.MOBILE_NO, "");
		// No user id sends the user to MobileAuthenticationActivity when there is no stored
		// number, or to MobileVarificationActivity when there is one.
		if (userId.equals("")) {
			if (mobileno.equals("")) {
				Intent mainIntent = new Intent(getApplicationContext(),
						MobileAuthenticationActivity.class);
				mainIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			} else {
				Intent mainIntent = new Intent(getApplicationContext(),
						MobileVarificationActivity.class);
				mainIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}
		} else {
			if (mobileno.equals("")) {
				// A logged-in user without a stored number takes the login phone and saves it as
				// MOBILE_NO, so the check below and later launches see it.
				mobileno = preferencesManager.getValue("LOGIN_USER_PHONE", "");
				preferencesManager.setValue(JPConstant.MOBILE_NO, mobileno);
			}
			if (mobileno.equals("")) {
				Intent mainIntent = new Intent(getApplicationContext(),
						MobileAuthenticationActivity.class);
				mainIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			} else {
				System.out
						.println("TEST URLhttp://backend.example:8080/app/api/getInitialMessages?userId="
								+ userId);
				// Only a user with both an id and a number gets here; getMessage then chooses
				// between the message screen and MainActivity.
				getMessage("http://backend.example:8080/app/api/getInitialMessages?userId="
						+ userId);
			}
		}
	
	}
	
	/**
	 * On success with the show flag, the message list goes to ShowMessageActivity; otherwise, on
	 * a request error or on an answer that does not parse, MainActivity opens. Each path finishes the splash.
	 */
	private void getMessage(String urldisplay) {
		Log.d("TEST", "In getBookingDetails");
		System.out.println("TEST In getBookingDetails");
		// The loader shows before the network check, so each branch must close it: the offline
		// branch right away, the request paths when their listeners run.
		showLoader();
		if (isNetworkAvailable()) {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, urldisplay, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Gson gson = new Gson();
								// Any exception while parsing or reading the message list, for
								// example a null list at the size call, goes to the catch and
								// opens MainActivity.
								MessageModel messageModel = gson.fromJson(
										response.toString(),
										MessageModel.class);
								System.out.println("TEST INSPLASH" + messageModel.isShow());
								System.out.println("TEST INSPLASH MESSAGLIST" + messageModel.getMesssageList().size());
								if (messageModel.isShow()) {
									System.out.println("TEST STARTING SHOWMESSAGEACTIVITY");
									dismissLoader();
									Intent mainIntent = new Intent(SplashActivity.this,
											ShowMessageActivity.class);
									// The messages travel as a string-list extra under
									// MESSAGE_LIST for ShowMessageActivity to read.
									mainIntent.putStringArrayListExtra(
											JPConstant.MESSAGE_LIST, messageModel.getMesssageList());
									startActivity(mainIntent);
									finish();
								} else {
									System.out.println("TEST STARTING startRelativeActivity()");
									dismissLoader();
									Intent mainIntent = new Intent(
											getApplicationContext(),
											MainActivity.class);
									mainIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mainIntent);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								openMainActivity();
							}

							// Runs after either branch, even after finish, and only logs the raw
							// answer.
							System.out.print("\n  RResponse"
									+ response.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.print("RResponse" + error.toString());
							openMainActivity();

						}
					});

			// Adding request to request queue
			MainApp.getInstance().addToRequestQueue(jsonObjReq);

		} else {
			dismissLoader();
			// Offline, routing stops here with a toast, and the splash stays on screen.
			showAlert();
		}

	}
	
	/** A failed or unreadable messages request: the loader closes and the map opens. */
	private void openMainActivity() {
		dismissLoader();
		Intent mainIntent = new Intent(
				getApplicationContext(),
				MainActivity.class);
		mainIntent.setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		finish();
	}

	/*** Show the progress ***/
	void showLoader() {
		// Each call makes a new dialog, and pd keeps only the latest; it cannot be cancelled, so
		// back does not close it during the request.
		pd = new ProgressDialog(SplashActivity.this);
		pd.setTitle("Processing...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	}

	/*** Dismiss the progress ***/
	void dismissLoader() {
		// pd is null until showLoader has run once.
		if (pd != null) {
			pd.dismiss();
		}
	}

	/*** Show the Alert ***/
	void showAlert() {
		Toast.makeText(SplashActivity.this,
				"Check your internet connetion", Toast.LENGTH_LONG).show();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, hence the check
		// before isConnected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	void showupdarteDialog() {

		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_force_update_new);
        dialog.setTitle(null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        TextView newVersionMsg = (TextView) dialog.findViewById(R.id.dialog_content);
        newVersionMsg.setText(Html.fromHtml("<b>New version of app is available in Play Store.</b>" + "<br/>"
                + "To use this feature please download the latest version of application."));
        TextView okBtn = (TextView) dialog.findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	String appName;
                // If getPackageName gives null, an empty id is used in both store links.
                if (getPackageName() != null) {
                    appName = getPackageName();
                } else {
                    appName = "";
                }
                try {
                	// The dialog closes before the store opens; a market: link with no app to
                	// handle it throws ActivityNotFoundException, and the catch opens the web page
                	// instead.
                	dialog.dismiss();
                    final String appUri = "market://details?id=" + appName;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
                } catch (ActivityNotFoundException e1) {
                    final String appUri = "http://play.google.com/store/apps/details?id=" + appName;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
                }
            }
        });

        try {
            dialog.show();
            // Made non-cancelable after showing, so back or outside taps do not close it; a
            // failure to show is printed and ignored.
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

       
    }

	/**
	 * Fetches the weather for mLatitude and mLongitude off the main thread, then parses it and
	 * fills the text views on the main thread.
	 */
	protected class retrieve_weatherTask extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays "" when there is no entity or any exception, so onPostExecute gets a string in
			// every case.
			String qResult = "";
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(
					"http://api.openweathermap.org/data/2.5/weather?lat="
							+ String.valueOf(mLatitude) + "&lon="
							+ String.valueOf(mLongitude));
			try {

				HttpResponse httpResponse = httpClient.execute(httpGet,
						localContext);
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					Reader in = new InputStreamReader(inputStream);
					BufferedReader bufferedreader = new BufferedReader(in);
					StringBuilder stringBuilder = new StringBuilder();

					String stringReadLine = null;

					while ((stringReadLine = bufferedreader.readLine()) != null) {
						// readLine drops line endings, so each line gets "\n" back when the body
						// is rebuilt.
						stringBuilder.append(stringReadLine + "\n");
					}

					qResult = stringBuilder.toString();
					return qResult;

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts down the client on every path, including the early return with the body.
				httpClient.getConnectionManager().shutdown();
			}

			return qResult;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {
					System.out.println("weatherModel = " + result);

					Gson gson = new Gson();
					// Gson gives null for an empty body, so the check below skips the update after
					// a failed fetch.
					Weather weatherModel = gson.fromJson(result,
							Weather.class);
					if (weatherModel != null && weatherModel.getMain() != null) {
						// Kelvin to Celsius
						double temp = weatherModel.getMain().getTemp() - 273.0F;
						DecimalFormat df = new DecimalFormat("####0");
						String temprature = String.valueOf(df.format(temp));
						// Only the first entry of the weather list is shown; an empty list throws
						// into the catch and leaves the views unchanged.
						String wType = weatherModel.getWeather().get(0)
								.getMain().toString();
						mTxvTemperature.setText(temprature + " \u2103");
						mTxvWeatheratype.setText(wType);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

}
