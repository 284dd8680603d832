/*
 * Uses the plain centred TextView rows of its base class, since it passes 0 for both resources.
 */
package com.soldevex.obj.wheel;

import android.content.Context;

/**
 * Shows each item's toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null; a null item throws on toString.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
