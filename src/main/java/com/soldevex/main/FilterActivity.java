/*
 * Lets the user choose which kinds of parking the search includes, stored as one bit-mask byte
 * under SEARCH_FILTER in PreferencesManager. Each kind owns one bit (1, 2, 4, 8, 16), and
 * ALL_FILTER is all five together. onCreate loads the mask, mirrors it onto the checkboxes, and
 * from then on each box change sets or clears its bit, updates the All box and saves the mask.
 * Clicking the All box sets the whole mask to zero or to every bit, then flips the boxes to match.
 * The mask is a static field, so it is shared by every instance of the screen.
 */
package com.soldevex.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.soldevex.util.PreferencesManager;
import com.welnetor.R;

public class FilterActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Tracks the All box's state as this code last set it, not as the click has just toggled it.
	 */
	private boolean checkAll;
	private CheckBox chkGen;
	private CheckBox chkBike;
	private CheckBox chkVale;
	private CheckBox chkAll;
	private CheckBox chkRest;
	private CheckBox chkRoad;
	private CheckBox chkSel;
	private CheckBox chkTie;
	
	
	public static final Byte BIKE_FILTER =(byte) 1;
	public static final Byte GERNAL_FILTER = (byte) 2;
	public static final Byte RESTRICTED_FILTER = (byte) 4;
	public static final Byte ROAD_SIDE_FILTER = (byte) 8;
	public static final Byte VALET_FILTER = (byte) 16;
	/**
	 * 1+2+4+8+16 = 31, which fits in a byte.
	 */
	public static final Byte ALL_FILTER = (byte)(BIKE_FILTER+GERNAL_FILTER+RESTRICTED_FILTER+ROAD_SIDE_FILTER+VALET_FILTER);


	/**
	 * Static and loaded lazily: getFilter reads the preferences only while this is null, so a
	 * loaded mask stays for the rest of the process.
	 */
	private static Byte filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSoldeVexActivityView(R.layout. activity_filter, "Filter", true);

		preferencesManager = PreferencesManager.getInstance(this);
		filter = getFilter();
		chkAll =(CheckBox) findViewById(R.id.chkAll);
		chkBike=(CheckBox) findViewById(R.id.chkBike);
		chkGen=(CheckBox) findViewById(R.id.chkGen);
		chkRest=(CheckBox) findViewById(R.id.chkRest);
		chkRoad=(CheckBox) findViewById(R.id.chkRoad);
		chkSel=(CheckBox) findViewById(R.id.chkSel);
		chkTie=(CheckBox) findViewById(R.id.chkTie);
		chkVale=(CheckBox) findViewById(R.id.chkVale);
		
		chkBike.setOnCheckedChangeListener(this);
		chkGen.setOnCheckedChangeListener(this);
		chkRest.setOnCheckedChangeListener(this);
		chkRoad.setOnCheckedChangeListener(this);
		chkVale.setOnCheckedChangeListener(this);
		chkAll.setOnClickListener(this);

		// Listeners are already attached, so each setChecked that changes a box calls
		// onCheckedChanged, which writes back the same bit and saves the mask.
		setFilterOnUi();
		checkAll = chkAll.isChecked();	
	}

	private void setFilterOnUi() {
		// Unboxing and AND test the single bit; a mask of 5 ANDed with 4 gives 4, so the
		// restricted box is checked.
		if((((int)filter)&((int)BIKE_FILTER))==(int)BIKE_FILTER) {
			chkBike.setChecked(true);
		}else{
			chkBike.setChecked(false);
		}

		if((((int)filter)&((int)GERNAL_FILTER))==(int)GERNAL_FILTER) {
			chkGen.setChecked(true);
		}else{
			chkGen.setChecked(false);
		}

		if((((int)filter)&((int)VALET_FILTER))==(int)VALET_FILTER) {
			chkVale.setChecked(true);
		}else{
			chkVale.setChecked(false);
		}

		if((((int)filter)&((int)RESTRICTED_FILTER))==(int)RESTRICTED_FILTER) {
			chkRest.setChecked(true);
		}else{
			chkRest.setChecked(false);
		}

		if((((int)filter)&((int)ROAD_SIDE_FILTER))==(int)ROAD_SIDE_FILTER) {
			chkRoad.setChecked(true);
		}else{
			chkRoad.setChecked(false);
		}

		checkAllFilterSet();
	}

	private void checkAllFilterSet() {
		// The All box is checked only when all five bits are set: 31 passes, while 29 (general
		// cleared) fails.
		if((((int)filter)&((int)ALL_FILTER))==(int)ALL_FILTER) {
			checkAll = true;
			chkAll.setChecked(true);
		}else{
			checkAll = false;
			chkAll.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		preferencesManager = PreferencesManager.getInstance(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chkGen:
			if(isChecked) {
				filter =(byte)(filter|GERNAL_FILTER);
			}else {
				// ~2 is -3 as an int, so ANDing clears only the general bit, for example 31
				// becomes 29, and the cast keeps the result a byte.
				filter =(byte)(filter&~GERNAL_FILTER);
			}
			checkAllFilterSet();
			break;
		case R.id.chkBike:
			if(isChecked) {
				filter =(byte)(filter|BIKE_FILTER);
			}else {
				filter =(byte)(filter&~BIKE_FILTER);
			}
			checkAllFilterSet();
			break;
		case R.id.chkRest:
			if(isChecked) {
				filter =(byte)(filter|RESTRICTED_FILTER);
			}else {
				filter =(byte)(filter&~RESTRICTED_FILTER);
			}
			checkAllFilterSet();
			break;
		case R.id.chkRoad:
			if(isChecked) {
				filter =(byte)(filter|ROAD_SIDE_FILTER);
			}else {
				filter =(byte)(filter&~ROAD_SIDE_FILTER);
			}
			checkAllFilterSet();

			break;
		case R.id.chkVale:
			if(isChecked) {
				filter =(byte)(filter|VALET_FILTER);
			}else {
				filter =(byte)(filter&~VALET_FILTER);
			}
			checkAllFilterSet();

			break;
		}
		saveFilter();
		printFiler();
	}

	/**
	 * Each setChecked that changes a box fires onCheckedChanged, which updates and saves its bit.
	 * chkSel and chkTie have no listener and no bit, so they do not change the mask.
	 */
	private void setCheckedAll(boolean isChecked) {
		chkBike.setChecked(isChecked);
		chkGen.setChecked(isChecked);
		chkRest.setChecked(isChecked);
		chkRoad.setChecked(isChecked);
		chkSel.setChecked(isChecked);
		chkTie.setChecked(isChecked);
		chkVale.setChecked(isChecked);

	}

	public void setFilter() {
		filter = getFilter();
	}

	public void saveFilter(){
		preferencesManager = PreferencesManager.getInstance(this);
		preferencesManager.setValue("SEARCH_FILTER", filter);
	}

	public Byte getFilter(){
		if(filter==null) {
		preferencesManager = PreferencesManager.getInstance(this);
		// When nothing is saved yet, the default is every kind selected.
		filter =(byte) preferencesManager.getValue("SEARCH_FILTER",ALL_FILTER.byteValue());
		}
		return filter;
	}
	
	/**
	 * Prints the names of the set bits and the mask in hex, so 31 prints "1f".
	 */
	public static void printFiler() {
		
		if((((int)filter)&((int)BIKE_FILTER))==(int)BIKE_FILTER) {
			System.out.print("BIKE, ");
		}

		if((((int)filter)&((int)GERNAL_FILTER))==(int)GERNAL_FILTER) {
			System.out.print("GERNAL, ");
		}

		if((((int)filter)&((int)VALET_FILTER))==(int)VALET_FILTER) {
			System.out.print("VALET, ");
		}

		if((((int)filter)&((int)RESTRICTED_FILTER))==(int)RESTRICTED_FILTER) {
			System.out.print("RESTRICTED, ");
		}

		if((((int)filter)&((int)ROAD_SIDE_FILTER))==(int)ROAD_SIDE_FILTER) {
			System.out.print("ROAD SIDE, ");
		}

		if((((int)filter)&((int)ALL_FILTER))==(int)ALL_FILTER) {
			System.out.print("ALL, ");
		}
	
		System.out.println("Filter : "+filter+" : "+Integer.toHexString(filter));

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.chkAll:
			// Uses checkAll rather than chkAll.isChecked(), because the click has already toggled
			// the box. The mask is saved through the onCheckedChanged calls that setCheckedAll
			// triggers, not in this method.
			if(checkAll) {
				filter = ((byte)0);
				checkAll=false;
				setCheckedAll(false);
				chkAll.setChecked(false);
			}else {
				filter = ALL_FILTER;
				checkAll=true;
				setCheckedAll(true);
				chkAll.setChecked(true);
			}
			break;
		}
	}
}
