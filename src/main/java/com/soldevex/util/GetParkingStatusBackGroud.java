/*
 * Fetches one parking site's availability percentage from a fixed HTTP endpoint on a background
 * thread, then shows it in the given text view and status bar. doInBackground runs the GET, which
 * stores the first line of an HTTP 200 reply as an integer in availability. onPostExecute reads
 * that field on the UI thread. Failures are only printed and leave availability at 0, so the
 * screen then shows 0%.
 */
package com.soldevex.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * AsyncTask class which is returning the parking location status from the server.
 */
public class GetParkingStatusBackGroud extends AsyncTask<String, Void, Void>
{
    private Activity activity;
    /**
     * Written on the background thread and read in onPostExecute. It stays 0 after any failure.
     */
    private int availability;
    private RelativeLayout parkingStatusBar;
    private TextView txvParkingAvailability;
    private String parkingLocationId;
    /**
     * Constructor for GetParkingStatusBackGroud class.
     * @param act Activity
     * @param parkingStatusBar Relative Layout
     * @param txvParkingAvailability TextView
     * @param pId Parking Id
     */
    public GetParkingStatusBackGroud(Activity act,RelativeLayout parkingStatusBar,TextView txvParkingAvailability,String pId)
    {
        activity = act;
        this.parkingLocationId=pId;
        this.parkingStatusBar=parkingStatusBar;
        this.txvParkingAvailability=txvParkingAvailability;
        System.out.println("In DownloadDBTask : ");
    }

    @Override
    protected Void doInBackground(String... arg0)
    {
        try
        {
            OpenHttpConnection();
        } catch (IOException e)
        {
           e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) 
    {
        System.out.println("   in Post Execution ");
        txvParkingAvailability.setText(availability+"% Parking Available");
        parkingStatusBar.setVisibility(View.VISIBLE);
        // The bar shrinks as availability rises: 40% gives (100-40)*7 = 420 pixels, and the 0% of
        // a failed request gives 700.
        parkingStatusBar.getLayoutParams().width=(100-availability)*7;

    }

    private void OpenHttpConnection() throws IOException 
    {

        BufferedReader br = null;
        URL url = new URL("http://api.example:8080/SoldeVex/api/getParkingStatus/?parkingID="+parkingLocationId);
        URLConnection conn = url.openConnection();
        HttpURLConnection httpConn = null;

        // Reset before the request, so a non-200 reply or a failure after this point leaves 0.
        availability=0;
        if(!(conn instanceof java.net.HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try
        {
            httpConn = (java.net.HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.setUseCaches(false);
            httpConn.connect();
            int responseCode = httpConn.getResponseCode(); 
            
            if(responseCode == java.net.HttpURLConnection.HTTP_OK)
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                // Only the first line is parsed. Later lines are read and discarded.
                String ava = in.readLine();
                String line;
                while (((line = in.readLine()) != null)) {
                    System.out.println("OutPut: "+ava);
                }
                System.out.println("URL: + "+url);
                System.out.println("OutPut: "+ava);
                // A non-numeric line throws NumberFormatException, which the catch below turns
                // into an IOException.
                availability=Integer.parseInt(ava);
            }
        }
        catch (Exception ex)
        {        
            ex.printStackTrace();
            // Every failure is rethrown as one IOException, which doInBackground prints and
            // swallows.
            throw new IOException("Error connecting");
        } 
        finally
        {
            // The connection is closed on both the success and failure paths.
            httpConn.disconnect();
            if (br != null)
                br.close();
        }
        return;
    }

}
