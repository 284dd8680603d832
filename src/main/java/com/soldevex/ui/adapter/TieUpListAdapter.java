/*
 * Renders parking places as rows with name, address, image, favorite checkbox and buttons for
 * details, directions and quick booking. The places arrive as a list of parking ids, and each id
 * is looked up in a static id-to-ParkingDetail map. getView fills a row from the map and wires its
 * listeners, which find the row's place through content descriptions and captured final ids.
 * onClick handles quick booking, first sending users without a stored USER_ID to
 * MobileAuthenticationActivity. The map must be filled through setBookingLocations before rows
 * render, and ids should be ordered by header, since headers show only where they change.
 */
package com.soldevex.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.soldevex.main.MobileAuthenticationActivity;
import com.soldevex.main.ReserveParkingDetailActivity;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class TieUpListAdapter
 * 
 */
public class TieUpListAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    /** The LayoutInflater */
    private LayoutInflater mLayoutInflater;
    private Picasso picassoImageTask;
    /**
     * Static, so one map is shared by every instance of this adapter, and setBookingLocations
     * replaces it for all of them; keys are the ids held in tieUpData.
     */
    public static Map<String,ParkingDetail> bookingLocation= new HashMap<String, ParkingDetail>();
    /**
     * Overwritten by each getView call, so between calls it holds the detail of the most recently
     * rendered row.
     */
    ParkingDetail parkingDetail;
    /**
     * The caller's list, held by reference; getCount, getView and remove work on it instead of
     * ArrayAdapter's own storage, which the super call leaves empty.
     */
    List<String> tieUpData;
    Activity act;
    private FavoriteUtils favoriteUtils;
    /**
     * Read at construction and refreshed at each onClick; the favorite listeners use whatever
     * value it holds when they fire.
     */
    private String userId;
    private String parkingId;

    /**
     * Instantiates a new tie-up list adapter.
     * 
     * @param activity
     *            the activity
     * @param textViewResourceId
     *            the text view resource id
     * @param tieUpList
     *            the parking ids to show
     * @param favoriteUtils
     *            the favorites helper
     */
    public TieUpListAdapter(Activity activity, int textViewResourceId,
                            List<String> tieUpList,FavoriteUtils favoriteUtils) {
        super(activity, textViewResourceId);
        this.tieUpData=tieUpList;
        this.act = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        this.favoriteUtils = favoriteUtils;
        this.userId = PreferencesManager.getInstance(act).getValue("USER_ID", "");

    }

    public void setBookingLocations(HashMap<String, ParkingDetail> bookingLocationTemp)
    {
        // Replaces the static map rather than merging into it, so ids missing from the new map
        // have no detail afterwards.
        bookingLocation=bookingLocationTemp;
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click so a login finished after construction is picked up without
        // rebuilding the adapter.
        userId = PreferencesManager.getInstance(act).getValue("USER_ID", "");
        System.out.println("userId : "+userId);
        if ("".equals(userId)) {
            Intent intent = new Intent(act, MobileAuthenticationActivity.class);
            intent.putExtra("REQUEST_CODE", 613);
            // Request code 613 also goes in as an extra, so the started screen can see which
            // request opened it.
            act.startActivityForResult(intent, 613);

        } else {
            switch (v.getId()) {

                case R.id.quick_book:
                    // The row's parking id is carried in the content description
                    CharSequence description = v.getContentDescription();
                    // getView puts the row's id on the quick_book image, so one shared listener
                    // still learns which row was tapped.
                    parkingId = description == null ? null : description.toString();
                    System.out
                            .println("bookingLocation.containsKey(parkingId) : "
                                    + bookingLocation.containsKey(parkingId));
                    System.out.println("userId : "+userId);
                    Intent intent = new Intent(act, BookParkActivity.class);
                    intent.putExtra("ParkingName", parkingId);
                    intent.putExtra("USER_ID", userId);
                    // The parking id must be a key of bookingLocation here; the booking difference
                    // time travels as a string.
                    intent.putExtra("TimeGap", bookingLocation.get(parkingId).getBookingDifferenceTime() + "");
                    act.startActivityForResult(intent, 112);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
        public int getCount() {
            // getView reads tieUpData.get(position) for every position below this count, so the
            // count follows tieUpData, which remove shortens.
            return (null != tieUpData && tieUpData.size() >= 1) ? tieUpData.size()
                    : 0;
        }

    @Override
    public void remove(String object) {
        // Removes from tieUpData only, which getCount follows; the caller must notify the adapter
        // for the row to disappear.
        tieUpData.remove(object);

    }

    /**
     * Shared by all rows; it holds the position of the latest getView call, whichever row that
     * was, and the direction listener prints it.
     */
    int pos;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        pos = position;
        // A new row is inflated every time and convertView is ignored, so no listener from an
        // earlier row stays attached.
        convertView = mLayoutInflater.inflate(R.layout.row_layout_favorite_location, parent, false);

        ImageView parkingimage = (ImageView) convertView.findViewById(R.id.parking_image);
        ImageView get_direction = (ImageView) convertView.findViewById(R.id.get_direction);
        TextView txt_parking_address = (TextView) convertView.findViewById(R.id.txt_parking_address);
        TextView txvHeader = (TextView) convertView.findViewById(R.id.txvHeader);



        // Final so the anonymous listeners below capture this row's id, unlike the parkingDetail
        // and pos fields that later calls overwrite.
        final String parkingId = tieUpData.get(position);

        ImageView quickBook = (ImageView) convertView.findViewById(R.id.quick_book);
        quickBook.setContentDescription(parkingId);

        quickBook.setOnClickListener(this);


        try{
            // With no map entry for the id, the exception is caught and printed, and name and
            // address keep the layout's text.
            parkingDetail = bookingLocation.get(parkingId);
            TextView tv=(TextView)convertView.findViewById(R.id.txt_parking_name);
            tv.setText(parkingDetail.getParkingName());
            txt_parking_address.setText(parkingDetail.getAddress());
        }catch(Exception e){
            e.printStackTrace();
        }
        parkingimage.setContentDescription(parkingDetail.getHeader());
        // Opens the parking detail screen
        parkingimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks the detail up again at click time through the captured id, so a map set
                // since rendering is the one used.
                if (bookingLocation.get(parkingId)==null){
                    System.out.println("Data is Null");
                }else{
                    System.out.println(parkingDetail);

                    showParkingDetailActivity(bookingLocation.get(parkingId), parkingId);

                }
            }
        });

        get_direction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Shadows the field with this row's own detail; a failure here is caught and
                    // printed, and no screen opens.
                    ParkingDetail parkingDetail = bookingLocation.get(parkingId);
                    System.out.println("Position" + pos);
                    System.out
                            .println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "
                                    + parkingDetail.getLangitude()
                                    + ","
                                    + parkingDetail.getLatitude());
                    Intent intent = new Intent(act,
                            GetDirectionActivity.class);
                    intent.putExtra(
                            "getDirection",
                            new String[] { parkingDetail.getLangitude(),
                                    parkingDetail.getLatitude() });
                    if (null != tieUpData) {
                        intent.putExtra("ParkingName", parkingDetail.getParkingName());
                        intent.putExtra("ParkingID", parkingDetail.getParkingId());

                    }
                    act.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        CheckBox checkFav = (CheckBox) convertView.findViewById(R.id.add_to_fav);
        checkFav.setContentDescription(parkingId);
        // The state is set before the listener is attached, so restoring it triggers no add or
        // remove.
        checkFav.setChecked(favoriteUtils.isContain(parkingId));
        checkFav
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Reads the id back from the checkbox's content description, which was set
                        // to this row's id above.
                        String parkingId = buttonView.getContentDescription()
                                .toString();
                        if (isChecked) {
                            favoriteUtils.addFavorite(parkingId, userId);
                            System.out.println("Add to Favorite : "
                                    + parkingId);
                        } else {
                            favoriteUtils.removeFavorite(parkingId, userId);
                            System.out.println("Remove to Favorite : "
                                    + parkingId);
                        }
                    }
                });
        try {


            String imageID= parkingDetail.getImageId();
            // Either marker means no picture, so the bundled default drawable is shown and nothing
            // is downloaded.
            if (imageID.equalsIgnoreCase("NoImage")||imageID.equalsIgnoreCase("n\\a")){
                picassoImageTask = Picasso.with(act);

                picassoImageTask.load(R.drawable.res_default).skipMemoryCache().fit().into(parkingimage);
                System.out.println("No Image");
            }else {
                // Otherwise the image id becomes a file name under the server image path, with
                // .jpg appended.
                imageID = "http://images.example:8080/SoldeVex/ParkingImageMobile/" + imageID
                        + ".jpg";

                picassoImageTask = Picasso.with(act);
                Drawable placeholderDrawable = act.getResources().getDrawable(R.drawable.res_default);

                // skipMemoryCache keeps Picasso from using its memory cache for this load, the
                // default drawable shows while loading, and fit scales the image to the
                // ImageView's size.
                picassoImageTask.load(imageID).skipMemoryCache().placeholder(placeholderDrawable).fit().into(parkingimage);
            }
            }catch(Exception e){
            e.printStackTrace();
        }
        // Show the header only where it changes from the previous row
        if (position == 0) {
                txvHeader.setVisibility(View.VISIBLE);
                txvHeader.setText(parkingDetail.getHeader());
            } else {
                // Compares with the previous row's header ignoring case: headers A, A, B show the
                // header on rows 0 and 2 and hide it on row 1.
                ParkingDetail parkingDetailPrevious = bookingLocation.get(tieUpData.get(position-1));
                if(parkingDetailPrevious.getHeader().equalsIgnoreCase(parkingDetail.getHeader())){
                    txvHeader.setVisibility(View.GONE);
                }else{
                    txvHeader.setVisibility(View.VISIBLE);
                    txvHeader.setText(parkingDetail.getHeader());
                }
            }

        return convertView;
    }

    /**
     * Packs the place under ParkingData as an ordered list: name, position, image id, description,
     * getTwoWRateWeekdays, getFourWRateWeekend, type, availability, parking id and booking
     * difference time, ten entries, with getTwoWCapacity as an eleventh when the type is B.
     */
    private void showParkingDetailActivity(ParkingDetail parkingDetail, String parkingId) {
        Intent i = new Intent(act, ReserveParkingDetailActivity.class);

        ArrayList<String> dataPlaceBooking = new ArrayList<String>();
        dataPlaceBooking.add(parkingDetail.getParkingName());
        dataPlaceBooking.add(parkingDetail.getPosition().toString());
        dataPlaceBooking.add(parkingDetail.getImageId());
        dataPlaceBooking.add(parkingDetail.getDescription());
        // getType returns a char; its string form is compared ignoring case below, so b and B both
        // take the getTwoWCapacity path.
        String parkingType=String.valueOf(parkingDetail.getType());
        dataPlaceBooking.add(parkingDetail.getTwoWRateWeekdays());
        dataPlaceBooking.add(parkingDetail.getFourWRateWeekend());
        dataPlaceBooking.add(String.valueOf(parkingDetail.getType()));
        dataPlaceBooking.add(parkingDetail.getParkingAvaialable() + "");
        // Every type except R or r is saved through RecentParkingPlace before the screen opens.
        if (!(parkingDetail.getType() == 'R' || parkingDetail.getType() == 'r')) {
            RecentParkingPlace recentParkingPlace = new RecentParkingPlace(act);
            recentParkingPlace.saveRecentParkingPlace(parkingDetail.getParkingId());
        }
        dataPlaceBooking.add(parkingId);
        dataPlaceBooking.add(parkingDetail.getBookingDifferenceTime() + "");
        if(parkingType.equalsIgnoreCase("B")){
            dataPlaceBooking.add(parkingDetail.getTwoWCapacity());
            i.putExtra("Capacity",parkingDetail.getTwoWCapacity());
        }else {
            i.putExtra("Capacity", parkingDetail.getFourWCapacity());
        }
        i.putStringArrayListExtra("ParkingData", dataPlaceBooking);
        i.putExtra("LatLong", new String[]{parkingDetail.getLangitude(),
                parkingDetail.getLatitude()});
        act.startActivity(i);
    }

}
