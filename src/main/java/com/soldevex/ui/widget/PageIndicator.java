package com.soldevex.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * Interface for a PageIndicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Refreshes the indicator after the pager's adapter changes. Page events arrive through the
     * inherited OnPageChangeListener methods.
     */
    void notifyDataSetChanged();

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     * <p/>
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
