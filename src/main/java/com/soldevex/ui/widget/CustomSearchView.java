package com.soldevex.ui.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

/**
 * A SearchView that tells its listeners when its action view expands or collapses.
 */
public class CustomSearchView extends SearchView {

	public interface OnSearchViewCollapsedEventListener {
		void onSearchViewCollapsed();
	}

	public interface OnSearchViewExpandedEventListener {
		void onSearchViewExpanded();
	}

	private OnSearchViewCollapsedEventListener collapsedListener;
	private OnSearchViewExpandedEventListener expandedListener;

	public CustomSearchView(Context context) {
		super(context);
	}

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSearchViewCollapsedEventListener(OnSearchViewCollapsedEventListener listener) {
		collapsedListener = listener;
	}

	public void setOnSearchViewExpandedEventListener(OnSearchViewExpandedEventListener listener) {
		expandedListener = listener;
	}

	@Override
	public void onActionViewExpanded() {
		super.onActionViewExpanded();
		if (expandedListener != null) {
			expandedListener.onSearchViewExpanded();
		}
	}

	@Override
	public void onActionViewCollapsed() {
		super.onActionViewCollapsed();
		if (collapsedListener != null) {
			collapsedListener.onSearchViewCollapsed();
		}
	}
}
