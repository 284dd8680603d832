package com.soldevex.util;

import android.app.Activity;

/**
 * Sends a changePassword request and hands the reply text and whether the request failed
 * (timed out or no reply) to the activity, which must implement OnChangePasswordCompleteCallBack.
 */
public class ChangePasswordAsynTask extends HttpGetAsynTask {
	private OnChangePasswordCompleteCallBack callBack;

	public ChangePasswordAsynTask(Activity act) {
		super(act, false);
		this.callBack = (OnChangePasswordCompleteCallBack) act;
	}

	@Override
	protected void onResult() {
		callBack.onChangePasswordComplete(result, isTimedOut);
	}
}
