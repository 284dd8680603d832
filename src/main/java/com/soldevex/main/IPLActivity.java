/*
 * Shows a static page: activity_ipl inside BaseActivity's frame, with a tab-indented title like
 * the other screens.
 */
package com.soldevex.main;

import android.os.Bundle;

import com.welnetor.R;

/**
 * The "IPL 2015" page of the drawer.
 */
public class IPLActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout.activity_ipl, "\tIPL 2015", true);
	}
}
