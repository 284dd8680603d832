/*
 * Adds no behaviour: both constructors pass straight to CommonDialog.TimerAdapter, with or without
 * a format string, and everything else is inherited unchanged.
 */
package com.soldevex.obj.wheel;

import android.content.Context;

import com.soldevex.ui.dialog.CommonDialog;

/**
 * The numbers min to max, optionally formatted; the timer dialog's adapter holds the logic.
 */
public class NumericWheelAdapter extends CommonDialog.TimerAdapter {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}
}
