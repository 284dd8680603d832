/*
 * Lists the signed-in user's receipts. With a stored USER_ID, the receipt fetch starts at once.
 * Otherwise MobileAuthenticationActivity runs first under request 113: the fetch starts from
 * onActivityResult after RESULT_OK, and any other result closes the screen. MyReceiptAsynTask
 * reports back through onBackgroungTaskCompelet, which fills the adapter and switches between the
 * list and an empty-state message with a button back to MainActivity.
 */
package com.soldevex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.ui.adapter.ReceiptListAdapter;
import com.soldevex.util.MyReceiptAsynTask;
import com.soldevex.util.OnAdminDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.util.ArrayList;

public class ReceiptListActivity extends BaseActivity implements
		OnAdminDetailTaskCompelte {

	private ReceiptListAdapter receiptListAdapter;
	private String userId;
	private Button gotoSearchScree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_receipt_list_layout,
				"My Receipts",true);

		gotoSearchScree = (Button) findViewById(R.id.btn_goto_search_screen);

		preferencesManager=PreferencesManager.getInstance(this);
		userId = preferencesManager.getValue("USER_ID", "");
		if (userId.equals("")) {
			// Not logged in yet: authenticate first, receipts are loaded in onActivityResult
			Intent intent = new Intent(getApplicationContext(),
					MobileAuthenticationActivity.class);
			startActivityForResult(intent, 113);
		} else {
			MyReceiptAsynTask myReceiptAsynTask = new MyReceiptAsynTask(this);
			myReceiptAsynTask.execute("http://api-host.example:8080/SoldeVex/api/getReceipt/?"
					+ "userId=" + userId);

		}

		gotoSearchScree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ReceiptListActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode);
		if (data == null)
			System.out.println("data null");
		else
			System.out.println(data);
		// A result for request 211 closes this screen when its CANCEL_OPERATION extra is present
		// and non-empty; otherwise it is ignored.
		if (requestCode == 211 && data != null) {
			if (data.getExtras().get("CANCEL_OPERATION") != null
					&& !data.getExtras().get("CANCEL_OPERATION").equals("")) {
				finish();
			}
		} else if (requestCode == 113) {
			if (resultCode == Activity.RESULT_OK) {
				// USER_ID is read again after authentication, since the value read in onCreate was
				// empty.
				userId = preferencesManager.getValue("USER_ID", "");
				MyReceiptAsynTask myReceiptAsynTask = new MyReceiptAsynTask(this);
				myReceiptAsynTask.execute("http://api-host.example:8080/SoldeVex/api/getReceipt/?"
						+ "userId=" + userId);
			} else {
				finish();
			}
		}
	}



	@Override
	public void onBackgroungTaskCompelet(ArrayList<Object> data, int responseCode) {
		// The adapter is created once and reused across callbacks, and each new result is set into
		// it.
		if (receiptListAdapter == null){
            receiptListAdapter = new ReceiptListAdapter(this,this);
        }
		System.out.println("BookingListActivity : " + data);
        receiptListAdapter.setData(data);
		TextView txt = (TextView) findViewById(R.id.txt_no_booking);
		// An empty result shows the message and the search button. A non-empty one hides the
		// message, leaves the button's visibility as it was, and attaches the adapter to the list.
		if (data.size() == 0) {
			txt.setVisibility(View.VISIBLE);
			gotoSearchScree.setVisibility(View.VISIBLE);
		} else {
			txt.setVisibility(View.GONE);
			ListView bookingListView = (ListView) findViewById(R.id.booking_list_view);
			bookingListView.setAdapter(receiptListAdapter);
		}
	}



}
