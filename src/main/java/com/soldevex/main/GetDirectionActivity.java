/*
 * Shows a route on a Google map from the device's position to a destination passed in the launch
 * Intent, and hands the same two points to an external maps viewer. onCreate picks a location
 * provider through GPSTracker and places a blue destination marker and a "You are Here" marker. It
 * then asks Direction to draw the route and fits the camera to both markers once. changeLocatoin,
 * given a new fix, moves the current marker and trims the drawn polyline to what is left, or
 * requests a fresh route when the fix cannot be matched to it. Tapping the destination's info
 * window opens parking details, but only when a parking id was supplied.
 */
package com.soldevex.main;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.soldevex.obj.ParkingDetail;
import com.soldevex.obj.RecentParkingPlace;
import com.soldevex.util.Direction;
import com.soldevex.util.GPSTracker;
import com.soldevex.util.SoldeVexLandingAction;
import com.soldevex.util.MyPolyUtil;
import com.welnetor.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetDirectionActivity extends BaseActivity implements GoogleMap.OnInfoWindowClickListener{

	GoogleMap googleMap;
	EditText location,landMark;
	Direction dir;
	/**
	 * selectedMarker is the destination, currentMarker the device position; the route and camera
	 * bounds are built from both.
	 */
	public Marker selectedMarker,currentMarker;
	public GPSTracker gps;
	private String currentLocationMarkerID;
	private double latitude,longitude;
	public int count = 0;
	/**
	 * Null means the destination is not a known parking place, so info-window taps are ignored.
	 */
	private String parkingId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_getdirection,"\tGet Direction", true);
		
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		googleMap = fm.getMap();
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		gps = new GPSTracker(this,this);
		// Providers are tried in order: GPS first, then network together with a settings prompt,
		// else no provider and an alert.
		if(gps.canGetGPSLocation()) {
			gps.setLocatopnProvider(LocationManager.GPS_PROVIDER);
			gps.getLastKnowLocation();
		} else if(gps.canGetNetworkLocation()){
			gps.setLocatopnProvider(LocationManager.NETWORK_PROVIDER);
			gps.showSettingsAlert(getString(R.string.gps_setting_dialog_title), getString(R.string.gps_setting_dialog_text));
			gps.getLastKnowLocation();
		}else{
			gps.setLocatopnProvider(null);
			gps.showSettingsAlert("Location Provider","No Location Provider Found");
		}
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			// A coordinate of exactly 0 is treated as "no fix" and replaced by the shared
			// last-known location; if that is also null, the zeros stay.
			if(latitude == 0 || longitude == 0){
				Location lastKnowLocation = GPSTracker.getLankKnowLocationForAllActivity();
				if(lastKnowLocation != null){
					latitude = lastKnowLocation.getLatitude();
					longitude = lastKnowLocation.getLongitude();
				}
			}
			Bundle myData = getIntent().getExtras();
			
			// Without extras there is no destination, so the map stays empty.
			if(myData!=null){
				
				String markerTitle = "Destination";
				// Expected to be a String[] of at least two numeric strings in {longitude,
				// latitude} order; Double.valueOf throws NumberFormatException on anything else.
				String[] direction  =(String[]) myData.get("getDirection");
				String parkingName=(String) myData.get("ParkingName");
				parkingId =  myData.getString("ParkingID");
				// An empty id is turned into null so onInfoWindowClick needs only a null check.
				if(parkingId.equals("")){
					parkingId = null;
				}
				if(parkingName != null){
					markerTitle = parkingName;
				}
				// direction holds {longitude, latitude}
				selectedMarker = googleMap.addMarker(new MarkerOptions()
	        .position(new LatLng(Double.valueOf(direction[1]),Double.valueOf(direction[0]))).title(markerTitle).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
				
				setCurrentLocationMarker(latitude, longitude);
				// Depends on setCurrentLocationMarker having just set currentMarker.
				dir = new Direction(googleMap,currentMarker.getPosition(),selectedMarker.getPosition(),this);
				// A failed route request is only printed; both markers stay on the map.
				try {
					dir.getDirection();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This first zooms to the user at level 15. The listener below then replaces that
				// view, on the first camera change, with bounds holding both markers plus 50 px
				// padding.
				googleMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(latitude,
								longitude), 15));
				
				googleMap.setOnInfoWindowClickListener(this);
				final LatLngBounds.Builder builder = new LatLngBounds.Builder();
					   builder.include(currentMarker.getPosition());
					   builder.include(selectedMarker.getPosition());
					   googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				    @Override
				    public void onCameraChange(CameraPosition cameraPosition) {
				        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

				        // The listener removes itself so that only the first camera change is
				        // reframed and later user panning is left alone.
				        googleMap.setOnCameraChangeListener(null);
				    }
				});	
				    // saddr and daddr are both given as latitude,longitude, which is why
				    // direction[1] comes before direction[0].
				    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+latitude+","+longitude+"&daddr="+direction[1]+","+direction[0]+""));	
					// Request 711 makes onActivityResult close this screen when the external
					// viewer returns.
					startActivityForResult(intent, 711);			
			}
		}else{
			gps.showSettingsAlert(getString(R.string.gps_setting_dialog_title), getString(R.string.gps_setting_dialog_text));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent returnIntent) {
		// Any result for 711 finishes the activity, whatever the resultCode.
		if(requestCode == 711){
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private GoogleMap getMap(){
		return this.googleMap;
	}
	
	/**
	 * A fragment that only inflates fragment_report_space and keeps no state.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
				View rootView = inflater.inflate(
						R.layout.fragment_report_space, container, false);
				
			return rootView;
		}
	}

	/**
	 * The old marker is removed first, so at most one "You are Here" marker exists at a time.
	 */
	public void setCurrentLocationMarker(double latitude,double longitude) {
		if(currentMarker!=null){
			currentMarker.remove();
		}
		currentMarker = googleMap.addMarker(new MarkerOptions()
		.position(new LatLng(latitude, longitude)).title("You are Here"));
		currentLocationMarkerID = currentMarker.getId();
	}

	public void changeLocatoin(Location location) {
		setCurrentLocationMarker(location.getLatitude(), location.getLongitude());
		if(dir != null && dir.line != null){
			List<LatLng> points = dir.line.getPoints();
			// MyPolyUtil is called with the last argument true, and with false if that gives no
			// point; in the else branch the false result is only printed and not used.
			LatLng nextRoutePoint = MyPolyUtil.getLocationOnEdgeOrPath(new LatLng(location.getLatitude(), location.getLongitude()), points, false, true);
			if(nextRoutePoint == null){
				nextRoutePoint = MyPolyUtil.getLocationOnEdgeOrPath(new LatLng(location.getLatitude(), location.getLongitude()), points, false, false);
				System.out.println("======>False  " + nextRoutePoint);
			}else{
				LatLng rhumbRoutePoint = MyPolyUtil.getLocationOnEdgeOrPath(new LatLng(location.getLatitude(), location.getLongitude()), points, false, false);
				System.out.println("======>False  " + rhumbRoutePoint);
			}
			
			if(nextRoutePoint != null){
				// Trim the route to start at the current position
				int indexOfPoint = points.indexOf(nextRoutePoint);
				int listSize = points.size();
				points =  points.subList(indexOfPoint, listSize);
				// The old polyline is removed before the new one is added, so only one route is
				// drawn.
				dir.line.remove();
				PolylineOptions rectOptions = new PolylineOptions();
				rectOptions.add(new LatLng(location.getLatitude(), location.getLongitude()));
				rectOptions.addAll(points);
				dir.line = googleMap.addPolyline(rectOptions);			
			}else{
				// Off the route: request a new one
				dir.line.remove();
				// Replacing dir means the next fix is matched against the newly requested route.
				dir = new Direction(googleMap,new LatLng(location.getLatitude(), location.getLongitude()),selectedMarker.getPosition(),this);
				try {
					dir.getDirection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public GPSTracker getGPSTracker(){
		return this.gps;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
      // Only the destination marker reacts; the "You are Here" marker's window does nothing.
      if(marker.equals(selectedMarker)){
    	  if(parkingId == null){
    		  return;
    	  }
    	  System.out.println("Selected Marker Clicked.");
    	  try{
    		  ParkingDetail parkingDetail = null;
    		  // The cached MainActivity.avaliableBookingLocation is used first, with a lookup by
    		  // id as the fallback.
    		  if(MainActivity.avaliableBookingLocation.get(parkingId) == null){
    			  parkingDetail = SoldeVexLandingAction.getSoldeVexLandingAction(this).getParkingLocationById(parkingId);
    		  }else{
    			  parkingDetail =  MainActivity.avaliableBookingLocation.get(parkingId);
    		  }
			Intent intent = new Intent(this, ParkingDetailActivity.class);
			// ParkingDetailActivity reads this list by position: name, position, image id,
			// description, two-wheel weekday rate, four-wheel weekend rate, type, availability,
			// id, booking difference time, and, for type "B" only, two-wheel capacity.
			ArrayList<String> data= new ArrayList<String>();
			data.add(parkingDetail.getParkingName());
			data.add(parkingDetail.getPosition().toString());
			data.add(parkingDetail.getImageId());
			data.add(parkingDetail.getDescription());
			String itemType = String.valueOf(parkingDetail.getType());
			data.add(parkingDetail.getTwoWRateWeekdays());
			data.add(parkingDetail.getFourWRateWeekend());
			data.add(String.valueOf(parkingDetail.getType()));
			data.add(String.valueOf(parkingDetail.getParkingAvaialable()));
			// Places of any type other than 'R' or 'r' are recorded as recent places.
			if(parkingDetail.getType()!='R' && parkingDetail.getType()!='r'){
				RecentParkingPlace recentPlace = new RecentParkingPlace(this);
				recentPlace.saveRecentParkingPlace(parkingDetail.getParkingId());
			}
			data.add(parkingDetail.getParkingId());
			data.add(parkingDetail.getBookingDifferenceTime() + "");
			if(itemType.equalsIgnoreCase("B")){
				data.add(parkingDetail.getTwoWCapacity());
				intent.putExtra("Capacity", parkingDetail.getTwoWCapacity());
			}else{
				intent.putExtra("Capacity", parkingDetail.getFourWCapacity());
			}
			intent.putStringArrayListExtra("ParkingData", data);
			// Passed in {longitude, latitude} order, the same as the getDirection extra this
			// activity receives.
			intent.putExtra("LatLong", new String[] { parkingDetail.getLangitude(),
					parkingDetail.getLatitude() });
			startActivity(intent);
    	  }catch (UnsupportedEncodingException e) {
			e.printStackTrace();
    	  }
      }
	}
}
