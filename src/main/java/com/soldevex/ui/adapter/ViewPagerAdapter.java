/*
 * Supplies ViewPager pages, each showing an image and a title from one PagerModel. instantiateItem
 * inflates and attaches a page and returns the page view itself as its key, which isViewFromObject
 * matches by identity and destroyItem removes.
 */
package com.soldevex.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.model.PagerModel;
import com.welnetor.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	 private ArrayList<PagerModel> mViewPagerList;
	 private LayoutInflater mInflater;


	public ViewPagerAdapter(Context pContext, ArrayList<PagerModel> pViewPagerList) {
		mViewPagerList = pViewPagerList;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mViewPagerList == null ? 0 : mViewPagerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Inflated without a parent, so the page gets its layout parameters only when addView
		// attaches it to the container.
		View mViewForPager = mInflater.inflate(R.layout.custom_pager_layout, null);
		ImageView mPagerImages = (ImageView) mViewForPager.findViewById(R.id.pagerImage);
		TextView mPagerTitle = (TextView) mViewForPager.findViewById(R.id.pagerTxt);
		if (null != mViewPagerList && mViewPagerList.size() > 0) {
			// The position indexes the list directly, and getCount keeps it inside the list's
			// bounds.
			mPagerImages.setImageResource(mViewPagerList.get(position).getImages());
			mPagerTitle.setText(mViewPagerList.get(position).getLocationNeme());
		}

		((ViewPager) container).addView(mViewForPager, 0);
		return mViewForPager;

	}

	/**
	 * Both methods cast the container, so this adapter must be hosted by a ViewPager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
