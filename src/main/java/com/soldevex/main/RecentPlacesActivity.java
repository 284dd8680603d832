/*
 * Shows the user's recently viewed parking places as a list and hands the chosen place back to the
 * calling activity. onCreate reads the recent place ids from RecentParkingPlace. If there are none
 * it shows a message and a button that opens MainActivity; otherwise it binds the ids through
 * CustomList. Each row looks up the parking detail by id to show its name and image, opens
 * GetDirectionActivity from the direction icon, and toggles a favourite through a checkbox. When
 * no user id is stored, a toggle records the place in favouriteLocation and starts
 * MobileAuthenticationActivity for a result, and onActivityResult finishes the add or remove.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.obj.JPConstant;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.util.FavoriteUtils;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RecentPlacesActivity extends BaseActivity {

    /**
     * Read from preferences under "USER_ID", with the empty string meaning no logged-in user; an
     * empty value sends favourite toggles through the login screen.
     */
    private String          userId;
    /**
     * Id of the place whose favourite toggle is waiting on the login screen. It is set on every
     * checkbox change and cleared in onActivityResult, which ignores results while it is null.
     */
    private String          favouriteLocation;
    private Button          gotoSearchScree;
    /**
     * Reassigned for every row that getView binds.
     */
    private Picasso         picassoImageTask;
    /**
     * Created in onCreate before the adapter exists, because getView calls it to set each
     * checkbox's initial state.
     */
    private FavoriteUtils  favoriteUtils;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSoldeVexActivityView(R.layout.activity_recent_places, "\tRecent Places ", true);
        favoriteUtils= new FavoriteUtils(this);
        // Assigns the field inherited from BaseActivity, since it is not declared in this class.
        preferencesManager= PreferencesManager.getInstance(this);
        // The empty-string default is the "logged out" marker that the checkbox listener and
        // onActivityResult test for.
        userId = preferencesManager.getValue("USER_ID", "");

        TextView noRecentPlaces = (TextView) findViewById(R.id.textView1);
        gotoSearchScree = (Button) findViewById(R.id.btn_goto_search_screen);

        RecentParkingPlace recentParkingPlace = new RecentParkingPlace(this);

        List<String> recentPlaces = recentParkingPlace.getRecentList();

        // For a null or empty list the ListView never gets an adapter, so only the message and the
        // search button are shown.
        if (recentPlaces == null || recentPlaces.size() == 0) {
            noRecentPlaces.setVisibility(View.VISIBLE);
            gotoSearchScree.setVisibility(View.VISIBLE);
        }else {
            noRecentPlaces.setVisibility(View.GONE);
            final ListView listView = (ListView) findViewById(R.id.list);

            String[] converetdPararkingPlcaes = new String[recentPlaces.size()];

            // toArray fills and returns the pre-sized array, so adapter position N maps to the Nth
            // recent id.
            converetdPararkingPlcaes = recentPlaces.toArray(converetdPararkingPlcaes);

            CustomList adapter = new CustomList(this, converetdPararkingPlcaes);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    System.out.println("onItemClick***************");
                    // The item is the raw parking id string from the adapter array, not the
                    // displayed title.
                    String itemValue = (String) listView.getItemAtPosition(position);
                    Intent data = new Intent();
                    // The key is spelled "loaction" here and in every other return path, and the
                    // caller must read that exact key.
                    data.putExtra("loaction", itemValue);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }

        gotoSearchScree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecentPlacesActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Inflates its layout without attaching it to the container (false), because the fragment
     * framework attaches the returned view itself.
     */
    public static class PlaceholderFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_recent_places, container, false);
            return rootView;
        }
    }

    // 611: add the pending favourite after login, 612: remove it after login
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        preferencesManager= PreferencesManager.getInstance(this);
        // Runs only while a favourite is pending from a checkbox toggle. USER_ID is re-read
        // because the login screen may have just stored it, and the pending value is cleared
        // either way so a later result cannot re-apply it; the rows are redrawn from the stored
        // favourites, so a cancelled toggle shows the stored state again.
        if(requestCode==JPConstant.REGISTRATION_ACTIVITY_FOR_ADD_FAVORITE_REQURST_CODE && favouriteLocation!=null){
            userId = preferencesManager.getValue("USER_ID", "");
            if(resultCode==Activity.RESULT_OK && !"".equals(userId))
                favoriteUtils.addFavorite(favouriteLocation, userId);
            favouriteLocation=null;
            ((ListView) findViewById(R.id.list)).invalidateViews();
        }else if(requestCode==JPConstant.REGISTRATION_ACTIVITY_FOR_REMOVE_FAVORITE_REQURST_CODE && favouriteLocation!=null){
            userId = preferencesManager.getValue("USER_ID", "");
            if(resultCode==Activity.RESULT_OK && !"".equals(userId))
                favoriteUtils.removeFavorite(favouriteLocation, userId);
            favouriteLocation=null;
            ((ListView) findViewById(R.id.list)).invalidateViews();
        }
    }

    /**
     * Casts the clicked view to TextView, so it fails on any other view type. It returns the
     * view's displayed text, which for a bound row is "name,locId" rather than the bare id the
     * other paths return.
     */
    public void rowClick(View view) {
        System.out.println("View : " + view.getId());
        TextView textView = (TextView) view;
        String loc = textView.getText().toString();
        System.out.println(" Text : " + textView.getText());
        Intent data = new Intent();
        data.putExtra("loaction", loc);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Adapter over parking ids. getView ignores the recycled view and inflates a new row on each
     * call, so every call repeats the detail lookup, reloads the image and attaches new listeners.
     */
    class CustomList extends ArrayAdapter<String> {
        String    imageId = null;
        private final Activity context;
        private final String[] parkingIds;

        public CustomList(Activity context, String[] parkingIds) {
            super(context, R.layout.list_single, parkingIds);
            this.context = context;
            this.parkingIds = parkingIds;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.list_single, null, true);
            TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
            imageId = "http://images.example:8080/SoldeVex/ParkingImageMobile/" + imageId + ".jpg";


            final String parkingId = parkingIds[position];

            final ImageView imageView = (ImageView) rowView.findViewById(R.id.parking_image);
            // The id is stored as content description so each click listener can read it back from
            // the clicked view.
            imageView.setContentDescription(parkingId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String parkingId = v.getContentDescription().toString();
                    System.out.println("Image Clicked : " + parkingId);
                    Intent data = new Intent();
                    data.putExtra("loaction", parkingId);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });


            try {
                // The lookup can throw UnsupportedEncodingException. In that case the title falls
                // back to the raw id and the image is left unloaded.
                ParkingDetail parkingDetail=
                        SoldeVexLandingAction.getSoldeVexLandingAction(RecentPlacesActivity.this).getParkingLocationById(parkingIds[position]);

                txtTitle.setText(parkingDetail.getParkingName() + "," + parkingDetail.getLocId());
                String imageId = parkingDetail.getImageId();

                // "n\\a" in Java source is the three characters n, backslash, a. Either marker
                // loads the bundled default image; any other value is turned into a ".jpg" URL,
                // with the default shown as placeholder while it loads.
                if(imageId.equalsIgnoreCase("NoImage") || imageId.equalsIgnoreCase("n\\a")) {
                    picassoImageTask = Picasso.with(RecentPlacesActivity.this);
                    picassoImageTask.load (R.drawable.res_default).skipMemoryCache()
                            .fit().into(imageView);
                System.out.println("No Image");
                }else{
                    imageId ="http://images.example:8080/SoldeVex/ParkingImageMobile/" +imageId +".jpg";
                    picassoImageTask = Picasso.with(RecentPlacesActivity.this);
                  Drawable  placeholderDrawable = getResources().getDrawable(R.drawable.res_default);
                    // skipMemoryCache makes Picasso fetch the image again each time the row is
                    // rebuilt instead of reusing the in-memory copy.
                    picassoImageTask.load(imageId)
                            .skipMemoryCache()
                            .placeholder(placeholderDrawable)
                            .fit()
                            .into(imageView);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                txtTitle.setText(parkingIds[position]);
            }

            ImageView getDirection = (ImageView) rowView.findViewById(R.id.get_direction);
            // The detail is looked up again at click time rather than reusing the row's lookup,
            // and a failed lookup only prints the trace, so no activity starts.
            getDirection.setContentDescription(parkingId);

            getDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String parkingId = v.getContentDescription().toString();
                    ParkingDetail parkingDetail;
                    try {
                        parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(RecentPlacesActivity.this).getParkingLocationById(parkingId);


                        System.out.println("parkingDetail.getLangitude(),parkingDetail.getLangitude() : "
                                + parkingDetail.getLangitude() + "," + parkingDetail.getLatitude());
                        Intent intent = new Intent(RecentPlacesActivity.this, GetDirectionActivity.class);
                        // The array is passed as {longitude, latitude} in that order, so
                        // GetDirectionActivity must read index 0 as longitude.
                        intent.putExtra("getDirection", new String[] { parkingDetail.getLangitude(),
                                parkingDetail.getLatitude() });
                        intent.putExtra("ParkingName", parkingDetail.getParkingName());
                        intent.putExtra("ParkingID", parkingDetail.getParkingId());


                        startActivity(intent);

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                }
            });

            //add to fav basically I am using check box here instead of button.
            CheckBox favoriteCheckedBox = (CheckBox) rowView.findViewById(R.id.add_to_fav);

            favoriteCheckedBox.setContentDescription(parkingId);

            // The stored state is applied before the listener is attached, so restoring it does
            // not fire onCheckedChanged and cannot re-add or re-remove the favourite.
            boolean isContain=favoriteUtils.isContain(parkingId);
            favoriteCheckedBox.setChecked(isContain);

            favoriteCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    String parkingId = buttonView.getContentDescription().toString();
                    // Recorded on every change, but it is only consulted later when the login
                    // screen is started. For example, a logged-out user checking "P1" stores "P1"
                    // and starts login with the add code; only a RESULT_OK with a stored USER_ID
                    // then adds it.
                    favouriteLocation=parkingId;
                    if(isChecked){

                        // While logged out the box stays visually checked until onActivityResult
                        // redraws the rows from the stored favourites.
                        if("".equals(userId)){
                            Intent intent = new Intent(getApplicationContext(), MobileAuthenticationActivity.class);
                            startActivityForResult(intent, JPConstant.REGISTRATION_ACTIVITY_FOR_ADD_FAVORITE_REQURST_CODE);
                        }else{
                            favoriteUtils.addFavorite(favouriteLocation, userId);
                            System.out.println("Add to Favorite : " + favouriteLocation);
                        }
                    }else{
                        // Same flow as the add branch, but with the remove request code, so
                        // onActivityResult calls removeFavorite instead.
                        if("".equals(userId)){
                            Intent intent = new Intent(getApplicationContext(), MobileAuthenticationActivity.class);
                            startActivityForResult(intent, JPConstant.REGISTRATION_ACTIVITY_FOR_REMOVE_FAVORITE_REQURST_CODE);
                        }else{
                                favoriteUtils.removeFavorite(favouriteLocation, userId);
                                System.out.println("Remove to Favorite : " + favouriteLocation);
                              }

                    }

                }
            });


            return rowView;
        }

    }

}
