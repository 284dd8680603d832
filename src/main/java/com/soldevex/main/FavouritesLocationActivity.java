/*
 * Loads the signed-in user's favourite parking locations from the server and lists them with
 * multi-select. onCreate either sends the user to sign in or builds the request URL and calls
 * getFavourites; onActivityResult builds and loads the URL after a successful sign-in.
 * getFavourites shows a progress dialog, checks connectivity and queues a Volley GET through
 * MainApp. The JSON reply is read as a map from parking id to bean, and every bean is given its id
 * and appended to the shared beans list. setupFavouriteActivity then shows either that list or an
 * empty-state message with a button to the search screen.
 */
package com.soldevex.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldevex.obj.FavoriteLocationBean;
import com.soldevex.obj.FavouriteLocationModel;
import com.soldevex.obj.JPConstant;
import com.soldevex.ui.adapter.FavouritesLocationListAdapter;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FavouritesLocationActivity extends BaseActivity {
	private String userId;
	private ListView favoriteListView;

	private FavouritesLocationListAdapter favouritesLocationListAdapter;
	private Button gotoSearchScree;

	private String favouriteLocation;
	/**
	 * Shared list that the adapter is built over; responses only append to it and nothing here
	 * clears it.
	 */
	List<FavoriteLocationBean> beans = new ArrayList<FavoriteLocationBean>();

	private ProgressDialog pd;

	private FavoriteUtils favoriteUtils;
	/**
	 * Stays null until a request URL is built, and onActivityResult uses that to tell whether
	 * loading has already started.
	 */
	String url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSoldeVexActivityView(R.layout.activity_favourites_layout, "Favourites", true);

		gotoSearchScree = (Button) findViewById(R.id.btn_goto_search_screen);
		favoriteUtils = new FavoriteUtils(this);

		preferencesManager = PreferencesManager.getInstance(this);
		userId = preferencesManager.getValue("USER_ID", "");
		if ("".equals(userId)) {
			Intent intent = new Intent(getApplicationContext(), MobileAuthenticationActivity.class);
			// The sign-in result comes back in onActivityResult under this code, which either
			// loads the favourites or closes the screen.
			startActivityForResult(intent, JPConstant.REGISTRATION_ACTIVITY_FOR_SET_FAVORITE_REQURST_CODE);
		} else {
			url = "http://api.example:8080/SoldeVex/api/getFavoriteLocations?userId=" + userId;
			System.out.println("TEST "+ userId);
			getFavourites(url);
		}

		gotoSearchScree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button is visible only in the empty state set by setupFavouriteActivity.
				startActivity(new Intent(FavouritesLocationActivity.this,MainActivity.class));
			}
		});


	}


	protected void onActivityResult(int requestCode, int resultCode,Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		if (requestCode == JPConstant.REGISTRATION_ACTIVITY_FOR_SET_FAVORITE_REQURST_CODE) {
			if (resultCode == Activity.RESULT_OK) {

				// Builds and loads the URL only once, so a second successful sign-in result does
				// not fetch again.
				if(url==null) {
					preferencesManager = PreferencesManager.getInstance(this);
					userId = preferencesManager.getValue("USER_ID", "");
					// Sign-in reported success but stored no id, so there is nothing to load and
					// the screen closes.
					if("".equals(userId)) {
						finish();
					}else{
						url = "http://api.example:8080/SoldeVex/api/getFavoriteLocations?userId=" + userId;
						getFavourites(url);
					}
				}


			}else{
				// Any result other than RESULT_OK, such as a cancelled sign-in, closes the screen.
				finish();
			}
		}

	}


	/**
	 * Called from the Volley callbacks, which run on the main thread, so the views can be changed
	 * directly.
	 */
	private void setupFavouriteActivity() {
		TextView nofavourites = (TextView) findViewById(R.id.txt_no_favourites);

		if(beans.size()<=0) {
			nofavourites.setVisibility(View.VISIBLE);
			gotoSearchScree.setVisibility(View.VISIBLE);
		}else{
			nofavourites.setVisibility(View.GONE);
			gotoSearchScree.setVisibility(View.GONE);

			favoriteListView = (ListView)findViewById(R.id.favourites_list_view);



			// The adapter is made once over the same beans list, so later setAdapter calls show
			// whatever the list holds at that moment.
			if(favouritesLocationListAdapter==null) {
				favouritesLocationListAdapter = new FavouritesLocationListAdapter(this,R.id.favourites_list_view,beans,userId,favoriteUtils);
			}
			favoriteListView.setAdapter(favouritesLocationListAdapter);

			// In modal multi-choice mode a long press starts an action mode; each check change
			// updates the "n Selected" title and toggles the row in the adapter.
			favoriteListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			favoriteListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

				@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
					final int checkedCount = favoriteListView.getCheckedItemCount();

					mode.setTitle(checkedCount + " Selected");
					favouritesLocationListAdapter.toggleSelection(position);
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					switch (item.getItemId()) {
					default:
						// No menu item is handled, so every action click returns false.
						return false;
					}
				}


				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// Returning true is what lets the action mode start.
					return true;
				}


				@Override
				public void onDestroyActionMode(ActionMode arg0) {
					// Closing the action mode clears the adapter's selection so no row stays
					// marked.
					favouritesLocationListAdapter.removeSelection();
				}


				@Override
				public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
					return false;
				}

			});

		}
	}


	private void getFavourites(String urldisplay) {
		Log.d("TEST", "In getBookingDetails");
		System.out.println("TEST In getBookingDetails");

		// The loader is shown before the connectivity check, so the offline branch has to dismiss
		// it straight away.
		showLoader();
		if (isNetworkAvailable()) {
			JsonObjectRequest  jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					urldisplay, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								System.out.println("TEST Response"+response);

								FavouriteLocationModel favModel = new FavouriteLocationModel();
								// The TypeToken keeps the generic map type, so Gson turns each
								// top-level JSON key into a map key; a reply with keys "12" and
								// "15" yields two beans with those parking ids.
								Type mapType = new TypeToken<HashMap<String, FavoriteLocationBean>>(){}.getType();
								HashMap<String, FavoriteLocationBean> map = new Gson().fromJson(response.toString(), mapType);
								favModel.setMap(map);	


								if(favModel.getMap().size()>0){
									Log.d("TEST", "HASHMAP "+favModel.getMap().size());
									System.out.println("TEST HASHMAP "+favModel.getMap().size());

									// map keys are the parking ids
									for(String parkingId : favModel.getMap().keySet()){
										System.out.println("TEST KEYSET "+parkingId); 
										// Each entry is handled in its own try, so a failing
										// entry, such as a null bean, is skipped and the rest are
										// still added.
										try{
											FavoriteLocationBean favoriteLocationBean = favModel.getMap().get(parkingId);
											favoriteLocationBean.setParkingId(parkingId);
											beans.add(favoriteLocationBean);
											System.out.println("TEST LIST IN RESPONSE"+beans.size()); 
										}catch(Exception e){
											e.printStackTrace();
										}
									}

									setupFavouriteActivity();

								}else{
									setupFavouriteActivity();
								}
								dismissLoader();
							}catch (Exception e) {
								e.printStackTrace();
								dismissLoader();
								setupFavouriteActivity();
							}

							System.out.print("\n  RResponse" + response.toString());
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							System.out.print("RResponse" + error.toString());
							dismissLoader();

							// A network or server error leads to the same display as an empty
							// reply.
							setupFavouriteActivity();
						}

					});


			MainApp.getInstance().addToRequestQueue(jsonObjReq);

		} else {
			dismissLoader();
			showAlert();
		}
	}

	/**
	 * A new non-cancelable dialog is made on every call, and pd points to the newest one, which is
	 * the one dismissLoader closes.
	 */
	void showLoader() {
		pd = new ProgressDialog(this);
		pd.setTitle("Processing...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	}

	void dismissLoader() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	void showAlert() {
		Toast.makeText(this, "Check your internet connetion",Toast.LENGTH_LONG).show();

	}

	/**
	 * Check for network availability
	 * 
	 * @return true if the network is available
	 * */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
