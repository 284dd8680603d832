/*
 * Receives the server response text and a success flag after a password change.
 */
package com.soldevex.util;

public interface OnChangePasswordCompleteCallBack {
	void onChangePasswordComplete(String response, boolean isSuccess);		// call back method
}
