/*
 * Fetches a JSON object whose keys are booking ids and whose values are objects of booking fields.
 * It converts that into a map from each id to a map of field name to value. A progress dialog
 * spans the request, and onPostExecute dismisses it and passes the map to the activity's
 * OnBookingDetailTaskCompelte callback. The map field is the only fetched state handed from the
 * worker thread to the callback, and it is built fresh inside the background work.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetialAsynTask extends AsyncTask<String, Void, Void>{
	private Activity activity;
	OnBookingDetailTaskCompelte callBack;
	private ProgressDialog mDialog;
	Map<String, Map<String, String>> data;
	int count;
	
	public BookingDetialAsynTask(Activity act) {
		this.activity=act;
		this.callBack=(OnBookingDetailTaskCompelte) act;
	}
	@Override
	protected void onPreExecute() {
		 mDialog = ProgressDialog.show(activity, "Please wait...", "Retrieving data ...", true);
	}
	@Override
	protected Void doInBackground(String... params) {
	// Only params[0], the full request URL, is read.
	String urldisplay = params[0];
	
  
	System.out.println(urldisplay);
	try {
		
	  getBookingDetails(urldisplay);
	  
  } catch (ParseException e) {
	  
	  e.printStackTrace();
  }
  
	return null;
}
	/**
	 * Shared GET helper: a body stream for a 200 reply, null otherwise, and IOException for
	 * non-HTTP URLs or connect errors.
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException{
        InputStream in = null;
        int response = -1;
               
        URL url = new URL(urlString); 
        URLConnection conn = url.openConnection();
                 
        if (!(conn instanceof HttpURLConnection))                     
            throw new IOException("Not an HTTP connection");
        
        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect(); 
            response = httpConn.getResponseCode();                 
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();                                 
            }                     
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new IOException("Error connecting");            
        }
        return in;     
    }
	 private Void getBookingDetails(String urldisplay) throws ParseException {
		List<String[]> result = new ArrayList<String[]>();
		 String [] header={"Parking Name","Start Time","EndTime","Can Cancel","id","txnId","status"};
		 
		 result.add(header);
		 // An I/O failure or a reply other than 200 leaves data null. A JSON error after that leaves
		 // an empty or partly filled map.
		 try {
			InputStream in = OpenHttpConnection(urldisplay);
			 if (in == null) throw new IOException("HTTP error");
			 BufferedReader br = new BufferedReader(new InputStreamReader(in));
			 StringBuffer sb = new StringBuffer();
	         String line = "";   	  
		       while((line = br.readLine()) != null){
		       	sb.append(line);
		       }
		       in.close();
		         String data = sb.toString();
		         System.out.println("String : "+ data); 
		        
		          // booking id -> (detail key -> value), sorted by booking id
		          this.data=  new TreeMap<String, Map<String,String>>();
		         
		          // Example: {"12":{"status":"OPEN"},"3":{"status":"DONE"}} becomes
		          // {12={status=OPEN}, 3={status=DONE}}. The ids compare as strings, so 12 sorts
		          // before 3.
		          JSONObject bookingJSONObject= new JSONObject(data);
		         Iterator<?> keyset = bookingJSONObject.keys();
		        
		         while(keyset.hasNext())
		         {
		        	
		       
		        	String bookingId = keyset.next().toString();
		   
		        	// Every top-level value must itself be an object. A string or number there
		        	// throws JSONException.
		        	JSONObject bookingDetails=bookingJSONObject.getJSONObject(bookingId);
		        	Iterator keys=bookingDetails.keys();
		        	// A HashMap keeps no field order, so consumers must look fields up by key.
		        	Map<String ,String> bookingDetailsMap=new HashMap<String, String>();
		        	 while(keys.hasNext())
				         {
		        		 String key=keys.next().toString();
		        		 bookingDetailsMap.put(key, bookingDetails.getString(key));
				         }
		        	 this.data.put(bookingId, bookingDetailsMap);
					  
				}
		          System.out.println("Map : "+this.data );
		  				
		  				
		  			
		  		} catch (IOException e1) {
		  		
		  			e1.printStackTrace();
		  		} catch (JSONException e) {
					e.printStackTrace();
				}
		return null;
	 }
	 
	 
	 
	 @Override
	 protected void onPostExecute(Void result) {
	  System.out.println("   in Post Execution of BookingDetialAsynTask");
	  if(mDialog!=null && mDialog.isShowing()){
	   mDialog.dismiss();
	  }
	  // Runs on the main thread after the dialog is gone, so the callback can update the UI
	  // directly.
	  callBack.onBackgroungTaskCompelet(this.data,this.count);
	 }
	 
	
}
