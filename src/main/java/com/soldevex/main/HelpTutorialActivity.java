/*
 * Shows a full-screen help tutorial: three images in a ViewPager, with a circle page indicator
 * bound to it and a cross image that closes the activity. The pages come from getPagerList, one
 * PagerModel per image, in display order.
 */
package com.soldevex.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.soldevex.model.PagerModel;
import com.soldevex.ui.adapter.ViewPagerAdapter;
import com.soldevex.util.CirclePageIndicator;
import com.welnetor.R;

import java.util.ArrayList;

public class HelpTutorialActivity extends BaseActivity {

	private ImageView mCrossBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info);
		
		mCrossBtn=(ImageView) findViewById(R.id.cross_img);
		mCrossBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		ViewPagerAdapter adapter = new ViewPagerAdapter(this,getPagerList());
		pager.setAdapter(adapter);
		// The pager is moved to index 1, the second image, before the indicator is bound; the
		// indicator is then set to index 0.
		pager.setCurrentItem(1);
		circlePageIndicator.setViewPager(pager);
		circlePageIndicator.setCurrentItem(0);
		
	}
	
	/**
	 * Each entry holds one drawable, and list order is page order, so adding a page means adding
	 * another PagerModel here.
	 */
	private ArrayList<PagerModel> getPagerList() {
		ArrayList<PagerModel> pagerList = new ArrayList<PagerModel>();

		PagerModel modelOne = new PagerModel();
		modelOne.setImages(R.drawable.helpbgone);
		pagerList.add(modelOne);

		PagerModel modelTwo = new PagerModel();
		modelTwo.setImages(R.drawable.helpbgtwo);
		pagerList.add(modelTwo);

		PagerModel modelThree = new PagerModel();
		modelThree.setImages(R.drawable.helpbgthree);
		pagerList.add(modelThree);
		
		return pagerList;
	}
}
