package com.soldevex.util;

import android.app.Activity;

/**
 * Sends a forgetPassword request and hands the reply text and whether the request failed to the
 * activity, which must implement ForgetPasswordAsynTaskCallBack.
 */
public class ForgetPasswordAsynTask extends HttpGetAsynTask {
	private ForgetPasswordAsynTaskCallBack callBack;

	public ForgetPasswordAsynTask(Activity act) {
		super(act, false);
		this.callBack = (ForgetPasswordAsynTaskCallBack) act;
	}

	@Override
	protected void onResult() {
		callBack.onForgetPasswordAsynTaskComplete(result, isTimedOut);
	}
}
