/*
 * Lists the signed-in user's reservations and loads more as the user scrolls. With no stored user
 * id it first opens MobileAuthenticationActivity with request code 113 and fetches only when that
 * returns RESULT_OK. Each MyReservationAsynTask result lands in onBackgroungTaskCompelet, which
 * feeds the adapter, switches the empty-state views and installs a scroll listener. That listener
 * asks for the next batch once scrolling stops and the last batch was full. The isLoading flag,
 * shared by listener and callback, keeps a second request from being sent while one is pending.
 */
package com.soldevex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.obj.JPConstant;
import com.soldevex.ui.adapter.BookingListAdapter;
import com.soldevex.util.MyReservationAsynTask;
import com.soldevex.util.OnAdminDetailTaskCompelte;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

import java.util.ArrayList;

public class BookingListActivity extends BaseActivity implements
		OnAdminDetailTaskCompelte {
	int pageSize = 1;
	/**
	 * Written by the scroll listener's onScroll and read in isScrollCompleted.
	 */
	protected int currentVisibleItemCount;
	protected int currentScrollState;
	/**
	 * Set when a further fetch is requested and cleared when a result arrives, so idle scroll
	 * events in between send no repeats.
	 */
	protected boolean isLoading;
	/**
	 * Running total of rows received across all batches. The next request uses datacount + 1 as
	 * its pageSize.
	 */
	private int datacount = 0;
	private String userId;
	private Button gotoSearchScree;
	private BookingListAdapter bookingListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_booking_list_layout,
				"My Reservations", true);
		gotoSearchScree = (Button) findViewById(R.id.btn_goto_search_screen);
		preferencesManager = PreferencesManager.getInstance(this);
		userId = preferencesManager.getValue("USER_ID", "");
		// An empty stored user id means nobody is signed in, so sign-in comes before any fetch.
		if (userId.equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					MobileAuthenticationActivity.class);
			startActivityForResult(intent, 113);
		} else {
			getlist(pageSize, JPConstant.offset);
		}
		gotoSearchScree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BookingListActivity.this,
						MainActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode);
		if (data == null) {
			System.out.println("data null");
		} else {
			System.out.println(data);
		}
		if (requestCode == JPConstant.REQUEST_CODE_FOR_RESERVATION_ACTIVITY
				&& data != null) {
			// A result from the reservation screen carrying any non-empty CANCEL_OPERATION extra
			// closes this list as well.
			if ((data.getExtras().get(
					"CANCEL_OPERATION") != null)
					&& (!(data.getExtras().get(
							"CANCEL_OPERATION").equals("")))) {
				finish();
			}
		} else if (requestCode == 113) {
			// If sign-in does not return RESULT_OK, the screen closes instead of showing an empty
			// list.
			if (resultCode == RESULT_OK) {
				userId = preferencesManager.getValue("USER_ID", "");
				getlist(pageSize, JPConstant.offset);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackgroungTaskCompelet(ArrayList<Object> data, int count) {

		this.isLoading = false;// Enabling the Flag For Scrollable activity
		if (bookingListAdapter == null) {
			// The adapter is created once and reused, so later batches go through setData on the
			// same instance.
			bookingListAdapter = new BookingListAdapter(this, this);
		}
		datacount = datacount + data.size();
		System.out.println("BookingListActivity : " + data);
		bookingListAdapter.setData(data);
		// An empty batch shows the no-booking message and the button leading to the search screen.
		if (data.size() == 0) {
			TextView textView = (TextView) findViewById(R.id.txt_no_booking);
			textView.setVisibility(View.VISIBLE);
			gotoSearchScree.setVisibility(View.VISIBLE);
		} else {
			TextView textView = (TextView) findViewById(R.id.txt_no_booking);
			textView.setVisibility(View.GONE);

			final ListView listView = (ListView) findViewById(R.id.booking_list_view);
			listView.setAdapter(bookingListAdapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					BookingListActivity.this.currentVisibleItemCount = visibleItemCount;
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					BookingListActivity.this.currentScrollState = scrollState;
					this.isScrollCompleted();
				}

				private void isScrollCompleted() {
					try {
						// Loads more only when rows are on screen, scrolling is idle and no
						// request is pending.
						if (BookingListActivity.this.currentVisibleItemCount > 0
								&& BookingListActivity.this.currentScrollState == SCROLL_STATE_IDLE
								&& !BookingListActivity.this.isLoading) {
							BookingListActivity.this.isLoading = true;
							// Load more only when the last page was full

							if (JPConstant.offset == data.size()) {
								// If the first two batches each returned offset rows, datacount is
								// twice offset and the request asks for that number plus one. The
								// data checked is the batch this listener was installed with.
								getlist(datacount + 1, JPConstant.offset);
							}

						}
					} catch (Exception e) {
					}
				}
			});

		}

	}

	/**
	 * Builds the reservations query from the given pageSize and offset plus the stored userId and
	 * runs it in the background. The result comes back through onBackgroungTaskCompelet.
	 */
	private void getlist(int pageSize, int offset) {
		String url = "http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize="
				+ pageSize + "&userId=" + userId + "&offset=" + offset + "";
		MyReservationAsynTask asynTask = new MyReservationAsynTask(
				BookingListActivity.this);
		asynTask.execute(url);
	}
}
