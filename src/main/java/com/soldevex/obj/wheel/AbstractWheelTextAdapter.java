/*
 * Subclasses supply getItemsCount and getItemText; getItem and getEmptyItem both go through row,
 * which builds a view only when none is cached and otherwise just replaces its text.
 */
package com.soldevex.obj.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose rows show getItemText(index). Rows are inflated from itemResource, with the
 * text set on its itemTextResource child (or on the row itself when that is 0); with itemResource 0
 * each row is a plain centred TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private final DataSetObservable observers = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes give null, so the caller falls back to getEmptyItem for them.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return row(cachedView, parent, getItemText(index));
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// Empty rows, used past the ends of a non-cyclic wheel, share the same layout with blank
		// text so their height matches the others.
		return row(cachedView, parent, "");
	}

	private View row(View view, ViewGroup parent, CharSequence text) {
		// A recycled view is assumed to come from this adapter's own layout, since only its text
		// is replaced.
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				// setTextSize with a plain number is in scaled pixels, so rows grow with the
				// user's font setting; the padding is in raw pixels.
				textView.setTextSize(24);
				textView.setPadding(0, 8, 0, 8);
				view = textView;
			}
		}
		// With itemTextResource 0 the row itself must be a TextView, or this cast throws.
		TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		textView.setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
