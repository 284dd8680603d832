// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API): a support Fragment with a plain view and one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new FrameLayout(inflater.getContext());
		map.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	public final GoogleMap getMap() {
		return map;
	}
}
