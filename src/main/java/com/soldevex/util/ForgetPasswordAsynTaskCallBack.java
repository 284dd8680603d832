package com.soldevex.util;

/**
 * Implemented by the activity that starts ForgetPasswordAsynTask. result is null when isTimedOut.
 */
public interface ForgetPasswordAsynTaskCallBack {
	void onForgetPasswordAsynTaskComplete(String result, boolean isTimedOut);
}
