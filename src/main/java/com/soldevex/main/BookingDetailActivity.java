/*
 * Shows a user's bookings one page at a time and lets them cancel one. onCreate starts a
 * background fetch for page 1. onBackgroungTaskCompelet receives the bookings as a map of maps
 * plus a total count, builds a header-plus-rows table and hands it to CustomList. The next and
 * previous buttons in onClick step pageSize and fetch again, and the count kept from the last
 * callback decides whether next stays visible. A row's cancel button starts a cancellation task
 * whose result comes back to onCancelationComplet as an alert.
 */
package com.soldevex.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.obj.JPConstant;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.BookingCancelAsynTask;
import com.soldevex.util.BookingDetialAsynTask;
import com.soldevex.util.OnBookingDetailTaskCompelte;
import com.welnetor.R;

import java.util.Map;

public class BookingDetailActivity extends BaseActivity implements
		OnBookingDetailTaskCompelte, View.OnClickListener {
	/**
	 * Current page number, starting at 1. Each page holds five bookings, which the pageSize * 5
	 * checks below rely on.
	 */
	int pageSize = 1;
	/**
	 * Total bookings last reported by the server. It stays zero until the first fetch completes,
	 * so next fetches nothing before then.
	 */
	int count;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_booking_detail,
				"Booking Details ", true);
		Button next = (Button) findViewById(R.id.next_booking_page);

		Button prev = (Button) findViewById(R.id.prev_booking_page);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		// Page 1 has no earlier page, so previous starts hidden.
		prev.setVisibility(View.GONE);
		userId = preferencesManager.getValue("USER_ID", "");
		// Asks for page pageSize with five bookings per page for the stored user.
		String url = "http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize="
				+ pageSize + "&userId=" + userId + "&offset=5";

		BookingDetialAsynTask task = new BookingDetialAsynTask(this);
		task.execute(url);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.booking_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackgroungTaskCompelet(Map<String, Map<String, String>> maps,
			int count) {
		this.count = count;
		TextView txtno = (TextView) findViewById(R.id.no_booking_textview);

		Button next = (Button) findViewById(R.id.next_booking_page);
		System.out.println("PageSize : " + pageSize + " : Count : " + count);
		// Hides next once the shown pages cover the total. With count 12, page 3 gives 15 > 12 and
		// next disappears, while page 2 gives 10 and it stays.
		if ((pageSize * 5) > count) {
			next.setVisibility(View.GONE);
		}
		if (maps != null) {
			// rows as CustomList reads them, under its header row; "Y" in the last column offers cancel
			String[][] rows = new String[maps.size() + 1][];
			rows[0] = new String[] { "Parking Name", "Start Time", "EndTime", "Can Cancel", "id", "txnId", "status" };
			int row = 1;
			for (Map<String, String> booking : maps.values()) {
				// Only a STATUS of "1" makes a booking cancellable. Any other or missing status
				// yields "N".
				String canCancel = "1".equals(booking.get("STATUS")) ? "Y" : "N";
				// Columns 4 and 5 both hold the booking id. Column 4 becomes the cancel button's
				// hint, which the click handler sends as transactionId. Rows follow the map's
				// iteration order.
				rows[row++] = new String[] { booking.get("PARKING_NAME"), booking.get("BOOKING_START_TIME"),
						booking.get("BOOKING_END_TIME"), canCancel, booking.get("BOOKING_ID"), booking.get("BOOKING_ID"), canCancel };
			}
			((ListView) findViewById(R.id.booking_list_view)).setAdapter(new CustomList(this, rows));
		}

	}

	@Override
	public void onClick(View v) {
		Button next = (Button) findViewById(R.id.next_booking_page);

		Button prev = (Button) findViewById(R.id.prev_booking_page);

		switch (v.getId()) {
		case R.id.next_booking_page:
			// Fetches the next page only while the earlier pages fall short of count. For example,
			// page 2 with count 12 gives 10 < 12, so page 3 is requested.
			if ((pageSize * 5) < count) {
				pageSize++;
				BookingDetialAsynTask task = new BookingDetialAsynTask(this);
				task.execute("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize="
						+ pageSize + "&userId=" + userId + "&offset=5");
			}
			// Checked after the increment, so with count 12 moving to page 3 hides next at once,
			// before the fetch returns.
			if ((pageSize * 5) > count) {
				v.setVisibility(View.GONE);

			}
			// Previous is shown whenever next is pressed, whether or not a fetch was made.
			prev.setVisibility(View.VISIBLE);
			break;

		case R.id.prev_booking_page:
			// The page never drops below 1. On page 1, pressing previous only hides the button.
			if (pageSize != 1) {
				pageSize--;
				BookingDetialAsynTask task = new BookingDetialAsynTask(this);
				task.execute("http://booking-api.example:8080/SoldeVex/api/getBookingDetails/?pageSize="
						+ pageSize + "&userId=" + userId + "&offset=5");
			}
			if (pageSize == 1) {
				v.setVisibility(View.GONE);

			}
			// Stepping back always leaves a later page, so next is shown again.
			next.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCancelationComplet(boolean result) {
		CommonDialog dialog = new CommonDialog();
		dialog.showAlertDialog(
				this,
				"OK",
				null,
				result ? "Booking Cancel Successful"
						: ":( Something Went Wrong, Please try Again",
				"Cancellation Status", null);

	}

	/**
	 * Adapter that draws the table built in onBackgroungTaskCompelet. Row 0 is the header, and
	 * column 6 of every other row holds "Y" or "N". It also handles clicks on each row's cancel
	 * button.
	 */
	class CustomList extends ArrayAdapter<String[]> implements
			android.view.View.OnClickListener {

		private final Activity context;
		private final String[][] data;

		public CustomList(Activity context, String[][] data) {
			super(context, R.layout.list_single, data);
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflates a fresh row on every call; the recycled view argument is not reused.
			View rowView = inflater.inflate(R.layout.booking_detail_list, null,
					true);
			TextView parKiningNameTxtView = (TextView) rowView
					.findViewById(R.id.parking_location_name_textview);
			TextView startTimeTxtView = (TextView) rowView
					.findViewById(R.id.start_time_textview);
			TextView endTxtView = (TextView) rowView
					.findViewById(R.id.end_time_textview);
			Button cancelButton = (Button) rowView
					.findViewById(R.id.cancel_button);
			// Position 0 is the header, so its cells are coloured and it never gets a cancel
			// button.
			if (position == 0) {
				parKiningNameTxtView.setBackgroundColor(getResources()
						.getColor(R.color.booking_header));
				startTimeTxtView.setBackgroundColor(getResources().getColor(
						R.color.booking_header));
				endTxtView.setBackgroundColor(getResources().getColor(
						R.color.booking_header));
				cancelButton.setVisibility(View.GONE);
			} else if (data[position][6].equalsIgnoreCase("Y")) {

				cancelButton.setVisibility(View.VISIBLE);
			} else {
				cancelButton.setVisibility(View.GONE);

			}
			parKiningNameTxtView.setText(data[position][0]);
			startTimeTxtView.setText(data[position][1]);
			endTxtView.setText(data[position][2]);
			// The hint carries the booking id to onClick without changing the button's text.
			cancelButton.setHint(data[position][4]);
			cancelButton.setOnClickListener(this);

			return rowView;
		}

		@Override
		public void onClick(View v) {
			// Hides the pressed button at once, so the same row cannot send a second cancel
			// request.
			v.setVisibility(View.GONE);
			System.out.println("InSide On Click ");
			if (v instanceof Button) {
				System.out.println("Its a Button ");
				Button button = (Button) v;
				System.out.println("=========" + button.getHint());

				BookingCancelAsynTask asynTask = new BookingCancelAsynTask(
						BookingDetailActivity.this);
				// Sends the id from the hint, the stored user id and
				// JPConstant.STATUS_CANCELLED_BY_USER as the status code. The outcome arrives in
				// onCancelationComplet.
				asynTask.execute("http://booking-api.example:8080/SoldeVex/api/cancelBooking/?transactionId="
						+ button.getHint()
						+ "&userId=" + userId + "&statusCode="
						+ JPConstant.STATUS_CANCELLED_BY_USER + "");

			}

		}

	}

	/**
	 * Status updates are not used on this screen; the empty body satisfies
	 * OnBookingDetailTaskCompelte.
	 */
	@Override
	public void onstatusUpdateComplete(boolean result, String transactionId) {

	}
}
