/*
 * A stateless static helper that needs only an activity and works whether or not any view has
 * focus.
 */
package com.soldevex.main.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUiHider {

	/**
	 * Hides the soft keyboard from the activity's focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Any view of the window carries the token hideSoftInputFromWindow needs.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
