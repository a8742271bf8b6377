// Stand-in for the AMap 2D map SDK: a platform Fragment whose view is a stand-in MapView.
package com.amap.api.maps2d;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private AMap map;
	private MapView mapView;

	public static MapFragment newInstance(AMapOptions options) {
		MapFragment fragment = new MapFragment();
		fragment.map = new AMap(options);
		return fragment;
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(null);
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity(), getMap());
		mapView.onCreate(savedInstanceState);
		return mapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView.onDestroy();
	}
}
