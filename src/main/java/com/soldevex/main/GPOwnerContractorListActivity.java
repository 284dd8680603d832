/*
 * Shows the signed-in user's parking places, fetched in the background using the user id stored in
 * preferences. If no id is stored, an authentication screen is started with request code 113, and
 * the fetch runs when it returns. The task reports back through onBackgroungTaskCompelet. For user
 * type "4" that callback opens the reservation list for the first place and closes this screen;
 * otherwise it fills the list through the adapter, or shows the empty-list message.
 */
package com.soldevex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.model.AdminParkingPlaces;
import com.soldevex.ui.adapter.GPOwnerAdapter;
import com.soldevex.util.AdminPlaceAsynTask;
import com.soldevex.util.OnAdminDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.util.ArrayList;

public class GPOwnerContractorListActivity extends BaseActivity implements
		OnAdminDetailTaskCompelte {

	/**
	 * Built on the first callback and reused on later ones, so a second fetch only swaps its data.
	 */
	private GPOwnerAdapter gpOwnerAdapter;
	private String userId;

	public GPOwnerContractorListActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setSoldeVexActivityView(R.layout.activity_gpowner, "My Parking Places", true);
		preferencesManager = PreferencesManager.getInstance(this);
		// The empty-string default is the "not signed in" marker tested just below.
		userId = preferencesManager.getValue("USER_ID", "");
		if (userId.equals("")) {
				// Not signed in yet: authenticate first, places are loaded in onActivityResult
				Intent intent = new Intent(getApplicationContext(),
						MobileAuthenticationActivity.class);
				startActivityForResult(intent, 113);
		} else {
			AdminPlaceAsynTask adminPlaceAsynTask = new AdminPlaceAsynTask(this);
			adminPlaceAsynTask.execute(("http://backend.example:8080/SoldeVex/api/getMyParkingPlaces/?userId="
					+ userId));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		System.out.println(requestCode);
		if(data==null){
			System.out.println("data null");
		}else{
			System.out.println(data);
		}
		// Request 211 closes the screen only when the result carries a non-empty CANCEL_OPERATION
		// extra; a null result Intent skips this branch.
		if (requestCode == 211 && data!=null) {
			if (data.getExtras().get("CANCEL_OPERATION") != null
					&& !data.getExtras().get("CANCEL_OPERATION")
							.equals("")) {
					this.finish();
			}
		}else if(requestCode == 113) {
			// The id is read again after authentication. resultCode is not checked, so the fetch
			// runs even if sign-in was abandoned, and then it uses an empty userId.
			userId = preferencesManager.getValue("USER_ID", "");
			AdminPlaceAsynTask adminPlaceAsynTask = new AdminPlaceAsynTask(this);
			adminPlaceAsynTask.execute(("http://backend.example:8080/SoldeVex/api/getMyParkingPlaces/?userId="
					+ userId));			
		}
	}

	@Override
	public void onBackgroungTaskCompelet(ArrayList<Object> adminPlaces,
			int taskCompletedId) {
		// USER_TYPE defaults to "1", so only an explicitly stored "4" takes this redirect path.
		if (preferencesManager.getValue("USER_TYPE", "1").equals("4")){
			if(adminPlaces != null && adminPlaces.size() > 0){
				Intent intent = new Intent(this, ContractorReservationListActivity.class);
				AdminParkingPlaces adminParkingPlaces = (AdminParkingPlaces) adminPlaces.get(0);
				intent.putExtra("place_id", adminParkingPlaces.getPlaceId());
				intent.putExtra("PARKING_NAME", adminParkingPlaces.getParkingName());
				intent.putExtra("PARKING_LOC", adminParkingPlaces.getLocName());
				startActivity(intent);
			}
			// finish() does not return from this method, so the adapter and view code below still
			// runs before the activity closes.
			finish();	
		}
		if (gpOwnerAdapter == null) {
			gpOwnerAdapter = new GPOwnerAdapter(this, this);
		}
		gpOwnerAdapter.setData(adminPlaces);
		TextView textView = (TextView) findViewById(R.id.txt_no_booking);
		// A null list and an empty list are treated alike; the list view gets its adapter only
		// when there is at least one place.
		if (adminPlaces == null || adminPlaces.size() == 0) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.booking_list_view);
			listView.setAdapter(gpOwnerAdapter);
			
		}
	}

}
