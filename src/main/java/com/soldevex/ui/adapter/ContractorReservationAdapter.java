/*
 * Binds reservation records to list rows and lets the user search and open them. Two lists drive
 * it: the source list, which every search scans, and the displayed list, which getCount, getItem
 * and the row clicks read. setData sorts the incoming list and makes it both source and display.
 * The filter swaps in a narrowed display list. A row click reads the row's position back from its
 * view id, packs that reservation plus the three setter values into an intent, and starts the
 * detail screen for a result.
 */
package com.soldevex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.soldevex.main.ContractorRerservationActivity;
import com.soldevex.model.AdminReservation;
import com.soldevex.obj.JPConstant;
import com.welnetor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ContractorReservationAdapter extends ArrayAdapter<AdminReservation> implements View.OnClickListener {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private AdminReservationFilter adminReservationFilter;
	/**
	 * Rows as currently shown; getCount, getItem and onClick index into this, and publishResults
	 * replaces it.
	 */
	private ArrayList<Object> adminReservationList = new ArrayList<Object>();
	/**
	 * Unfiltered reservations that each search scans; after setData this and the displayed list
	 * are the same object.
	 */
	private ArrayList<Object> originalList = new ArrayList<Object>();
	Activity act;
	private String parkingName, locName, bookingDate;

	/**
	 * Copies the reservations into both lists, so a later filter never edits the list passed in; a
	 * null list leaves both empty.
	 */
	public ContractorReservationAdapter(Context context, Activity act,
			int resId, ArrayList<AdminReservation> reservations) {
		super(context, resId, reservations);
		if (reservations != null) {

			this.adminReservationList.addAll(reservations);
			originalList.addAll(reservations);
		}
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.act = act;
	}

	/**
	 * Passes no reservations, so rows appear only after setData; the three assignments after the
	 * call repeat what the delegated constructor already did.
	 */
	public ContractorReservationAdapter(Context context, Activity act, int resId) {
		this(context, act, resId, null);
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.act = act;

	}

	@Override
	public Filter getFilter() {
		if (adminReservationFilter == null) {
			adminReservationFilter = new AdminReservationFilter();
		}
		return adminReservationFilter;
	}

	@Override
	public int getCount() {
		return (adminReservationList == null) ? 0 : adminReservationList.size();
	}

	@Override
	public AdminReservation getItem(int pos) {
		return (adminReservationList == null) ? null : (AdminReservation) adminReservationList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Keeps and sorts the caller's list in place rather than a copy, and points both fields at it,
	 * so any filter in effect is dropped. Every element is cast to AdminReservation, so the list
	 * must hold only those.
	 */
	public void setData(final ArrayList<Object> reservations) {
		adminReservationList = reservations;
		// Sort by booking start time, newest first
		Collections.sort(reservations, new Comparator<Object>() {
			public int compare(Object s1, Object s2) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Long s1Date = (long) 0;
				Long s2Date = (long) 0;
				AdminReservation sCom1 = (AdminReservation) s1;
				AdminReservation sCom2 = (AdminReservation) s2;

				// A start time that fails to parse counts as 0 and sorts after every dated one.
				try {
					Date date1 = formatter.parse(sCom1.getBOOKING_START_TIME());
					s1Date = date1.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					Date date2 = formatter.parse(sCom2.getBOOKING_START_TIME());
					s2Date = date2.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Comparing s2 to s1 reverses the natural order: a booking starting at 18:00 has a
				// larger millisecond value than one at 09:00 the same day and so comes first.
				return s2Date.compareTo(s1Date);

			}
		});

		originalList = reservations;
	}

	protected String booking_id;

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {

		// A new row is inflated for every position and the recycled view is ignored, so nothing
		// from an earlier row carries over.
		view = mLayoutInflater.inflate(R.layout.row_layout_contractor_reservation, viewGroup, false);
		AdminReservation adminReservation = getItem(pos);
		TextView transaction_id = ((TextView) view.findViewById(R.id.txt_booking_id));
		transaction_id.setText(adminReservation.getTRANSACTION_ID());
		TextView bookingStartTime = ((TextView) view.findViewById(R.id.txt_booking_start_date));
		TextView bookingEndTime = ((TextView) view.findViewById(R.id.txt_booking_end_date));
		// A start stored as 14:07:30 on any day is shown as 14:07; a string that does not match
		// this pattern is shown unchanged by the catch branches.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Calendar cal = Calendar.getInstance();

			Date bookingDate = formatter.parse(adminReservation.getBOOKING_START_TIME());

			cal.setTime(bookingDate);
			bookingStartTime.setText(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));

		} catch (ParseException e) {
			e.printStackTrace();
			bookingStartTime.setText(adminReservation.getBOOKING_START_TIME());
		}

		try {

			Calendar cal = Calendar.getInstance();

			Date bookingEndDate = formatter.parse(adminReservation.getBOOKING_END_TIME());

			cal.setTime(bookingEndDate);
			bookingEndTime.setText(String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));

		} catch (ParseException e) {
			e.printStackTrace();
			bookingEndTime.setText(adminReservation.getBOOKING_END_TIME());
		}

		TextView txt_reg_id = ((TextView) view.findViewById(R.id.txt_reg_id));
		txt_reg_id.setText(adminReservation.getCAR_REG_NO());
		TextView txt_emailID = ((TextView) view.findViewById(R.id.txt_emailID));
		txt_emailID.setText(adminReservation.getEMAIL_ID());
		TextView txt_mobile_no = ((TextView) view.findViewById(R.id.txt_mobile_no));
		txt_mobile_no.setText(adminReservation.getMOBILE_NO());
		// The row id is set to its position in the list as displayed now, so after a search
		// position 0 means the first match, not the first booking.
		view.setOnClickListener(this);
		view.setId(pos);
		return view;
	}

	@Override
	public void onClick(View v) {

		AdminReservation adminReservation = getItem(v.getId());
		Intent i = new Intent(mContext, ContractorRerservationActivity.class);
		if (adminReservation != null) {
			i.putExtra("BOOKING_ID", adminReservation.getBOOKING_ID());
			// Booking date, parking name and location come from the setters at the end of the
			// class and are null here if those were never called.
			i.putExtra("BOOKING_START_DATE", bookingDate);
			i.putExtra("IMAGE_ID", "");
			i.putExtra("BOOKING_START_DATE", bookingDate);
			i.putExtra("BOOKING_START_TIME", adminReservation.getBOOKING_START_TIME());
			i.putExtra("BOOKING_END_TIME", adminReservation.getBOOKING_END_TIME());
			i.putExtra("PARKING_NAME", parkingName);
			i.putExtra("PARKING_LOC", locName);
			i.putExtra("PARKING_LOC_ID", adminReservation.getPARKING_LOC_ID());
			i.putExtra("STATUS", adminReservation.getSTATUS());
			i.putExtra("TransactionId", adminReservation.getTRANSACTION_ID());
			i.putExtra("USER_ID", adminReservation.getUSER_ID());

		} else {
			System.out.println("No Data for " + booking_id);
		}

		// Both branches reach this call, so the activity starts with the shared request code even
		// when no reservation was found.
		act.startActivityForResult(i, JPConstant.REQUEST_CODE_FOR_RESERVATION_ACTIVITY);

	}

	int pageSize = 1;

	private class AdminReservationFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraints) {
			String constraint = constraints.toString().toLowerCase();
			FilterResults filterResult = new FilterResults();

			if (constraint != null && constraint.toString().length() > 0) {

				ArrayList<AdminReservation> filteredItems = new ArrayList<AdminReservation>();

				for (int i = 0, l = originalList.size(); i < l; i++) {
					AdminReservation adminReservation = (AdminReservation) originalList.get(i);

					if (adminReservation.getBOOKING_START_TIME().toLowerCase().contains(constraint)
							|| adminReservation.getEMAIL_ID().toLowerCase().contains(constraint)
							|| adminReservation.getTRANSACTION_ID().toLowerCase().contains(constraint)
							|| adminReservation.getCAR_REG_NO().toLowerCase().contains(constraint)
							|| adminReservation.getBOOKING_END_TIME().toLowerCase().contains(constraint)
							|| adminReservation.getMOBILE_NO().toLowerCase().contains(constraint))
						filteredItems.add(adminReservation);
				}
				filterResult.count = filteredItems.size();
				filterResult.values = filteredItems;
			} else {
				synchronized (this) {
					filterResult.values = originalList;
					filterResult.count = originalList.size();
				}
			}
			return filterResult;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence contraint,
				FilterResults result) {

			// Runs on the UI thread. Only the displayed list is replaced, so the next query still
			// searches the full source list.
			adminReservationList = (ArrayList<Object>) result.values;
			notifyDataSetChanged();

		}

	}

	/**
	 * These three values are read only in onClick, where they become intent extras.
	 */
	public void setlocName(String locName) {
		this.locName = locName;

	}

	public void setparkingName(String parkingName) {
		this.parkingName = parkingName;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;

	}
}
