/*
 * Activity must implement this; the reservation task casts it and delivers results.
 */
package com.soldevex.util;

import java.util.ArrayList;

public interface OnAdminDetailTaskCompelte {

	public void onBackgroungTaskCompelet(ArrayList<Object> dataList, int count);
}
