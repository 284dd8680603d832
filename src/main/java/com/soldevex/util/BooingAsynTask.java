/*
 * Books a parking space with two GET requests on a background thread. An optional reserve call
 * returns a JSON responseCode that can stop the flow, and a booking call returns a plain-text
 * reply that yields the booking status. A progress dialog covers the work, and onPostExecute hands
 * status, statusCode and errMsg to the activity, which must implement OnBookingAsynTaskCompleted.
 * The three result fields are written only on the worker thread and read only after it finishes.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BooingAsynTask extends AsyncTask<String, Void, Void>{
	private Activity activity;
	private OnBookingAsynTaskCompleted callBack;
	private ProgressDialog mDialog;
	/**
	 * status is empty on any failure or on a stopped reservation. errMsg stays null if the reserve
	 * call is skipped, or if its JSON fails before errMsg is set.
	 */
	private String status,errMsg;
	/**
	 * responseCode from the reserve reply. It is 0 both when the reply reports success and when
	 * the reserve step never set it.
	 */
	private int statusCode;

	public BooingAsynTask(Activity act) {
		this.activity=act;
		this.callBack=(OnBookingAsynTaskCompleted) act;
		System.out.println("In BooingAsynTask : ");
	}
	 @Override
	 protected void onPreExecute() {
	  mDialog = ProgressDialog.show(activity, "Please wait...", "Booking your Space ...", true);
	}
	@Override
	protected Void doInBackground(String... params) {
		// execute needs two URLs. Pass an empty string as the first to skip reservation and go
		// straight to booking.
		String reserveURL = params[0];
	    String bookingURL=params[1];
		System.out.println("reserveURL : "+reserveURL);
		System.out.println("bookingURL : "+bookingURL);
	  return bookingParking(reserveURL,bookingURL);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		System.out.println("   in Post Execution ");
		try{
		  	if(mDialog!=null && mDialog.isShowing()){
		  		 mDialog.dismiss();
		  	 }
		  	}catch(IllegalArgumentException e){
		  		
		  	}catch(Exception e){
		  		
		  	}finally{
		  		mDialog=null;
		  	}
	   callBack.onBookingCompeted(status, statusCode,errMsg);
	   
	}
	/**
	 * Same GET helper as in the other tasks: a stream for a 200 reply, null otherwise, and
	 * IOException for non-HTTP URLs or connect errors.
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
	
	private Void bookingParking(String reserveURL,String bookingURL) {
		
		InputStream in = null;
		try{
			 // reserve first; a non-zero response code stops the booking
			 if(!reserveURL.equals("")){
				 in = OpenHttpConnection(reserveURL);
			        StringBuffer sb = new StringBuffer();
			        
				       if(in != null){
				          BufferedReader br = new BufferedReader(new InputStreamReader(in));
				          String line = "";   	  
					       while((line = br.readLine()) != null){
					       	sb.append(line);
					       }
					       in.close();
				      } 
				       String data = sb.toString();
				     System.out.println("result of Reserve: "+data); 
				       // Example: {"responseCode":0} gives statusCode 0 and errMsg empty, and the
				       // booking call runs. {"responseCode":3,"errMsg":"Taken"} stops with status
				       // empty. A reply that is not JSON, or lacks responseCode, is only logged,
				       // and booking proceeds with statusCode still 0.
				       try {
							JSONObject jsonObject=new JSONObject(data);
							statusCode=jsonObject.getInt("responseCode");	
							if(jsonObject.has("errMsg")){
								errMsg=jsonObject.getString("errMsg");
							}else
								errMsg="";
							status="";
							if(statusCode!=0)
								return null;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
			 }
			
			
		    in = OpenHttpConnection(bookingURL);
	        // A null stream here (a non-200 reply) leaves the buffer empty, so the reply has no
	        // BOOKED: and status becomes empty.
	        StringBuffer sb = new StringBuffer();
	        
		       if(in != null){
		          BufferedReader br = new BufferedReader(new InputStreamReader(in));
		          String line = "";   	  
					       while((line = br.readLine()) != null){
					       	sb.append(line);
					       }
					       in.close();
				      } 
				       String data = sb.toString();
				     System.out.println("result of Booking: "+data); 
					  // The reply is split on every colon and the second field is kept, so
					  // BOOKED:1234 gives status 1234.
					  if(data.contains("BOOKED:"))
					    	status = data.split(":")[1];
					  else
					    	status = "";
		
		}catch(IOException e1){
	           e1.printStackTrace();
	           status = "";
	   }finally{
	           // Closes whichever stream was opened last if an IOException left it open.
	           if(in != null)
	        	   try {
	        		   in.close();
	        	   } catch (IOException e) {
	        		   e.printStackTrace();
	        	   }
	   }
			
			
		return null;
	}

	
}
