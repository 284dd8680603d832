/*
 * Fills the navigation drawer with seven fixed menu rows and forwards taps to the hosting
 * activity. Each row's label and icon come from two arrays read by the same position. Two rows
 * change from state the caller supplies: the user name fills the Profile row, and the timer text
 * turns the Timer row into a countdown with a cancel control. Both values are read only when a row
 * is bound.
 */
package com.soldevex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.main.BaseActivity;
import com.welnetor.R;

public class DrawerMenuAdapter extends BaseAdapter {

	private Context mContext;
	private boolean showAdmin;
	private LayoutInflater mLayoutInflater;
	 /**
	  * Labels and icons are parallel arrays read by position; their shared length of seven is the
	  * row count.
	  */
	 private String[] options = { "Reserve", "Profile", "My Reservations",
			"My Favourites", "Timer", "Contact Us", "About Us" };

	private int[] iconId = { R.drawable.quick_book_icon, R.drawable.profile,
			R.drawable.myreservation, R.drawable.heart_fillwhite ,
			R.drawable.timer, R.drawable.aboutus, R.drawable.aboutus };

	private String mUserName, timerS;

	/**
	 * When showAdmin is set, setData hides some rows.
	 */
	public DrawerMenuAdapter(Context context, String userName, boolean showAdmin) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.showAdmin = showAdmin;
		mUserName = userName;
	}

	/**
	 * Takes effect the next time row 1 is bound.
	 */
	public void setUserName(String userName) {
		mUserName = userName;
	}

	/**
	 * Takes effect the next time row 4 is bound; any non-null value puts that row in timer mode.
	 */
	public void setTimer(String timer) {
		timerS = timer;

	}

	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public String getItem(int pos) {
		return options[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates and caches the child views only when no recycled row is offered; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.row_drawer_option_layout, parent, false);
			viewHolder.optionTextV = (TextView) convertView
					.findViewById(R.id.menu_option_txtv);
			viewHolder.userTextView = (TextView) convertView
					.findViewById(R.id.user_name_txtv);
			viewHolder.headerTextV = (TextView) convertView
					.findViewById(R.id.menu_option_header_txtv);
			viewHolder.timer_cancel = (TextView) convertView
					.findViewById(R.id.timer_cancel);
			viewHolder.headerLayout = convertView
					.findViewById(R.id.header_layout);
			viewHolder.menuLayout = convertView
					.findViewById(R.id.menu_option_layout);
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.menu_imagev);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(pos, viewHolder);
		return convertView;
	}

	private void setData(int pos, ViewHolder viewHolder) {
		// A recycled row may still carry settings from another position, so every visibility is
		// reset here before the per-position cases.
		viewHolder.headerLayout.setVisibility(View.GONE);
		viewHolder.menuLayout.setVisibility(View.VISIBLE);
		// With only seven rows, positions 5 and 6 are the only listed ones that exist, so admin
		// mode hides Contact Us and About Us.
		if (showAdmin) {
			if (pos == 5 || pos == 6 || pos == 7 || pos == 8) {
				viewHolder.menuLayout.setVisibility(View.GONE);
			}
		}

		viewHolder.optionTextV.setText(options[pos]);
		viewHolder.menuLayout.setTag(pos);
		// The click reads the position back from the tag and sends it with its label to the
		// hosting activity, which must be a BaseActivity or the cast fails.
		viewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).onDraweMenuItemSelect((Integer) v
						.getTag(), options[(Integer) v.getTag()]);
			}
		});
		viewHolder.timer_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).stopTimer();
			}
		});
		viewHolder.timer_cancel.setVisibility(View.GONE);
		// Row 1 shows the user name under its label only when the name is non-empty. Row 4 with a
		// timer value shows that value as its label, with a time remaining caption and the cancel
		// control.
		if (pos == 1) {
			if (mUserName == null || mUserName.equalsIgnoreCase("")) {
				viewHolder.userTextView.setVisibility(View.GONE);
			} else {
				viewHolder.userTextView.setVisibility(View.VISIBLE);
				viewHolder.userTextView.setText(mUserName);
			}
		} else if (pos == 4 && timerS != null) {

			viewHolder.userTextView.setVisibility(View.VISIBLE);
			viewHolder.userTextView.setText("time remaining");
			viewHolder.optionTextV.setText(timerS);
			viewHolder.timer_cancel.setVisibility(View.VISIBLE);
			
		} else {
			viewHolder.userTextView.setVisibility(View.GONE);
		}
		// An icon id that is not positive falls back to the app icon.
		viewHolder.iconImageView
				.setImageResource((iconId[pos] > 0) ? iconId[pos]
						: R.drawable.appicon);

	}

	private class ViewHolder {
		private TextView optionTextV, headerTextV;
		private TextView userTextView, timer_cancel;
		private ImageView iconImageView;
		private View headerLayout;
		private View menuLayout;
	}
}
