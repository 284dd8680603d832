/*
 * Lists the user's favourite parking locations. Each row offers actions to open details, get
 * directions, quick-book, or toggle the favourite. Every row control carries its parking id in its
 * content description, and the shared click handler reads that id back to look up the location and
 * start the matching screen. A checkbox listener adds or removes the favourite through
 * FavoriteUtils. A separate map of selected positions supports multi-select; its methods are
 * driven by callers.
 */
package com.soldevex.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.main.BookParkActivity;
import com.soldevex.main.GetDirectionActivity;
import com.soldevex.main.MainActivity;
import com.soldevex.main.ParkingDetailActivity;
import com.soldevex.obj.FavoriteLocationBean;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FavouritesLocationListAdapter extends
		ArrayAdapter<FavoriteLocationBean> implements View.OnClickListener {
	private LayoutInflater mLayoutInflater;

	/**
	 * Shared by all rows and reassigned before each image load.
	 */
	private static Picasso picassoImageTask;
	private List<FavoriteLocationBean> data;
	Activity act;
	private String userId;
	private FavoriteUtils favoriteUtils;
	/**
	 * Holds only selected positions, each mapped to true; positions that are not selected are
	 * absent.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public FavouritesLocationListAdapter(Activity context, int resId,
			List<FavoriteLocationBean> list, String userId,
			FavoriteUtils favoriteUtils) {
		super(context, resId, list);

		mLayoutInflater = LayoutInflater.from(context);
		this.act = context;
		this.userId = userId;
		data = list;
		mSelectedItemsIds = new SparseBooleanArray();
		this.favoriteUtils = favoriteUtils;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public void remove(FavoriteLocationBean object) {
		data.remove(object);
	}

	int pageSize = 1;

	protected String parkingId;

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A fresh row per call means the checkbox below has no listener yet when its state is set.
		convertView = mLayoutInflater.inflate(
				R.layout.row_layout_favorite_location, parent, false);
		ImageView img = (ImageView) convertView.findViewById(R.id.parking_image);
		img.setOnClickListener(this);
		FavoriteLocationBean favoriteLocationBean = getItem(pos);
		((TextView) convertView.findViewById(R.id.txt_parking_name))
				.setText(favoriteLocationBean.getParkingName());
		((TextView) convertView.findViewById(R.id.txt_parking_address))
				.setText(favoriteLocationBean.getAddress());
		((TextView) convertView.findViewById(R.id.txt_description))
				.setText(favoriteLocationBean.getDescription());
		// This field is overwritten by every row bound, so it holds the last bound row's id; each
		// control keeps its own id in its content description.
		parkingId = favoriteLocationBean.getParkingId();
		img.setContentDescription(parkingId);

		convertView.setOnClickListener(this);
		ImageView getDirection = (ImageView) convertView
				.findViewById(R.id.get_direction);
		getDirection.setOnClickListener(this);
		getDirection.setContentDescription(parkingId);
		
		ImageView quickBookImage = (ImageView) convertView
				.findViewById(R.id.quick_book);
		quickBookImage.setContentDescription(parkingId);
		quickBookImage.setOnClickListener(this);
		CheckBox favoriteCheckedBox = (CheckBox) convertView
				.findViewById(R.id.add_to_fav);
		favoriteCheckedBox.setContentDescription(parkingId);
		// Checked state is set before the listener is attached, so showing a stored favourite does
		// not trigger an add or remove.
		favoriteCheckedBox.setChecked(favoriteUtils.isContain(parkingId));  
		favoriteCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reads the id from the toggled view itself, so the change applies to the row that
				// was tapped.
				String parkingId = buttonView.getContentDescription().toString();
				if(isChecked){
					favoriteUtils.addFavorite(parkingId, userId);
					System.out.println("Add to Favorite : "+parkingId);
				}else{
					favoriteUtils.removeFavorite(parkingId, userId);
					System.out.println("Remove to Favorite : "+parkingId);
				}
			}
			
		}); 
		try {
			// If no location has this id, getImageId on the null result throws, and the catch
			// below shows the default image.
			String imageId = SoldeVexLandingAction.getSoldeVexLandingAction(act)
					.getParkingLocationById(parkingId).getImageId();
			

			// These two image ids mean no picture exists, so the bundled default is loaded instead
			// of a network request.
			if (imageId.equalsIgnoreCase("NoImage")
					|| imageId.equalsIgnoreCase("n\\a")) {
				picassoImageTask = Picasso.with(act);
				picassoImageTask.load(R.drawable.res_default)
						.skipMemoryCache().fit().into(img);
				System.out.println("No Image");
			} else {
				// The image id is placed into a fixed path with a .jpg suffix; the default
				// drawable shows while loading.
				imageId = "http://images.example:8080/SoldeVex/ParkingImageMobile/" + imageId + ".jpg";
				picassoImageTask = Picasso.with(act);
				Drawable placeholderDrawable = act.getResources().getDrawable(
						R.drawable.res_default);
				picassoImageTask.load(imageId).skipMemoryCache()
						.placeholder(placeholderDrawable).fit().into(img);
			}
		} catch (Exception e) {
			picassoImageTask = Picasso.with(act);
			picassoImageTask.load(R.drawable.res_default).skipMemoryCache()
					.fit().into(img);
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		ParkingDetail item;
		PreferencesManager preferencesManager = PreferencesManager
				.getInstance(act);
		// Each case reads the parking id from the clicked control's content description.
		switch (v.getId()) {
		case R.id.parking_image:
			String parkingId2 = v.getContentDescription().toString();
			try {
				item = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
			if (item == null) {
				System.out.println("Data is Null");
				break;
			}
			System.out.println(item);
			showParkingDetailActivity(item);
			break;
			
		case R.id.get_direction:
			String parkingId = v.getContentDescription().toString();
			ParkingDetail parkingDetail;
			try {
				parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId);
				if (parkingDetail == null) {
					System.out.println("Data is Null");
					break;
				}
				System.out
				.println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "
						+ parkingDetail.getLangitude()
						+ ","
						+ parkingDetail.getLatitude());
				
				Intent intent = new Intent(act,
						GetDirectionActivity.class);
				// The coordinate array is ordered longitude first, then latitude.
				intent.putExtra("getDirection", new String[] {
						parkingDetail.getLangitude(),
						parkingDetail.getLatitude() });
				if (data != null) {
					intent.putExtra("ParkingName",
							parkingDetail.getParkingName());
					intent.putExtra("ParkingID",
							parkingDetail.getParkingId());
				}
				act.startActivity(intent);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			break;
		case R.id.quick_book:
			String parkingId1 = v.getContentDescription().toString();
			// An empty user id, the default when none is stored, routes quick-book to the details
			// screen instead.
			String userId = preferencesManager.getValue("USER_ID",
					"");
			System.out
					.println("MainActivity.avaliableBookingLocation.containsKey(parkingId) : "
							+ MainActivity.avaliableBookingLocation
									.containsKey(parkingId1));
			System.out.println("userId : " + userId);

			// Booking opens directly only for a location listed in MainActivity's bookable map and
			// for a logged-in user; the map entry also provides the TimeGap extra.
			if (MainActivity.avaliableBookingLocation
					.containsKey(parkingId1) && !"".equals(userId)) {
				Intent i = new Intent(act, BookParkActivity.class);
				i.putExtra("ParkingName", parkingId1);
				i.putExtra("USER_ID", userId);
				i.putExtra("TimeGap", MainActivity.avaliableBookingLocation.get(parkingId1).getBookingDifferenceTime() + "");
				// The result returns to the activity under request code 112.
				act.startActivityForResult(i, 112);
			} else {
				try {
					item = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
				if (item == null) {
					System.out.println("Data is Null");
					break;
				}
				System.out.println(item);
				showParkingDetailActivity(item);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Packs a location into an intent for the details screen; the position of each value in the
	 * list is set by the order of the add calls.
	 */
	private void showParkingDetailActivity(ParkingDetail item) {
		ArrayList<String> data;
		Intent intent = new Intent(MainActivity.appContext,
				ParkingDetailActivity.class);
		// When the adapter has no list, the screen is still started, but without any location
		// extras.
		if (this.data != null) {

			System.out.println("data: " + parkingId);

			// Order: name, position, image id, description, two-wheeler weekday rate, four-wheeler
			// weekend rate, type, availability, parking id, booking time gap, and for type B also
			// two-wheeler capacity.
			data = new ArrayList<String>();
			data.add(item.getParkingName());
			data.add(item.getPosition().toString());
			data.add(item.getImageId());
			data.add(item.getDescription());
			String itemType = String.valueOf(item.getType());
			data.add(item.getTwoWRateWeekdays());
			data.add(item.getFourWRateWeekend());
			data.add(String.valueOf(item.getType()));
			data.add(item.getParkingAvaialable() + "");
			// Only locations whose type is not R in either case are saved as recent places.
			if ((!(item.getType() == 'R' )) && (!(item.getType() == 'r'))){
				RecentParkingPlace recentParkingPlace = new RecentParkingPlace(act);
				recentParkingPlace.saveRecentParkingPlace(item.getParkingId());
			}
			data.add(item.getParkingId());
			data.add(item.getBookingDifferenceTime() + "");
				
			// Type B sends the two-wheeler capacity; every other type sends the four-wheeler
			// capacity.
			if (itemType.equalsIgnoreCase("B")){
				data.add(item.getTwoWCapacity());
				intent.putExtra("Capacity", item.getTwoWCapacity());
			}
			else
				intent.putExtra("Capacity", item.getFourWCapacity());
				
			
			intent.putStringArrayListExtra("ParkingData", data);
			intent.putExtra("LatLong", new String[] { item.getLangitude(),
					item.getLatitude() });

		} else {
			System.out.println("No Data for " + parkingId);
		}
		act.startActivity(intent);
	}

	public void toggleSelection(int position) {
		// A position missing from the map reads as false, so the first toggle selects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// Replacing the map clears every selection at once and redraws the list.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		// Deselecting deletes the entry rather than storing false, which keeps getSelectedCount
		// equal to the number of selected rows.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

}
