package com.soldevex.util;

import android.support.v4.view.ViewPager;

/**
 * An indicator kept in step with a ViewPager. As an OnPageChangeListener it receives page scroll
 * and selection events, and it can pass them on to a listener set through setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the listener for page change events.
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * This <b>must</b> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).
     *
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();
}
