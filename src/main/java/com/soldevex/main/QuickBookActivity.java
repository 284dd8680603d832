/*
 * Loads bookable parking locations from the server and shows them as a reservable list. onCreate
 * starts GetAvaliableBookingParkingLocationAsynTask with the OS, OS version and app version as
 * query parameters. Its callback either stops at a forced-update dialog or parses each header's
 * JSON through getSerialisedResponse into the shared map and tieUpData list. setuptieUpActivity
 * then binds both to a TieUpListAdapter, and the filled map is also published to
 * MainActivity.avaliableBookingLocation. The file also holds a Volley GET helper with a blocking
 * progress dialog, plus a network check.
 */
package com.soldevex.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.ParkingLocationModel;
import com.soldevex.ui.adapter.TieUpListAdapter;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.GetAvaliableBookingParkingLocationAsynTask;
import com.soldevex.util.GetAvaliableBookingParkingLocationAsynTaskComplete;
import com.soldevex.util.PreferencesManager;
import com.soldevex.util.Utility;
import com.welnetor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickBookActivity extends BaseActivity implements
		GetAvaliableBookingParkingLocationAsynTaskComplete {

	/**
	 * Maps parking id to parsed detail. getSerialisedResponse fills it across all headers, and it
	 * is handed to both the adapter and MainActivity, so all three share the same object.
	 */
	HashMap<String, ParkingDetail> map = new HashMap<>();
	public ParkingLocationModel parkingLocationModel = new ParkingLocationModel();
	private CommonDialog commonDialog;
	/**
	 * Holds parking ids in parse order and serves as the adapter's row data; an id is appended
	 * only after its detail is stored in map.
	 */
	List<String> tieUpData = new ArrayList<>();
	private FavoriteUtils  favoriteUtils;
	private TieUpListAdapter tieUpListAdapter;
	private ListView tieUpListView;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_quick_book_layout, "Reserve",true);
		favoriteUtils = new FavoriteUtils(this);

        preferencesManager=PreferencesManager.getInstance(this);
		commonDialog = new CommonDialog();
		String osVersion = Utility.getAndroidVersion();
		GetAvaliableBookingParkingLocationAsynTask avaliableBookingParkingLocationAsynTask = new GetAvaliableBookingParkingLocationAsynTask(
				this);
		// The app version comes from getAppVersion and is empty if the package lookup failed; the
		// request is still sent in that case.
		avaliableBookingParkingLocationAsynTask.execute("http://api-host.example:8080/SoldeVex/api/getAvailableBookingParkingLocation?"
						+ "os="
						+ "android"
						+ "&osVersion="
						+ osVersion
						+ "&appVersion="
						+ getAppVersion());

	}
	/**
	 * Reads versionName of this package; any exception is swallowed and leaves the empty string.
	 */
	public String getAppVersion() {
		String version = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		return version;

	}
	/**
	 * Builds a fresh adapter over the current tieUpData and map on each call, so calling it again
	 * after more data has been parsed shows the updated list.
	 */
	private void setuptieUpActivity()
	
	{
		TextView noTieUp = (TextView)findViewById(R.id.txt_no_tie_up);
		TextView small = (TextView)findViewById(R.id.small_size);
		tieUpListView = (ListView)findViewById(R.id.tie_up_list_view);
		
		// The no-entries text is hidden unconditionally, even when map is empty.
		noTieUp.setVisibility(View.INVISIBLE);
		
			tieUpListAdapter = new TieUpListAdapter(QuickBookActivity.this,R.id.favourites_list_view,tieUpData,favoriteUtils);
			tieUpListAdapter.setBookingLocations(map);
			tieUpListAdapter.notifyDataSetChanged();
			tieUpListView.setAdapter(tieUpListAdapter);
			tieUpListView.setAdapter(tieUpListAdapter);

	}



	public ArrayList<ParkingDetail> getParkingList() {
		ArrayList<ParkingDetail> parkingListDash = new ArrayList<ParkingDetail>();

		return parkingListDash;
	}



	/**
	 * Rebuilds the stored ParkingList preference as a map from key to JSON text. A missing
	 * preference gives an empty map, and a parse error returns whatever keys were copied before
	 * it.
	 */
	private HashMap<String, String> getSavedParkings() {
		HashMap<String, String> data = new HashMap<String, String>();
		String jsonString = preferencesManager.getValue("ParkingList", null);

		JSONObject obj = null;
		try {
			if (jsonString != null) {
				obj = new JSONObject(jsonString);
				Iterator<?> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					data.put(key, obj.getJSONObject(key).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);

		// On return from request 613, whatever the result code, the list is rebuilt from the data
		// already held.
		if (requestCode == 613) {
			setuptieUpActivity();
		}

	}





	@Override
	public void onGetAvaliableBookingParkingLocationAsynTaskComplete(Map<String,String> avaliableBookingLocation, boolean isTimedOut) {
		preferencesManager=PreferencesManager.getInstance(this);

		// Any value other than "" or "false" forces the user to update the app
		String isUpdate = preferencesManager.getValue(JPConstant.ISFOURSEUPDATE,"");
		if(isUpdate.equals(""))
		{

		}else if(isUpdate.equals("false")){

		}else
		{
			// Returning here leaves map and the list empty, and the dialog cannot be cancelled, so
			// updating is the only way forward.
			showupdarteDialog();
			return;
		}
		// Each key is a section header whose value is JSON text of locations, and the header is
		// stored on every detail parsed from it. Example: header North with value {"p1":{...}}
		// yields a detail p1 whose header is North.
		for(String key : avaliableBookingLocation.keySet())
		{
			getSerialisedResponse(avaliableBookingLocation.get(key), key);
		}
		// Assigns the same map reference, so later changes to map are also visible through
		// MainActivity.
		MainActivity.avaliableBookingLocation = map;
		System.out.println("TEST SIZE" + map.size());

		setuptieUpActivity();
	}

	/**
	 * Adds entries to the shared map and returns it; response text that cannot be parsed leaves
	 * the map unchanged. Entries are parsed one at a time, so a missing required field or a
	 * non-numeric coordinate drops only that entry and the loop continues.
	 */
	public HashMap<String,ParkingDetail> getSerialisedResponse(String response, String keyset)
	{
		JSONObject obj = null;
		try {
			obj = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return map;
		}
		Iterator<?> keys = obj.keys();

		while (keys.hasNext()) {
			try {
				String key = keys.next().toString();
				JSONObject jsonObject = obj.getJSONObject(key);

				ParkingDetail parkingDetail = new ParkingDetail();

				parkingDetail.setAddress(jsonObject.getString("address"));
				parkingDetail.setDescription(jsonObject.getString("description"));
				parkingDetail.setImageId(jsonObject.getString("imageId"));
				parkingDetail.setLangitude(jsonObject.getString("langitude"));
				parkingDetail.resetIsSelected();
				// Every parsed location is marked available and typed 'T', whatever the response
				// says.
				parkingDetail.setParkingAvaialable('y');
				// A missing latitude is only logged here rather than dropping the entry at once.
				try{
					parkingDetail.setLatitude(jsonObject.getString("latitude"));
				}catch (JSONException e) {
					e.printStackTrace();
				}

				parkingDetail.setLocId(jsonObject.getString("locName"));
				// Coordinates arrive as strings. Double.valueOf throws NumberFormatException on
				// text such as "12.3N", which is caught below, so this entry is dropped.
				parkingDetail.setPosition(Double.valueOf(parkingDetail.getLatitude()), Double.valueOf(parkingDetail.getLangitude()));
				parkingDetail.setType('T');
				parkingDetail.setParkingName(jsonObject.getString("parkingName"));
				parkingDetail.setFourWRateWeekend(jsonObject.getString("fourWRateWeekend"));
				parkingDetail.setFourWRateWeekdays(jsonObject.getString("fourWRateWeekdays"));
				parkingDetail.setTwoWRateWeekdays(jsonObject.getString("twoWRateWeekdays"));
				parkingDetail.setTwoWRateWeekend(jsonObject.getString("twoWRateWeekend"));
				// The header comes from the outer map key, and the id comes from this object's
				// key.
				parkingDetail.setHeader(keyset);
				parkingDetail.setParkingId(key);

				try{
					parkingDetail.setBookingDifferenceTime(jsonObject.getLong("bookingDifferenceTime"));
				}catch(JSONException e)
				{
					// Default when the server sends no difference time
					parkingDetail.setBookingDifferenceTime(10L);
				}
				// Stored only after every field is set, so map and tieUpData never hold half-built
				// entries. An id repeated under a second header overwrites its map entry but is
				// appended to tieUpData again.
				map.put(key, parkingDetail);
				tieUpData.add(key);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;

	}

	/**
	 * Creates a new indeterminate, non-cancelable dialog on every call; only the latest is kept in
	 * progressDialog, and that is the one dismissLoader closes.
	 */
	void showLoader(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Processing...");
		progressDialog.setMessage("Please wait.");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * The null check covers a dismiss before any showLoader call.
	 */
	void dismissLoader(){
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	/**
	 * The loader is shown before the network check, so both branches and both listeners must
	 * dismiss it; a successful response is only logged.
	 */
	private void getLocation(String urldisplay){

		Log.d("TEST", "In getBookingDetails");
		System.out.println("TEST In getLocation");
		showLoader();
		if(isNetworkAvailable()) {
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.GET, urldisplay, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						dismissLoader();
						System.out.println("TEST Response" + response);
					} catch (Exception e) {
						e.printStackTrace();
						dismissLoader();
					}

				}
			},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.print("RResponse"+error.toString());
							dismissLoader();
						}
					});
			// Queued on the app-wide Volley queue; the listeners run later on the main thread.
			MainApp.getInstance().addToRequestQueue(jsonObjReq);
		}else{
			dismissLoader();
			showAlert();
		}
	}

	/**
	 * Counts as connected only when an active network exists and reports itself connected; no
	 * active network counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager  = (ConnectivityManager)getSystemService(QuickBookActivity.this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		return isConnected;

	}
	void showAlert(){
		Toast.makeText(QuickBookActivity.this, "Check your internet connetion", Toast.LENGTH_LONG).show();

	}
	/**
	 * Blocks the screen behind a non-cancelable dialog whose OK button opens this app's store
	 * page, falling back to the web store page when no store app can handle the intent.
	 */
	void showupdarteDialog()
	{

		final Dialog dialog = new Dialog(QuickBookActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_app_force_update_new);
		dialog.setTitle(null);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		TextView newVersionMsg = (TextView) dialog
				.findViewById(R.id.dialog_content);

		newVersionMsg.setText(Html
				.fromHtml("<b>New version of app is available in Play Store.</b><br/>To use this feature please download the latest version of application."));

		TextView okBtn = (TextView) dialog.findViewById(R.id.dialog_ok);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String appPackageName;
				// Falls back to an empty id so the store URI can still be built.
				if (QuickBookActivity.this.getPackageName() != null) {
					appPackageName = QuickBookActivity.this.getPackageName();
				} else {
					appPackageName = "";
				}

				try {
					dialog.dismiss();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					// No store app installed, fall back to the browser
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
			}
		});
		try {
			dialog.show();
			// Cancelable is turned off after show; any exception from showing the dialog is only
			// logged.
			dialog.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
