/*
 * Shows a map centred on the device's position so the user can long-press a spot, tap the blue
 * marker placed there, and enter a place name and landmark to report a parking space. onCreate
 * wires the map and GPSTracker, then setCurrentLocation moves the camera and places a "You are
 * Here" marker. onMapLongClick keeps a single selected marker, and onMarkerClick opens a two-field
 * dialog whose OK button leads to handlePositiveEvent. That method appends the request URL to a
 * '#'-joined list kept in PreferencesManager, then hands the whole list to AddParkingSpaceTask
 * before thanking the user.
 */
package com.soldevex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soldevex.obj.ReportedParkingPlaces;
import com.soldevex.ui.dialog.CommonDialog;
import com.soldevex.util.AddParkingSpaceTask;
import com.soldevex.util.GPSTracker;
import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

public class ReportSpaceActivity extends BaseActivity implements GoogleMap.OnMapLongClickListener,GoogleMap.OnMarkerClickListener{
	GoogleMap googleMap;
	public GPSTracker gps;
	private double latitude;
	private double longitude;
	/**
	 * The single point chosen by long press; each new long press replaces it.
	 */
	private Marker currentMarker;
	private Marker selectedMarker;
	private boolean isCurrentLocation;
	Activity activity;
	private String currentLocationMarkerID;
	private String reportedLocationMarkerID;
	EditText location;
	EditText landMark;
	/**
	 * Becomes true once the position marker has been placed at non-zero coordinates; after that
	 * setCurrentLocationMarker does nothing.
	 */
	private boolean currentMarkerSet;
	private CommonDialog commonDialog;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentMarkerSet=false;
		setSoldeVexActivityView(R.layout.activity_report_space, "\tReport Parking Space", true);
		commonDialog=new CommonDialog();
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
		
		// googleMap must be assigned here because setCurrentLocation and both listener
		// registrations below use it.
		googleMap=mapFragment.getMap();  
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		gps = new GPSTracker(this, this);
		
        setCurrentLocation();  
        googleMap.setOnMarkerClickListener(this);
        activity=this;
        googleMap.setOnMapLongClickListener(this);
        
	}
	
	public void setCurrentLocation()
    {
        // Prefers the GPS provider, then the network provider. If neither is available, it clears
        // the provider and shows an alert without moving the camera or placing a marker.
        if (gps.canGetGPSLocation()){	
            gps.setLocatopnProvider(LocationManager.GPS_PROVIDER);
            gps.getLastKnowLocation();
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            // A zero latitude or longitude counts as no fix, so the shared last-known location
            // from GPSTracker is used instead. If that is null as well, the camera still moves to
            // the zero coordinates.
            if ( (latitude == 0) || (longitude == 0) ){
				Location lLoc = GPSTracker.getLankKnowLocationForAllActivity();
				if (lLoc != null){
					latitude = (lLoc.getLatitude());
					longitude = (lLoc.getLongitude());
				}
			}
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 17));
			setCurrentLocationMarker(latitude, longitude);
		} else if (gps.canGetNetworkLocation()) {
			gps.setLocatopnProvider(LocationManager.NETWORK_PROVIDER);
			// On the network path the settings alert is shown before the location is read, so the
			// map still centres on a network fix.
			gps.showSettingsAlert(getString(R.string.gps_setting_dialog_title) ,getString(R.string.gps_setting_dialog_text));
			gps.getLastKnowLocation();
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			if ((latitude == 0) || (longitude == 0)){
				Location lLoc = GPSTracker.getLankKnowLocationForAllActivity();
				if (lLoc != null){
					latitude = (lLoc.getLatitude());
					longitude = (lLoc.getLongitude());
				}
			}
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 17));
			setCurrentLocationMarker(latitude, longitude);
        } else {
			gps.setLocatopnProvider(null);
			gps.showSettingsAlert("Location Provider" ,"No Location Provider Found");
        }
    }
	
	public void setCurrentLocationMarker(double lat, double lng){
		// The marker is drawn at the latitude and longitude fields set by setCurrentLocation,
		// while the arguments only decide whether to lock it. For example, a call with (0, 0)
		// draws the marker but leaves currentMarkerSet false, so a later call with a real fix
		// replaces it.
		if (!currentMarkerSet){
		if(this.currentMarker != null) {
			this.currentMarker.remove();
    	}
        this.currentMarker=googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("You are Here"));
		currentLocationMarkerID = this.currentMarker.getId();
		if (lat != 0 && lng != 0){
			currentMarkerSet=true;
		}
        }
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.report_space, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_report_space,
					container, false);
			return rootView;
		}
	}

	@Override
	public void onMapLongClick(LatLng point) {
		// Removing the previous marker first keeps at most one reported location on the map.
		if(this.selectedMarker != null) {
			this.selectedMarker.remove();
    	}
        // The blue hue sets the reported point apart from the default-coloured position marker,
        // and onMarkerClick tells them apart by identity.
        this.selectedMarker=googleMap.addMarker(new MarkerOptions().position(point).title("Reported Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
		reportedLocationMarkerID=this.selectedMarker.getId();
	}
	/**
	 * Both fields must be non-blank after trimming, or only a toast is shown and nothing is stored
	 * or sent. selectedMarker must be set, because its position supplies lat and long.
	 */
	private void handlePositiveEvent(EditText locationText, EditText landMarkText) 
	{
		if(!(locationText.getText().toString().trim().equals(""))&& !(landMarkText.getText().toString().trim().equals(""))){
	     ReportedParkingPlaces reportedParkingPlaces = new  ReportedParkingPlaces(this);
		if(this!=null){
				preferencesManager=PreferencesManager.getInstance(this);
				// '/' and '#' become spaces before Uri.encode. For example, "Lot #3/B" becomes
				// "Lot  3 B".
				String placeName = locationText.getText().toString().replaceAll("/", " ").replaceAll("#", " ");
				String landMark = landMarkText.getText().toString().replaceAll("/", " ");
				landMark = landMark.replaceAll("#", " ");
				String urlValue="http://api-server.example:8080/SoldeVex/api/addspace?lat="+selectedMarker.getPosition().latitude+"&long="+selectedMarker.getPosition().longitude+"&parkingName="+Uri.encode(placeName)+"&landmark="+Uri.encode(landMark);
				System.out.println("Adding Parking Location "+urlValue);
				String ParkLocations= preferencesManager.getValue(reportedParkingPlaces.getReportedParkingPlaceKey(),"");
				// Each report appends "#" plus its URL to the stored string. The whole stored
				// list, split on '#', goes to the task, so earlier stored entries are passed along
				// with the new one every time.
				ParkLocations= ParkLocations+"#"+urlValue;
				preferencesManager.setValue(reportedParkingPlaces.getReportedParkingPlaceKey(),ParkLocations);
				String[] reportedParkingPlacesData =preferencesManager.getValue(reportedParkingPlaces.getReportedParkingPlaceKey(),"").split("#");
				System.out.println("All Locations : "+preferencesManager.getValue(reportedParkingPlaces.getReportedParkingPlaceKey(),""));
				AddParkingSpaceTask addParkingSpaceTask = new AddParkingSpaceTask(reportedParkingPlacesData, this);
				addParkingSpaceTask.execute();
			}
			// The marker is cleared once the report is queued. Pressing the dialog's button
			// (position 0) finishes the activity.
			selectedMarker.remove();
			commonDialog.showDialog(ReportSpaceActivity.this, "OK", null, getResources().getString(R.string.thank_you_for_your_valuable_contibution), "Thanks", false, new CommonDialog.onDialogActionListener() 
			{
				@Override
				public void onActionPerformed(int position, EditText editText) {
					switch (position) {
					case 0:
						finish();
						break;

					default:
						break;
					}
				}
			},false,0);
		}else{

			Toast.makeText(activity, "Please enter the Location name/Landmark",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
	    boolean handled = false;
		// Only the selected marker opens the dialog. Clicks on the position marker return false,
		// so the map's default marker handling applies.
		if(marker.equals(selectedMarker))
		{
			commonDialog.showTwoEditDialog(ReportSpaceActivity.this, "OK", "Cancel", "", "", "Report A Parking Space",true, new CommonDialog.onUpdateParkingDialogActionListener() {
				@Override
				public void onActionPerformed(int position, EditText locationText,EditText landMarkText) 
				{
					switch (position) {
					case 0:
						handlePositiveEvent(locationText, landMarkText);
						break;
					case 1:
						// Cancel (position 1) removes the chosen point from the map without
						// storing anything.
						selectedMarker.remove();
						break;
					default:
						break;
					}
				}
			},InputType.TYPE_CLASS_TEXT,InputType.TYPE_CLASS_TEXT, getResources().getString(R.string.location_name),getResources().getString(R.string.land_mark));
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Builds one text holding the coordinates, name and landmark, and sends it through the default
	 * SmsManager without sent or delivery intents.
	 */
	public void sendSMS(String lat,String lang,String parkingName,String landmark){
		 
	 	String phoneNumber = "5550100123";
	 	String message = "Lattitude : "+lat + " Longitude: "+lang+" Parking Name: "+parkingName+" Landmark : "+landmark;
	 	SmsManager smsManager = SmsManager.getDefault();
	 	smsManager.sendTextMessage(phoneNumber, null, message, null, null);
	}
	
}
