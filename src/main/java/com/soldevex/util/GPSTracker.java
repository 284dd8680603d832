/*
 * Tracks the device location for one of three map screens and pushes each new fix into that
 * screen. The constructor records which screen it serves, passes itself to LocationUtils as the
 * listener and connects at once. onLocationChanged caches the fix in instance fields and in a
 * static shared by all instances, then routes it to the bound screen. For MainActivity, it either
 * reloads nearby parking or shows a toast. The query methods read the cached fix or ask
 * LocationManager whether a provider is enabled. The dialog helpers let the user open the system
 * location settings. Instances are created directly with a context rather than bound, since onBind
 * returns null.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.soldevex.main.GetDirectionActivity;
import com.soldevex.main.LocationUtils;
import com.soldevex.main.MainActivity;
import com.soldevex.main.ReportSpaceActivity;
import com.soldevex.ui.dialog.CommonDialog;
import com.welnetor.R;

import java.io.UnsupportedEncodingException;

/**
 * Service class which is getting the location and further call the corresponding activity to show it on the google map.
 */
public class GPSTracker extends Service implements LocationListener
{

    /**
     * Cached coordinates, reset to 0.0 when getLastKnowLocation finds no location.
     */
    double latitude;
    double longitude;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    Location location; // location
    /**
     * Static, so it is shared by every instance. onLocationChanged always writes it,
     * getLastKnowLocation writes it only when bound to MainActivity, and
     * getLankKnowLocationForAllActivity reads it.
     */
    private static Location lastKnownLocation;//getting last known location
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    private static final long MIN_TIME_BW_UPDATES = 0;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Used for the LocationManager lookup, the dialogs, the toast and starting the settings
     * screen.
     */
    private final Context mContext;//context
    private LocationUtils locationUtils;
    /**
     * The constructor sets at most one of these three screen fields, and onLocationChanged checks
     * them in the order main, report, direction.
     */
    private MainActivity mainActivity;//main activity object.
    private Toast toast;
    private ProgressDialog progressDialog;
    private GetDirectionActivity getDirectionActivity;
    private ReportSpaceActivity reportSpaceActivity;
    private String locationProvider;

    /**
     * Constructor for GPSTracker class.
     * @param context Context
     * @param activity Activity which is calling the service.
     */
    public GPSTracker(final Context context, final Activity activity)
    {
        this.mContext = context;
        // For any other activity type no screen field is set, so fixes only update the cached
        // values. LocationUtils is still created with that activity.
        if(activity instanceof MainActivity)
        {
            this.mainActivity= (MainActivity) activity;
        }else if((activity instanceof ReportSpaceActivity))
        {
            this.reportSpaceActivity= (ReportSpaceActivity) activity;
        }else if((activity instanceof GetDirectionActivity))
        {
            this.getDirectionActivity= (GetDirectionActivity) activity;
        }
        locationUtils = new LocationUtils(activity,this);
        // Connecting here means fixes can arrive as soon as the constructor returns.
        // stopGettingLocation and resumeGettingLocation disconnect and reconnect the same
        // LocationUtils.
        locationUtils.connectLocationService();
    }
    /**
     * Stop using the GPS
     */
    public void stopGettingLocation()
    {
        locationUtils.disconnectLocationService();
    }
    /**
     * Resume Getting location
     */
    public void resumeGettingLocation()
    {
        locationUtils.connectLocationService();
    }
    /**
     * Set the location providers- either network or GPS
     * @param locatopnProvider Network or GPS or all
     */
    public void setLocatopnProvider(String locatopnProvider)
    {
        this.locationProvider=locatopnProvider;
    }
    /**
     * Getting the last known Location
     * @return Location
     */
    public Location getLastKnowLocation()
    {

        // This overwrites the cached location with whatever LocationUtils holds. A null result
        // sets both coordinates to 0.0 and is still returned.
        location =locationUtils.getLocation();

        if(location==null)
        {
            latitude=0.0;
            longitude=0.0;
        }else
        {
            latitude=location.getLatitude();
            longitude=location.getLongitude();
        }
        // For the last known location from Main Activity
        if(mainActivity!=null)
        {
            // Only the MainActivity tracker publishes here, and it can publish null.
            lastKnownLocation=location;
        }
        return location;
    }
    /**
     * Function to check network location is enabled or not
     * @return boolean
     */
    public boolean canGetNetworkLocation()
    {
        // The LocationManager is fetched lazily and kept. It is shared with the other provider
        // checks and passed to mainActivity.checkLocation.
        if(locationManager==null)
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
        if (locationManager != null)
        {
                // This reports whether the network provider is switched on in settings, not
                // whether a fix exists.
                return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }
    /**
     * Function to check GPS location is enabled or not
     * @return boolean
     */
    public boolean canGetGPSLocation()
    {
        if(locationManager==null)
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
        if (locationManager != null)
        {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * Refreshes from the cached fix when there is one. Otherwise it returns the last stored value,
     * which is 0.0 after a null lookup.
     */
    public double getLatitude()
    {
        if (location != null)
            latitude = location.getLatitude();
        return latitude;
    }
    /**
     * Get Longitude of the current location.
     * @return double
     */
    public double getLongitude()
    {
        if (location != null)
            longitude = location.getLongitude();

        return longitude;
    }
    /**
     * Get the Current location
     * @return Location
     */
    public Location getCurrentLocation()
    {
        return location;
    }

    /**
     * Function to check Location is enabled or not
     * @return boolean
     */
    public boolean canGetLocation()
    {
        if(locationManager==null)
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
        if (locationManager != null)
        {
            // Only the GPS provider is checked, so a device with just network location enabled
            // gets false.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    public float getBearing()
    {
        // Returns 0f when no fix has been cached.
        if(location!=null)
            return location.getBearing();
        else
            return 0f;
    }
    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     * */
    public void showSettingsAlert(String dialogTitle,String dialogMsg)
    {
        // Only the positive button does anything: it opens the system location-source settings
        // through mContext. Any other action just closes the dialog.
        CommonDialog commonDialog=new CommonDialog();
        commonDialog.showAlertDialog(mContext, "Settings", "Cancel", dialogMsg, dialogTitle,
                        new CommonDialog.onDialogActionListener() {
                            @Override
                            public void onActionPerformed(int action, EditText editText) {
                                switch (action) {
                                    case CommonDialog.POSITIVE_BTN:
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        mContext.startActivity(intent);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
    }

    /**
     * Same settings prompt with an empty title and message.
     */
    public void showSettingsAlert()
    {
        CommonDialog commonDialog=new CommonDialog();
        commonDialog.showAlertDialog(mContext, "Settings", "Cancel", "", "",
                new CommonDialog.onDialogActionListener()
                {
                    @Override
                    public void onActionPerformed(int action,EditText editText)
                    {
                        switch (action) {
                            case CommonDialog.POSITIVE_BTN:
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mContext.startActivity(intent);
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    public void showAlert(String dialogTitle,String dialogMsg){

        final Dialog alert = new Dialog(mContext);
        alert.setContentView(R.layout.location_provider);
        LayoutInflater inflater = alert.getLayoutInflater();
        // A fresh copy of the layout is inflated so its message can be set, then it replaces the
        // content view. That is why the ok button below is looked up on the dialog.
        View alertLayout = inflater.inflate(R.layout.location_provider, null);
        TextView messageText=(TextView) alertLayout.findViewById(R.id.textView1);
        messageText.setText(dialogMsg);
        alert.setTitle(dialogTitle);
        alert.setContentView(alertLayout);
        Button okButton=(Button)alert.findViewById(R.id.ok);

        // display the dialog
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
        alert.show();

    }
    @Override
    public IBinder onBind(Intent arg0) {return null;}

    @Override
    public void onLocationChanged(Location argLocation)
    {
        // A pending progress dialog is dismissed, and the first fix is handed to MainActivity
        // along with the LocationManager.
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
            this.mainActivity.checkLocation(argLocation,locationManager);
        }
        this.location = argLocation;
        lastKnownLocation=argLocation;
        System.out.println("lastKnownLocation : "+lastKnownLocation);
        this.latitude=argLocation.getLatitude();
        this.longitude=argLocation.getLongitude();
        if(mainActivity!=null)
        {

            System.out.println("mainActivity.isCurrentLocation " + mainActivity.isCurrentLocation + " mainActivity.onMoveClick : " + mainActivity.onMoveClick);
            // The map reloads only when the fix differs from MainActivity's stored coordinates and
            // both isCurrentLocation and onMoveClick are true. The coordinates are compared with
            // exact double equality. For example, isCurrentLocation true with onMoveClick false
            // takes the toast branch.
            if(argLocation.getLatitude() == mainActivity.latitude && argLocation.getLongitude() == mainActivity.longitude || !mainActivity.isCurrentLocation || !mainActivity.onMoveClick){
                if(mainActivity.isCurrentLocation && !mainActivity.onMoveClick && mainActivity.getIsAppActive()){
                    // The toast is built once and reused, so repeated stale fixes reshow the same
                    // toast.
                    if (toast == null) {
                        toast = Toast.makeText(mContext, "GPS updates are not available, Please Click on Map to resume", Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
            }else{
                // Hiding and dropping the toast means the next stale fix builds a new one.
                if (toast != null) {
                    toast.getView().setVisibility(View.GONE);
                    toast = null;
                }
                System.out.println("Current Location Change : "+argLocation);
                SoldeVexLandingAction landingAction = null;
                try
                {
                    // The singleton builds its parking data on first use. The result holds the
                    // parking spots within DISTANCE metres plus a "You are Here" marker. If the
                    // encoding exception is thrown, it is only printed, pd keeps its old value and
                    // addItems still runs.
                    landingAction = SoldeVexLandingAction.getSoldeVexLandingAction(mainActivity);
					mainActivity.pd = landingAction
							.loadCitMapWithCurrentLocation(argLocation.getLatitude(), argLocation.getLongitude());
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // Storing the coordinates makes an identical next fix fall into the toast branch
                // instead of reloading.
                mainActivity.latitude = argLocation.getLatitude();
                mainActivity.longitude = argLocation.getLongitude();
                mainActivity.addItems();
            }
        }else if(reportSpaceActivity!=null)
        {
            this.reportSpaceActivity.setCurrentLocationMarker(argLocation.getLatitude(), argLocation.getLongitude());
        }else if(getDirectionActivity!=null)
        {
            this.getDirectionActivity.changeLocatoin(argLocation);
        }
    }

    /**
     *
     * @return toast
     */
    public Toast getToast(){
        // Null when no toast is pending.
        return toast;
    }


    /**
     * Null until some instance has received or published a location.
     */
    public static Location getLankKnowLocationForAllActivity()
    {
        return lastKnownLocation;
    }
}
