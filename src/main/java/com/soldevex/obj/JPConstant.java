/*
 * Collects app-wide constants: server URLs, intent extra keys, activity request codes, payment
 * settings, session keys and booking status codes. It also has two static helpers.
 * OpenHttpConnection sends a GET with version and platform headers and hands back the body stream
 * only on HTTP 200. getMonthForInt turns a zero-based month index into a short month name. Several
 * keys are non-final static Strings, so any code can reassign them at run time and every later
 * reader sees the new value.
 */
package com.soldevex.obj;

import android.content.Context;

import com.soldevex.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;

public class JPConstant {

	public static final String REQUEST_CODE_KEY ="REQUEST_CODE";
	public static final String JP_URL="http://parking-server.example:8080/SoldeVex/";
    public static final String JP_URL_DEV="http://parking-server.example:8080/SoldeVex/";
	
	/**
	 * A compile-time alias of JP_URL; pointing it at JP_URL_DEV switches the base without touching
	 * JP_URL.
	 */
	public static final String JP_BASE_URL= JP_URL;
	public static final String PARKING_LOC_ID ="PARKING_LOC_ID";
	public static final String GOOGLE_PROJECT_ID ="YOUR_GOOGLE_PROJECT_ID";
	public static final String MESSAGE_KEY="message";
	public static final int GOOGLE_MAP_REQUEST_CODE =711;
	public static final int JP_LOGIN_REQUEST =115;
	public static final int CHANGE_PASSWORD_ACTIVITY_REQUEST =422;
	public static final int MyRerservationActivityIntentRequest =411;
	public static final int REQUEST_CODE_FOR_RESERVATION_ACTIVITY =211;
	public static final String BOOKING_ID ="BOOKING_ID";
	public static final String BOOKING_AMOUNT ="BOOKING_AMOUNT";
	public static final String BOOKING_DATE ="BOOKING_START_DATE";
	public static final String BOOKING_START_TIME ="BOOKING_START_TIME";
	public static final String BOOKING_START_DATE ="BOOKING_START_DATE";
	public static final String BOOKING_END_TIME ="BOOKING_END_TIME";
	public static final String PARKING_LOC ="PARKING_LOC";
	public static final String PARKING_NAME = "PARKING_NAME";
	
	public static final String IMAGE_ID = "IMAGE_ID";
	public static final String CALENDAR_DESCRIPTION="You Have Booked a Parking Space. Your Transaction Id is :";
	
	public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
	public static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
	public static final String MERCHANT_Website = "YOUR_MERCHANT_WEBSITE";
	public static final String MERCHANT_CHANNEL_ID  = "WAP";
	public static final String MERCHANT_INDUSTRY_TYPE  = "Retail128";
	
	public static final String SEARCH_FILTER_KEY="SEARCH_FILTER";
	public static final String LAST_BOOKING_DATE="LAST_BOOKING_DATE";
	public static final String LAST_BOOKING_COUNT ="LAST_BOOKING_COUNT";
	
	public static final String Checksum_Generator="http://parking-server.example:8080/SoldeVex/api/generatePaytmChecksum";
	public static final String Checksum_Verification ="http://parking-server.example:8080/SoldeVex/api/verifyPaytmChecksum";
	
	public static final int	REGISTRATION_ACTIVITY_FOR_ADD_FAVORITE_REQURST_CODE =611;

	public static final int	REGISTRATION_ACTIVITY_FOR_REMOVE_FAVORITE_REQURST_CODE =612;
	public static final int	REGISTRATION_ACTIVITY_FOR_SET_FAVORITE_REQURST_CODE =613;

	public static final String	OS ="Android";
	
	public static final String	APP_PNAME ="com.welnetor";
	
	public static String  favoriteLocationKey="favoriteLocation";
	
	
	public static final String MESSAGE_LIST="messageList";
	
	/**
	 * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000, computed in int and well within
	 * range before widening to long.
	 */
	public static final long cancellationHour= 2*60*60*1000;
	
	public static final String EVENT="EVENT";

    //Session id values
    public static String VARIFICATION_CODE= "vrification_code";
    public static String MOBILE_NO="mobile_no";
    public static String NEW_MOBILE_NO="newmobile_no";
    public static String ISCHANGE_PWD="ischangepassword";
    public static String ISFOURSEUPDATE="isFourseUpdate";
    public static String ISINVERIFICATION="isinverification";
    public static final String APP_VERSION = "appVersion";
    public static final String JP_ID = "jpId";
    public static final String REG_ID = "regId";

	public static final String STATUS = "STATUS";
	/**
	 * status
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_MAX_BOOKING_DONE = 1;
	public static final int STATUS_NO_SPACE_AVAIL = 2;
	public static final int STATUS_INPUT_VAL_ERROR = 3;
	public static final int STATUS_UNKNOWN = 4;
	public static final int STATUS_ALREADY_RESERVE =4;
	public static final int STATUS_CHECK_IN = 5;
	public static final int STATUS_CHECK_OUT = 6;
	public static final int STATUS_CANCELLED_BY_VENDOR = 7;
    public static final int offset = 5;
    /**
     * A second code set starts here, and its values 1 to 3 reuse numbers given other meanings
     * above, so an int status must be read against the right set.
     */
    public static final int STATUS_ACTIVE =1;
    public static final int STATUS_CANCELLED_BY_USER = 2;
    public static final int STATUS_CANCELLED_BY_JP = 3;

	
	/**
	 * Returns null rather than throwing when the server answers with any code other than 200, so
	 * callers must null-check the result. The caller owns the returned stream and must close it.
	 */
	public static InputStream OpenHttpConnection(String url,Context ctx) throws IOException {
		InputStream in = null;
		int Response = 0;
		// A malformed URL string throws before the try block, so that exception reaches the caller
		// unwrapped.
		URL url1 = new URL(url);
		URLConnection conn = url1.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Version", "1");
			httpConn.setRequestProperty("AppVersion", "" + MainActivity.getAppVersion(ctx));
			httpConn.setRequestProperty("Platform", "Android");

			httpConn.connect();
			Response = httpConn.getResponseCode();
			System.out.println("Response Code : "+Response);
			if (Response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			// Any failure while setting up, connecting or reading the response code is logged and
			// rethrown as a plain IOException, so the original cause does not reach the caller.
			ex.printStackTrace();
			throw new IOException("Error connecting");
		}
		return in;
	}

	
	/**
	 * Uses the default locale's short month names: 0 gives the first month and 11 the last.
	 * Anything outside 0..11 returns "wrong", which also keeps out index 12, the empty thirteenth
	 * entry of getShortMonths.
	 */
	public static String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        if (num >= 0 && num <= 11 ) {
            month = months[num];
        }
        return month;
    }
	
}
