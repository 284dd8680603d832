/*
 * Reads the running Android release name from Build.VERSION.
 */
package com.soldevex.util;

import android.os.Build;

public class Utility {

	/**
	 * The Android release the app runs on, for example "5.1".
	 */
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}
}
