/*
 * Loads one place's reservations from a URL on a background thread, turns each JSON array element
 * into an AdminReservation, and hands the list and a count to the calling activity. A progress
 * dialog is shown first. doInBackground fetches and parses the reply. onPostExecute dismisses the
 * dialog, reads the database cache when any step set connectionError, and then calls back. The
 * fields datalist, count and connectionError carry state from the worker thread to onPostExecute,
 * and AsyncTask makes those writes visible before the callback reads them.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldevex.db.helper.DatabaseHelper;
import com.soldevex.db.model.Admin_reservation;
import com.soldevex.model.AdminReservation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the reservations for one place as a JSON array and caches them under placeId. If the
 * network is off, an I/O error occurs or the reply does not parse, it falls back to the cache.
 * The activity must implement OnAdminDetailTaskCompelte, or the constructor throws
 * ClassCastException.
 */
public class AdminReservationAsynTask extends AsyncTask<String, Void, Void>{
	private Activity activity;
	private OnAdminDetailTaskCompelte callBack;
	private ProgressDialog mDialog;
	/**
	 * Filled by parseData with AdminReservation objects, or replaced wholesale by the cached list.
	 * The same list is what gets stored and what the callback receives.
	 */
	private ArrayList<Object> datalist=new ArrayList<Object>();
	private String placeId;
	/**
	 * Number reported to the callback: the JSON array length after a fetch, or the cached list's
	 * size after a fallback. It stays 0 if neither is set.
	 */
	private int count;
	/**
	 * Set by every failure path in the background work. It decides whether onPostExecute reads the
	 * cache and whether the fetched list is written to it.
	 */
	private boolean connectionError=false;
	
	public AdminReservationAsynTask(Activity act,String placeId_date) {
		this.activity=act;
		this.callBack=(OnAdminDetailTaskCompelte) act;
		// The constructor argument is stored as placeId and is the key for both the cache write
		// and the cache read.
		this.placeId=placeId_date;
	}
	@Override
	protected void onPreExecute() {
		mDialog = ProgressDialog.show(activity, "Please wait...", "Retrieving data ...", true);
	  
	}
	@Override
	protected Void doInBackground(String... params) {
		// Only the first parameter is used, as the full request URL, so execute must be called
		// with at least one.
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
	 * Issues a plain GET that follows redirects and returns the body stream only for a 200 reply,
	 * otherwise null. A URL that does not open an HTTP connection, or any exception while
	 * connecting, surfaces as an IOException, so callers see a single failure type.
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException
    {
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
		 // With the network off nothing is fetched and connectionError is set at once, so the
		 // result comes from the cache alone.
		 if(ConnectivityUtils.isNetworkEnabled(activity)){
			 try{
				 InputStream in = OpenHttpConnection(urldisplay);
				 StringBuffer sb = new StringBuffer();
		         // A null stream (non-200 reply) leaves the buffer empty, so parseData gets "", adds
		         // nothing and sets connectionError.
		         if(in != null){
		          try{
		           BufferedReader br = new BufferedReader(new InputStreamReader(in));
		           String line = "";   	  
			       while((line = br.readLine()) != null){
			       	sb.append(line);
			       }
		          }finally{
			       // The finally block closes the stream even when readLine throws. That
			       // IOException then reaches the outer catch.
			       in.close();
		          }
		        } 
		         String data = sb.toString();
		        parseData(data); 
		        // cache the fetched reservations for offline use
		        if(!connectionError && datalist!=null && datalist.size()>0){
		        	// Example: a reply with three valid elements gives count 3 and a three-item
		        	// list stored under placeId. An empty array [] gives count 0 and writes
		        	// nothing, and because connectionError stays false the cache is not read
		        	// either, so the callback gets an empty list.
		        	DatabaseHelper db=new DatabaseHelper(activity);
		        	Admin_reservation admin_reservation=new Admin_reservation();
		        	admin_reservation.setPlaceId(placeId);
		        	admin_reservation.setBlobObject(datalist);
		        	db.createBLOB(admin_reservation);
		        	db.closeDB();
		        }
		           
			 }catch(IOException e1){
				 e1.printStackTrace();
				 connectionError=true;
			 } 
		 }else{
			 connectionError=true;
		 }
		 
		return null;
	 }
	 
	 
	 private void fetchCachedData(){
		 DatabaseHelper db=new DatabaseHelper(activity);
		 Admin_reservation admin_reservation= db.getBlobSByPlaceId(placeId);
		    if(admin_reservation!=null && admin_reservation.getBlobObject()!=null){
		    	// The stored blob is cast unchecked back to ArrayList<Object>. When no row exists
		    	// for placeId, or its blob is null, datalist and count keep whatever the failed
		    	// fetch left in them.
		    	datalist=(ArrayList<Object>) admin_reservation.getBlobObject();
		    	count=datalist.size();
		    }
	    	db.closeDB();
		 
	 }
	 @Override
	 protected void onPostExecute(Void result) {
	  System.out.println("   in Post Execution of BookingDetialAsynTask");
	  try{
	  	// Any exception from dismissing is swallowed and mDialog is cleared in every case, so the
	  	// callback below still runs.
	  	if(mDialog!=null && mDialog.isShowing()){
	  		 mDialog.dismiss();
	  	 }
	  	}catch(IllegalArgumentException e){
	  		
	  	}catch(Exception e){
	  		
	  	}finally{
	  		mDialog=null;
	  	}
	  // The cache is read only when connectionError is set (network off, IOException or a reply
	  // that does not parse). This runs on the main thread, like the rest of onPostExecute.
	  if(connectionError){
		  fetchCachedData();
	  }
	  // Runs on the main thread with the final list and count, whichever source they came from.
	  callBack.onBackgroungTaskCompelet(datalist,count);
	 }
	 
	 private void parseData(String data) {
		  try {
		  JSONArray jsonArray=new JSONArray(data);
		   // count takes the array length before any element is read, so it keeps that length even
		   // if a later element fails.
		   count=jsonArray.length();
		  
		   for (int index = 0; index < jsonArray.length(); index++) {
		    
		    JSONObject bookingJSONObject=jsonArray.getJSONObject(index);
		    AdminReservation adminReservation=new AdminReservation();
		    // Each element must carry every one of these keys. A missing key makes getString
		    // throw, the loop stops, and the elements added so far stay in datalist.
		    adminReservation.setBOOKING_START_TIME(bookingJSONObject.getString("startTime"));
		    adminReservation.setBOOKING_ID(bookingJSONObject.getString("id"));
		    adminReservation.setPARKING_SPACE_ID(bookingJSONObject.getString("parkingSpaceId"));
		    adminReservation.setEMAIL_ID(bookingJSONObject.getString("emailId"));
		    adminReservation.setTRANSACTION_ID(bookingJSONObject.getString("transactionId"));
		    adminReservation.setSTATUS(bookingJSONObject.getString("status"));
		    adminReservation.setCAR_REG_NO(bookingJSONObject.getString("carRegNo"));
		    adminReservation.setUSER_ID(bookingJSONObject.getString("userId"));
		    adminReservation.setBOOKING_END_TIME(bookingJSONObject.getString("endTime"));
		    adminReservation.setPARKING_LOC_ID(bookingJSONObject.getString("parkingLocationId"));
		    adminReservation.setMOBILE_NO(bookingJSONObject.getString("mobileNo"));
		    datalist.add(adminReservation);
		   
		   }
		  } catch (Exception ex) {
		   connectionError=true;
		  }
		 }

}
