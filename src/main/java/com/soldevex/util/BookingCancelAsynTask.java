/*
 * Cancels a booking with one GET request that also sends AppVersion and Platform headers. It
 * reports true to the activity only when the whole reply body reads true in any letter case. No
 * progress dialog is created, so the work runs without one, and onCancelationComplet receives the
 * flag.
 */
package com.soldevex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldevex.main.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;

public class BookingCancelAsynTask extends AsyncTask<String, Void, Void>{
	private Activity activity;
	private ProgressDialog mDialog;
	OnBookingDetailTaskCompelte callBack;
	/**
	 * Outcome read by onPostExecute. It must be referenced as this.result there because that
	 * method's parameter has the same name.
	 */
	boolean result;

	
	public BookingCancelAsynTask (Activity act) {
		this.activity=act;
		this.callBack=(OnBookingDetailTaskCompelte) act;
	}
	@Override
	protected void onPreExecute() {
	  
	}
	@Override
	protected Void doInBackground(String... params) {
		// Only the first parameter, the full cancel URL, is used.
		String urldisplay = params[0];
		
	  
		System.out.println(urldisplay);
		try {
			
		  cancelBooking(urldisplay);
	  } catch (ParseException e) {
		  
		  e.printStackTrace();
	  }
	  
	return null;
	}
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
            // getAppVersion is appended to an empty string, so its return value becomes the header
            // text whatever its type.
            httpConn.setRequestProperty("AppVersion", MainActivity.getAppVersion(activity)+"");
            httpConn.setRequestProperty("Platform", "Android");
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
	 private Void cancelBooking(String urldisplay) throws ParseException {
		 
		 try {
			InputStream in = OpenHttpConnection(urldisplay);
			 // A non-200 reply gives a null stream, and wrapping it in InputStreamReader throws
			 // NullPointerException. The catch-all below turns that, like any I/O error, into
			 // false.
			 BufferedReader br = new BufferedReader(new InputStreamReader(in));
			 StringBuffer sb = new StringBuffer();
	         String line = "";   	  
		       // Lines are joined without their terminators, so a body of TRUE followed by a
		       // newline still compares equal to true.
		       while((line = br.readLine()) != null){
		       	sb.append(line);
		       }
		       in.close();
		         String data = sb.toString();
		         System.out.println(data); 
		         if(data.equalsIgnoreCase("true")){
		  				 result=true;
		  				
		  			}else{
		  				
		  				 result=false;
		  				
		  			}
		  		} catch (Exception e1) {
		  		
		  			e1.printStackTrace();
		  			result=false;
		  		}
		  				
		 
		return null;
	 }
	 
	 
	 @Override
	 protected void onPostExecute(Void result) {
	  System.out.println("   in Post Execution of BookingDetialAsynTask");
	  if(mDialog!=null && mDialog.isShowing()){
	   mDialog.dismiss();
	  }
	  callBack.onCancelationComplet(this.result);
	 }
	 
	
}
