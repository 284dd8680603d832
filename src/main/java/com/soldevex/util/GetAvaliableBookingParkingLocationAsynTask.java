package com.soldevex.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.soldevex.main.MainActivity;
import com.soldevex.obj.JPConstant;
import com.welnetor.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask class which is returning the available booking location from the server.
 */
public class GetAvaliableBookingParkingLocationAsynTask extends AsyncTask<String, Void, Void>
{

    private Activity activity;

	private Map<String,String> avaliableBookingLocation=new HashMap<String, String>();
    private Dialog mDialog;
	private boolean isTimedOut=false;
	private PreferencesManager preferencesManager;
    /**
     * The constructor casts the activity to this callback, so an activity that does not implement
     * it fails with ClassCastException at construction.
     */
    GetAvaliableBookingParkingLocationAsynTaskComplete callBack;
    /**
     * Constructor for GetAvaliableBookingParkingLocationAsynTask class.
     * @param act Activity
     */
    public GetAvaliableBookingParkingLocationAsynTask(Activity act)
    {
        activity = act;
        callBack=(GetAvaliableBookingParkingLocationAsynTaskComplete)act;
        System.out.println("In GetAvaliableBookingParkingLocationAsynTask : ");
        preferencesManager=PreferencesManager.getInstance(activity);
    }

    @Override
    protected void onPreExecute()
    {
        // The progress dialog is shown before the request and dismissed in onPostExecute.
        mDialog = new Dialog(activity);
        View view=LayoutInflater.from(activity).inflate(R.layout.custom_progressbar, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setContentView(view);
        mDialog.show();

    }

    @Override
    protected Void doInBackground(String... urls)
    {
    	// Only the first URL is used; calling execute with no arguments throws
    	// ArrayIndexOutOfBoundsException.
    	String url=urls[0];
    	return getAvaliableBookingParkingLocation(url);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        System.out.println("   in Post Execution ");
        if (mDialog != null)
        	mDialog.dismiss();

        // The callback always fires, possibly with an empty map. isTimedOut is true after an
        // IOException or a reply that is not a JSON object of places.
        callBack.onGetAvaliableBookingParkingLocationAsynTaskComplete(avaliableBookingLocation,isTimedOut);
    }
    /**
     * Function to open the Http connection and to make the get request to the given URL.
     * @param urlString URL
     * @return InputStream, or null if the response code is not 200
     * @throws IOException
     */
    private InputStream OpenHttpConnection(String urlString) throws IOException 
    {
        InputStream in = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if(!(conn instanceof java.net.HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try
        {
            java.net.HttpURLConnection httpConn = (java.net.HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("AppVersion", "" + MainActivity.getAppVersion(activity));
            httpConn.setRequestProperty("Platform", "Android");
            httpConn.connect();
            response = httpConn.getResponseCode();
            // Any status other than 200 returns null. The caller then parses an empty body, gets a
            // JSONException and reports an empty map with isTimedOut true.
            if(response == java.net.HttpURLConnection.HTTP_OK)
            {
            	 // The forceUpdate header is stored only when present; if it is absent the
            	 // previously stored value stays.
            	 String isFourseupdate=httpConn.getHeaderField("forceUpdate");
            	 if(isFourseupdate!=null){
            		 preferencesManager.setValue(JPConstant.ISFOURSEUPDATE,isFourseupdate);
            	 }
            	
                in = httpConn.getInputStream();
            }
        }
        catch (Exception ex) 
        {        
            ex.printStackTrace();
            // Every request failure is turned into an IOException, which the caller reports as a
            // time-out.
            throw new IOException("Error connecting");
        }
        return in;
    }
    /**
     * Function to get the available booking location
     * @param url URL
     * @return Void Nothing
     */
    private Void getAvaliableBookingParkingLocation(String url) 
    {
        InputStream in = null;
		try
        {
	        String data;
	        in = OpenHttpConnection(url);
			StringBuffer sb=new StringBuffer("");
			if (in != null) 
			{
			  BufferedReader br = new BufferedReader(new InputStreamReader(in));
			  String tmpStr = "";
	
			  while ((tmpStr = br.readLine()) != null)
			     sb.append(tmpStr);
			  in.close();
			}
			
			data=sb.toString();
	        JSONObject obj = new JSONObject(data);
	        // The raw body is cached under "ParkingList" only after it has parsed as a JSON
	        // object.
	        preferencesManager.setValue("ParkingList",data);
			Iterator<?> keys = obj.keys();
			while( keys.hasNext() )
			{
			    String key = keys.next().toString();

                // Every value must itself be a JSON object. A non-object value throws
                // JSONException, which stops the loop but keeps the entries already added.
                avaliableBookingLocation.put(key,obj.getJSONObject(key).toString());
            }
		} catch (IOException e1) 
		{
			e1.printStackTrace();
			Log.i("devuser","special Error"+e1.toString());
			isTimedOut=true;
		} catch (JSONException e) 
		{
			
			e.printStackTrace();
			isTimedOut=true;
		} finally
		{
			if (in != null)
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		return null;
    }
}
