/*
 * Fills a list with reservations, one row per booking, and sends taps on a row's parts to other
 * screens. setData stores the reservations and sorts them newest first by booking start. getView
 * then inflates a row and formats the start and end times, using the parking times when set and
 * the booking times otherwise. It also looks up the parking location by id to decide which buttons
 * show and which image loads. Each tappable view carries its key in its content description (the
 * parking id, or the row position for the image) so onClick and the listeners can read it back,
 * and userId is reloaded from preferences on every getView.
 */
package com.soldevex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevex.main.BookParkActivity;
import com.soldevex.main.GetDirectionActivity;
import com.soldevex.main.MainActivity;
import com.soldevex.main.MyRerservationActivity;
import com.soldevex.main.ParkingDetailActivity;
import com.soldevex.model.Reservation;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Serves as the row adapter and as the click handler for the parking image and quick-book views.
 * Get-direction and favorite taps use their own anonymous listeners instead.
 */
public class BookingListAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Declared as Object, but every element is cast to Reservation in getItem and in the sort
	 * comparator. A different element type throws ClassCastException there.
	 */
	private ArrayList<Object> myReservationList = new ArrayList<Object>();
	private Activity act;
	private PreferencesManager preferencesManager;
	private FavoriteUtils favoriteUtils;
	/**
	 * Null until the first getView, which reloads it from preferences. The favorite listener and
	 * the intents started from onClick read it.
	 */
	private String userId;
	private Picasso picassoImageTask;
	
	/**
	 * The context is used for inflating rows and building the reservation intent. The activity
	 * starts the other screens, feeds FavoriteUtils and the preferences, and is the key for the
	 * location lookups.
	 */
	public BookingListAdapter(Context context,Activity act){
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext=context;
		this.act = act;
		favoriteUtils = new FavoriteUtils(act);
		
		preferencesManager = PreferencesManager.getInstance(act);
	}
	
	
	@Override
	public int getCount() {
		// Gives a row count of zero while the list is null.
		return myReservationList == null ? 0 : myReservationList.size();
	}
	
	@Override
	public Reservation getItem(int position) {
		return myReservationList == null ? null : (Reservation)myReservationList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Always 0, so rows cannot be told apart by id.
		return 0l;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView;
		// A fresh row is inflated on every call and convertView is ignored. As a result, no
		// listener or visibility set for an earlier row carries over.
		mView = mLayoutInflater.inflate(R.layout.row_layout_booking, parent,false);

		// Parses timestamps that follow the pattern year-month-day then 24-hour
		// hours:minutes:seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String bookingTime = null;
		String displayBookingTime = null;
		String lStartTime = "";
		String lEndTime = "";
		userId = preferencesManager.getValue("USER_ID", "");
		
		final Reservation reservation = getItem(position);
		try {
			Date date = null;

			// An empty PARKING_START_TIME means parking has not started yet, so the booked start
			// date is shown instead.
			if(reservation.getPARKING_START_TIME().equals(""))
				date =formatter.parse(reservation.getBOOKING_START_DATE());
			else
				date =formatter.parse(reservation.getPARKING_START_TIME());

			Calendar localTime = Calendar.getInstance();
			localTime.setTime(date);
			// HOUR runs 0-11; shifted to 1-12, so 14:05 is shown as "02:05 PM" and noon as
			// "12:00 PM".
			bookingTime = localTime.get(Calendar.DATE)+" "+JPConstant.getMonthForInt(localTime.get(Calendar.MONTH))
					+", "+localTime.get(Calendar.YEAR)+" "
					+String.format("%02d:%02d", (localTime.get(Calendar.HOUR)+11)%12+1,localTime.get(Calendar.MINUTE))+" "
					+(localTime.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

			// Date-only text built from day, month name and year. JPConstant.getMonthForInt
			// receives Calendar's zero-based month, so January is passed as 0.
			displayBookingTime = localTime.get(Calendar.DATE)+" "+JPConstant.getMonthForInt(localTime.get(Calendar.MONTH))
					+", "+localTime.get(Calendar.YEAR);
			
			// The same 12-hour rule as above gives the start clock text on its own, without the
			// date.
			lStartTime = String.format("%02d:%02d", (localTime.get(Calendar.HOUR)+11)%12+1,localTime.get(Calendar.MINUTE))+" "
							+(localTime.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

		} catch (ParseException e) {
			// On a parse failure the date shows the text as given and the start time stays empty.
			e.printStackTrace();
			bookingTime = reservation.getBOOKING_START_DATE();
			displayBookingTime = bookingTime;
		}

		try {
			Date date = null;

			// The same choice is made for the end: the actual parking end if set, otherwise the
			// booked end time.
			if(reservation.getPARKING_END_TIME().equals(""))
				date =formatter.parse(reservation.getBOOKING_END_TIME());
			else
				date =formatter.parse(reservation.getPARKING_END_TIME());
			
			Calendar localTime = Calendar.getInstance();
			localTime.setTime(date);
			bookingTime += " - "
					+String.format("%02d:%02d", (localTime.get(Calendar.HOUR)+11)%12+1,localTime.get(Calendar.MINUTE))+" "
					+(localTime.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

			lEndTime = String.format("%02d:%02d", (localTime.get(Calendar.HOUR)+11)%12+1,localTime.get(Calendar.MINUTE))+" "
			+(localTime.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

		} catch (ParseException e) {
			e.printStackTrace();
			bookingTime += " - "+reservation.getBOOKING_START_DATE();
		}

		// The price row shows only for a non-null, non-empty amount that isn't exactly "0.0". A
		// value like "0" or "0.00" would still show, for example as "0 Rs.".
		if(reservation.getBOOKING_AMOUNT()!=null && !reservation.getBOOKING_AMOUNT().equals("") && !reservation.getBOOKING_AMOUNT().equals("0.0") ){
			((LinearLayout)mView.findViewById(R.id.price_layout)).setVisibility(View.VISIBLE);
			((TextView)mView.findViewById(R.id.price_name)).setText(reservation.getBOOKING_AMOUNT()+" Rs.");
		}else
			((LinearLayout)mView.findViewById(R.id.price_layout)).setVisibility(View.GONE);
		
		// The event row is hidden for a null, empty or literal "EVENT" value. INVISIBLE keeps its
		// space in the layout, unlike GONE for the price.
		if(reservation.getEVENT()!=null && !reservation.getEVENT().equals("") && !reservation.getEVENT().equals("EVENT")){
			((LinearLayout)mView.findViewById(R.id.event_layout)).setVisibility(View.VISIBLE);
			((TextView)mView.findViewById(R.id.event_name)).setText(reservation.getEVENT());
		}else
			((LinearLayout)mView.findViewById(R.id.event_layout)).setVisibility(View.INVISIBLE);
		
		((TextView)mView.findViewById(R.id.txt_booking_id)).setText(reservation.getBOOKING_ID());
		((TextView)mView.findViewById(R.id.txt_booking_date)).setText("Start Date : "+bookingTime);
		((TextView)mView.findViewById(R.id.txt_booking_date)).setText(displayBookingTime);
		((TextView)mView.findViewById(R.id.txt_booking_time)).setText(lStartTime+" - "+lEndTime);
		((TextView)mView.findViewById(R.id.txt_parking_id)).setText(reservation.getBOOKING_ID());
		((TextView)mView.findViewById(R.id.parking)).setText(reservation.getPARKING_NAME()+", ");
		((TextView)mView.findViewById(R.id.area)).setText(reservation.getPARKING_LOC());

		mView.setOnClickListener(this);

		final String parkingId = reservation.getPARKING_LOC_ID();
		ImageView getDirection = (ImageView)mView.findViewById(R.id.get_direction);
		CheckBox favoriteCheckedBox = (CheckBox)mView.findViewById(R.id.add_to_fav);
		ImageView img = (ImageView) mView.findViewById(R.id.parking_image);
		
		ImageView quickBookImage = (ImageView)mView.findViewById(R.id.quick_book);
		ParkingDetail parkingDetail = null;
		try {
			// A lookup failure leaves parkingDetail null, which is then treated the same as an
			// unknown location.
			parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// With no known location, the favorite and quick-book views are hidden. The direction
		// button and image keep whatever visibility the layout gives them.
		if(parkingDetail==null){
			favoriteCheckedBox.setVisibility(View.INVISIBLE);
			quickBookImage.setVisibility(View.INVISIBLE);
		}else{
			getDirection.setVisibility(View.VISIBLE);
			favoriteCheckedBox.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			quickBookImage.setVisibility(View.VISIBLE);
			
			// Stores the parking id on the checkbox so the listener below reads it back from the
			// view.
			favoriteCheckedBox.setContentDescription(parkingId);
			
			// The check state is restored before the listener is attached, so restoring a saved
			// favorite does not fire add or remove.
			favoriteCheckedBox.setChecked(favoriteUtils.isContain(parkingId));
			
			
			favoriteCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					String contDesc = buttonView.getContentDescription().toString();
					
					if(isChecked){
						favoriteUtils.addFavorite(contDesc, userId);
						System.out.println("Add to Favorite : "+contDesc);
					}
					else{
						favoriteUtils.removeFavorite(contDesc, userId);
						System.out.println("Remove to Favorite : "+contDesc);
					}
				}
			});
			
			// The quick-book view is routed to onClick, which reads this parking id to choose a
			// screen.
			quickBookImage.setContentDescription(parkingId);
			quickBookImage.setOnClickListener(this);
		}
		
		getDirection.setContentDescription(parkingId);
		// The location is looked up again at tap time. With an empty result, the reservation's own
		// coordinates are used.
		getDirection.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try {
						ParkingDetail parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId);
						if( parkingDetail!=null ){
							System.out.println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "+parkingDetail.getLangitude()+","+parkingDetail.getLatitude());
							Intent intent = new Intent(act, GetDirectionActivity.class);
							intent.putExtra("getDirection", new String[]{parkingDetail.getLangitude(),parkingDetail.getLatitude()});
							intent.putExtra("ParkingName", parkingDetail.getParkingName());
							intent.putExtra("ParkingID", parkingDetail.getParkingId());
							act.startActivity(intent);
							return;
						}else{
							// Unknown parking location: fall back to the reservation's own coordinates
							System.out.println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "+reservation.getLANGITUDE()+","+reservation.getLATITUDE());
							Intent intent = new Intent(act, GetDirectionActivity.class);
							intent.putExtra("getDirection", new String[]{reservation.getLANGITUDE(),reservation.getLATITUDE()});
							intent.putExtra("ParkingName", reservation.getPARKING_NAME());
							intent.putExtra("ParkingID", "");
							act.startActivity(intent);
							return;
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
		});
		
		// Stores the row position as text. onClick parses it back to find the reservation, so it
		// refers to the list as it was when this row was bound.
		img.setContentDescription(position+"");
		img.setOnClickListener(this);
		
		try {
			// A failed lookup, including a null detail or null image id, lands in the catch below
			// and shows the default drawable.
			String thumbnailImage = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId).getImageId();
			// Image ids "NoImage" and n\a, compared without case, mean there is no picture for
			// this location.
			if (!thumbnailImage.equalsIgnoreCase("NoImage")&& !thumbnailImage.equalsIgnoreCase("n\\a")) {
				// Builds the server image URL from the image id with a .jpg suffix.
				thumbnailImage = "http://app.example:8080/SoldeVex/ParkingImageMobile/"+ thumbnailImage + ".jpg";
				
				picassoImageTask = Picasso.with(act);
				Drawable placeholderDrawable = act.getResources().getDrawable(R.drawable.res_default);
				// Shows the default drawable while loading. Skips Picasso's memory cache, and
				// fit() scales the image to the ImageView's size.
				picassoImageTask.load(thumbnailImage).skipMemoryCache().placeholder(placeholderDrawable).fit().into(img);
			} else {
				picassoImageTask = Picasso.with(act);
				picassoImageTask.load(R.drawable.res_default).skipMemoryCache().fit().into(img);
				System.out.println("No Image");
			}
		} catch (Exception e) {
			picassoImageTask = Picasso.with(act);
			picassoImageTask.load(R.drawable.res_default).skipMemoryCache().fit().into(img);
			e.printStackTrace();
		}

		return mView;
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.parking_image:{
			int pos = Integer.parseInt(v.getContentDescription().toString());
			Reservation reservation = getItem(pos);
			// Keeps the tapped booking's id in the field for later use by this adapter.
			booking_id = reservation.getBOOKING_ID();
			Intent i = new Intent(mContext, MyRerservationActivity.class);
			if(reservation!=null){
				i.putExtra("BOOKING_ID",reservation.getBOOKING_ID());
				i.putExtra("BOOKING_START_DATE",reservation.getBOOKING_START_DATE());
				i.putExtra("IMAGE_ID",reservation.getIMAGE_ID());
				// When parking has not started, the booked start date and time are sent. Otherwise
				// PARKING_START_TIME fills both keys, overwriting the BOOKING_START_DATE put just
				// above.
				if(reservation.getPARKING_START_TIME().equals("")){
					i.putExtra("BOOKING_START_DATE",reservation.getBOOKING_START_DATE());
					i.putExtra("BOOKING_START_TIME",reservation.getBOOKING_START_TIME());
				}else{
					i.putExtra("BOOKING_START_DATE",reservation.getPARKING_START_TIME());
					i.putExtra("BOOKING_START_TIME",reservation.getPARKING_START_TIME());
				}
				if(reservation.getPARKING_END_TIME().equals("")){
					i.putExtra("BOOKING_END_TIME",reservation.getBOOKING_END_TIME());
				}else{
					i.putExtra("BOOKING_END_TIME",reservation.getPARKING_END_TIME());
				}
				i.putExtra("PARKING_NAME",reservation.getPARKING_NAME());
				i.putExtra("PARKING_LOC",reservation.getPARKING_LOC());
				i.putExtra("PARKING_LOC_ID",reservation.getPARKING_LOC_ID());
				i.putExtra("STATUS",reservation.getSTATUS());
				i.putExtra("USER_ID",userId);
				i.putExtra("EVENT",reservation.getEVENT());
				i.putExtra("BOOKING_AMOUNT",reservation.getBOOKING_AMOUNT());
			}
			// Started for a result under the reservation request code, so the hosting activity
			// receives the outcome.
			act.startActivityForResult(i, JPConstant.REQUEST_CODE_FOR_RESERVATION_ACTIVITY);
			break;}
		case R.id.get_direction:{
			String parkingId = v.getContentDescription().toString();
			try {
				ParkingDetail parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId);
				if( parkingDetail!=null ){
					System.out.println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "+parkingDetail.getLangitude()+","+parkingDetail.getLatitude());
					Intent intent = new Intent(act, GetDirectionActivity.class);
					intent.putExtra("getDirection", new String[]{parkingDetail.getLangitude(),parkingDetail.getLatitude()});
					intent.putExtra("ParkingName", parkingDetail.getParkingName());
					intent.putExtra("ParkingID", parkingDetail.getParkingId());
					act.startActivity(intent);
				}else{
					System.out.println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "+parkingDetail.getLangitude()+","+parkingDetail.getLatitude());
					Intent intent = new Intent(act, GetDirectionActivity.class);
					intent.putExtra("getDirection", new String[]{parkingDetail.getLangitude(),parkingDetail.getLatitude()});
					intent.putExtra("ParkingName", parkingDetail.getParkingName());
					intent.putExtra("ParkingID", parkingDetail.getParkingId());
					act.startActivity(intent);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			break;}
		case R.id.quick_book:
			String parkingId = v.getContentDescription().toString();
			// A location in MainActivity's bookable map opens booking directly. The parking id is
			// sent under the "ParkingName" key, and the gap is sent as text under request code
			// 112.
			if(MainActivity.avaliableBookingLocation.containsKey(parkingId)){
				Intent intent = new Intent(act,BookParkActivity.class);
				intent.putExtra("ParkingName", parkingId);
				intent.putExtra("USER_ID", userId);
				intent.putExtra("TimeGap", MainActivity.avaliableBookingLocation.get(parkingId).getBookingDifferenceTime() + "");
				act.startActivityForResult(intent,112);
			}else{
				try {
					// Otherwise the location's detail screen opens, with its fields packed into a
					// string list in a fixed order.
					ParkingDetail parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(act).getParkingLocationById(parkingId);
					Intent intent = new Intent(act, ParkingDetailActivity.class);
					// The order of adds sets each entry's index. The list holds name, position,
					// image id, description, two-wheeler weekday rate, four-wheeler weekend rate,
					// type, availability, id and booking difference time, which is 10 entries. An
					// eleventh entry, the two-wheeler capacity, is added only for type "B".
					ArrayList<String> parkingData = new ArrayList<String>();
					parkingData.add(parkingDetail.getParkingName());
					parkingData.add(parkingDetail.getPosition().toString());
					parkingData.add(parkingDetail.getImageId());
					parkingData.add(parkingDetail.getDescription());
					String itemType = String.valueOf(parkingDetail.getType());
					parkingData.add(parkingDetail.getTwoWRateWeekdays());
					parkingData.add(parkingDetail.getFourWRateWeekend());
					parkingData.add(String.valueOf(parkingDetail.getType()));
					parkingData.add(String.valueOf(parkingDetail.getParkingAvaialable()));
					// Every location except type R, in either case, is recorded as a recent
					// parking place before opening.
					if(parkingDetail.getType()!='R' && parkingDetail.getType()!='r'){
						RecentParkingPlace recentParkingPlace = new RecentParkingPlace(act);
						recentParkingPlace.saveRecentParkingPlace(parkingDetail.getParkingId());
					}
					parkingData.add(parkingDetail.getParkingId());
					parkingData.add(parkingDetail.getBookingDifferenceTime() + "");
					
					// The Capacity extra holds the two-wheeler figure for type B, in either case,
					// and the four-wheeler figure for all other types.
					if(itemType.equalsIgnoreCase("B")){ // Bike
						parkingData.add(parkingDetail.getTwoWCapacity());
						intent.putExtra("Capacity", parkingDetail.getTwoWCapacity());
					}else{
						intent.putExtra("Capacity", parkingDetail.getFourWCapacity());
					}
					
					intent.putStringArrayListExtra("ParkingData", parkingData);
					// Coordinates go longitude first, then latitude, in the same order as the
					// getDirection extras.
					intent.putExtra("LatLong", new String[]{parkingDetail.getLangitude(),parkingDetail.getLatitude()});
					act.startActivity(intent);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
	 * Keeps the caller's list itself and sorts it in place, so the caller's own list is reordered
	 * too. This method does not notify the list view of the change.
	 */
	public void setData(ArrayList<Object> myResArrayList){
		this.myReservationList = myResArrayList;
		Collections.sort(myReservationList, new Comparator<Object>(){
			@Override
			public int compare(Object lhs, Object rhs) {
				// A new formatter is made on each compare, so no parse state is shared between
				// calls.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Long lhsDate = 0l;
				// If a BOOKING_START_DATE fails to parse, its value stays at 0, so that booking
				// sorts after every dated one. Each side is parsed on its own.
				Long rhsDate = 0l;
				Date date = null;
				Reservation lhsS = ((Reservation)lhs);
				Reservation rhsS = ((Reservation)rhs);
				try {
					date = formatter.parse(lhsS.getBOOKING_START_DATE());
					lhsDate = date.getTime();
				}catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					date = formatter.parse(rhsS.getBOOKING_START_DATE());
					rhsDate = date.getTime();
				}catch (ParseException e) {
					e.printStackTrace();
				}
				// Newest booking first
				return rhsDate.compareTo(lhsDate);
			}
		});
	}
	
	/**
	 * Written in onClick with the booking id of the last tapped parking image.
	 */
	protected String booking_id;
}
