/*
 * Keeps the user's profile fields in preferences through PreferencesManager, under two key sets:
 * profile keys (USER_*) and login keys (LOGIN_*). Most save methods turn null or the text "null"
 * in any letter case into an empty string before storing. clearUserLoginInfo wipes the whole store
 * except the first-time flag and the booking counter, and also deletes the local database table.
 * Every method is synchronized on the instance, so calls on the same object do not interleave.
 */
package com.soldevex.util;

import android.content.Context;

import com.soldevex.db.helper.DatabaseHelper;
import com.soldevex.obj.JPConstant;
import com.soldevex.obj.UpdateType;

public class UserUtils {
	private PreferencesManager preferencesManager;
	private Context context;
	public static final String USER_NAME_KEY = "USER_NAME";
	public static final String USER_EMAIL_KEY = "USER_EMAIL";
	public static final String USER_PHONE_KEY = "USER_PHONE";
	public static final String USER_CAR_NO_KEY = "USER_CAR_NO";
	public static final String SOCIAL_ID_KEY = "SOCIAL_ID";
	
	
	public static final String LOGIN_USER_NAME_KEY = "LOGIN_USER_NAME";
	public static final String LOGIN_USER_EMAIL_KEY = "LOGIN_USER_EMAIL";
	public static final String LOGIN_USER_PHONE_KEY = "LOGIN_USER_PHONE";
	public static final String LOGIN_USER_CAR_NO_KEY = "LOGIN_USER_CAR_NO_KEY";
	
	public static final String LOGIN_SOCIAL_ID_KEY = "LOGIN_SOCIAL_ID";
	public static final String LOGIN_SOCIAL_TYPE_KEY = "LOGIN_SOCIAL_ID_TYPE";
	public static final String BOOKING_COUNTER_KEY = "BOOKING_COUNTER";
	public static final String IS_FIRST_TIME_KEY = "isFirstTime";
	public static final String USER_TYPE_KEY = "USER_TYPE";
	
	/**
	 * User type codes, held as strings.
	 */
	public static final String USER_TYPE_NORMAL = "1";
	public static final String USER_TYPE_PARKING_OWNER = "2";
	public static final String USER_TYPE_ADMIN = "3";
	public static final String USER_TYPE_SUBCONTRACTOR = "4";
	public UserUtils(Context context) {
		this.context = context;
		this.preferencesManager = PreferencesManager.getInstance(this.context);
	}
	
	public synchronized void saveUserInfo(String userName, String userEmail,String userPhoneNo,String userCarNo){
		System.out.println("saveUserInfo : "+userName+","+userEmail+","+userPhoneNo+","+userCarNo+",");
		// For example, both null and "NULL" become "", while "Null Road" is kept as is because
		// only an exact case-insensitive match is replaced.
		userName = (userName == null || userName.equalsIgnoreCase("null"))? "": userName;
		userEmail = (userEmail == null || userEmail.equalsIgnoreCase("null"))? "": userEmail;
		userPhoneNo = (userPhoneNo == null || userPhoneNo.equalsIgnoreCase("null"))? "": userPhoneNo;
		userCarNo = (userCarNo == null || userCarNo.equalsIgnoreCase("null"))? "": userCarNo;
		// The manager is fetched again on every save, and the getters reuse whichever instance was
		// fetched last.
		preferencesManager = PreferencesManager.getInstance(context);
		preferencesManager.setValue(USER_NAME_KEY, userName);
		preferencesManager.setValue(USER_EMAIL_KEY, userEmail);
		preferencesManager.setValue(USER_PHONE_KEY, userPhoneNo);
		preferencesManager.setValue(USER_CAR_NO_KEY, userCarNo);
	}
	
	public synchronized void saveUserLoginInfo(String userName, String userEmail,String userPhoneNo,String userCarNo){
		System.out.println("saveUserLoginInfo : "+userName+","+userEmail+","+userPhoneNo+","+userCarNo+",");
		userName = (userName == null || userName.equalsIgnoreCase("null"))? "": userName;
		userEmail = (userEmail == null || userEmail.equalsIgnoreCase("null"))? "": userEmail;
		userPhoneNo = (userPhoneNo == null || userPhoneNo.equalsIgnoreCase("null"))? "": userPhoneNo;
		userCarNo = (userCarNo == null || userCarNo.equalsIgnoreCase("null"))? "": userCarNo;
		preferencesManager = PreferencesManager.getInstance(context);
		preferencesManager.setValue(LOGIN_USER_NAME_KEY, userName);
		preferencesManager.setValue(LOGIN_USER_EMAIL_KEY, userEmail);
		preferencesManager.setValue(LOGIN_USER_PHONE_KEY, userPhoneNo);
		preferencesManager.setValue(LOGIN_USER_CAR_NO_KEY, userCarNo);
	}
	
	/**
	 * Unlike the String-and-type saveUserInfo, this overload stores value without turning null or
	 * "null" into "".
	 */
	public synchronized void saveUserLoginInfo(String value, UpdateType type){
		preferencesManager = PreferencesManager.getInstance(context);
		switch (type) {
		case USER_NAME:
			preferencesManager.setValue(LOGIN_USER_NAME_KEY, value);
			break;
		case EMAIL:
			preferencesManager.setValue(LOGIN_USER_EMAIL_KEY, value);
			break;
		case MOBILE_NUMBER:
			preferencesManager.setValue(LOGIN_USER_PHONE_KEY, value);
			break;
		// CAR_REG_NO falls into default, which only breaks, so it behaves like the other cases.
		case CAR_REG_NO:
			preferencesManager.setValue(LOGIN_USER_CAR_NO_KEY, value);
		default:
			break;
		}
	}
	public synchronized void saveUserInfo(String value, UpdateType type){
		preferencesManager = PreferencesManager.getInstance(context);
		value = (value == null || value.equalsIgnoreCase("null"))? "": value;
		switch (type) {
		case USER_NAME:
			preferencesManager.setValue(USER_NAME_KEY, value);
			break;
		case MOBILE_NUMBER:
			preferencesManager.setValue(USER_PHONE_KEY, value);
			break;
		case EMAIL:
			preferencesManager.setValue(USER_EMAIL_KEY, value);
			break;
		case CAR_REG_NO:
			preferencesManager.setValue(USER_CAR_NO_KEY, value);
		default:
			break;
		}
	}

	/**
	 * Same as the four-field saveUserInfo, plus socialId, which is stored without null
	 * normalization.
	 */
	public synchronized void saveUserInfo(String userName, String userEmail,String userPhoneNo,String userCarNo,String socialId){
		System.out.println("saveUserInfo"+userName+","+userEmail+","+userPhoneNo+","+userCarNo+","+socialId+",");
		userName = (userName == null || userName.equalsIgnoreCase("null"))? "": userName;
		userEmail = (userEmail == null || userEmail.equalsIgnoreCase("null"))? "": userEmail;
		userPhoneNo = (userPhoneNo == null || userPhoneNo.equalsIgnoreCase("null"))? "": userPhoneNo;
		userCarNo = (userCarNo == null || userCarNo.equalsIgnoreCase("null"))? "": userCarNo;
		preferencesManager = PreferencesManager.getInstance(context);
		preferencesManager.setValue(USER_NAME_KEY, userName);
		preferencesManager.setValue(USER_EMAIL_KEY, userEmail);
		preferencesManager.setValue(USER_PHONE_KEY, userPhoneNo);
		preferencesManager.setValue(USER_CAR_NO_KEY, userCarNo);
		preferencesManager.setValue(SOCIAL_ID_KEY, socialId);
	}
	
	/**
	 * Stores the social login id and the integer social type in place of a car number, and leaves
	 * the login car number key untouched.
	 */
	public synchronized void saveUserLoginInfo(String userName, String userEmail,String userPhoneNo,String socialId,int socialType){
		System.out.println("saveUserLoginInfo : "+userName+","+userEmail+","+userPhoneNo+","+socialId+","+socialType+",");
		userName = (userName == null || userName.equalsIgnoreCase("null"))? "": userName;
		userEmail = (userEmail == null || userEmail.equalsIgnoreCase("null"))? "": userEmail;
		userPhoneNo = (userPhoneNo == null || userPhoneNo.equalsIgnoreCase("null"))? "": userPhoneNo;
		preferencesManager =PreferencesManager.getInstance(context);
		preferencesManager.setValue(LOGIN_USER_NAME_KEY, userName);
		preferencesManager.setValue(LOGIN_USER_EMAIL_KEY, userEmail);
		preferencesManager.setValue(LOGIN_USER_PHONE_KEY, userPhoneNo);
		preferencesManager.setValue(LOGIN_SOCIAL_ID_KEY, socialId);
		preferencesManager.setValue(LOGIN_SOCIAL_TYPE_KEY, socialType);
	}
	
	public synchronized void clearUserLoginInfo(){
		preferencesManager= PreferencesManager.getInstance(context);
		preferencesManager.setValue(LOGIN_USER_NAME_KEY, "");
		preferencesManager.setValue(LOGIN_USER_EMAIL_KEY, "");
		preferencesManager.setValue(LOGIN_USER_PHONE_KEY, "");
		preferencesManager.setValue(LOGIN_SOCIAL_ID_KEY, "");
		preferencesManager.setValue(USER_CAR_NO_KEY, "");
		preferencesManager.setValue(USER_NAME_KEY, "");
		preferencesManager.setValue(USER_EMAIL_KEY, "");
		preferencesManager.setValue(USER_PHONE_KEY, "");
		preferencesManager.setValue(LOGIN_USER_CAR_NO_KEY, "");
		preferencesManager.setValue(JPConstant.MOBILE_NO, "");
		preferencesManager.setValue("USER_ID", "");
		
		
		// Both values are read before clear() so that they survive the wipe and can be written
		// back. The booking counter defaults to "currentDate#0#nextDate#0", two dates each with a
		// count of zero.
		boolean isFirstTime = preferencesManager.getValue(IS_FIRST_TIME_KEY, true);
		String bookingCounter = preferencesManager.getValue(BOOKING_COUNTER_KEY, DateUtil.getCurrentDate()+"#0#"+DateUtil.getNextDate()+"#0");
		
		// Removes every key, including the ones just set to "", so after this call only the two
		// restored keys remain.
		preferencesManager.clear();
		
		preferencesManager.setValue(IS_FIRST_TIME_KEY, isFirstTime);
		preferencesManager.setValue(BOOKING_COUNTER_KEY, bookingCounter);
		
		// Deletes the local table through DatabaseHelper and closes the helper right away.
		DatabaseHelper db = new DatabaseHelper(context);
		db.deleteTable();
		db.closeDB();
		
	}
	
	/**
	 * Returns "" when no login name has been stored, including after clearUserLoginInfo.
	 */
	public synchronized String getUserLoginName(){
		return preferencesManager.getValue(LOGIN_USER_NAME_KEY, "");
	}
	
	public synchronized String getUserName(){
		return preferencesManager.getValue(USER_NAME_KEY, "");
	}
}
