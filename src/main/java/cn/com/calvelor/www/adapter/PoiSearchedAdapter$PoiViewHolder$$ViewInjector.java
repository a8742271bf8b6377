/*
 * Copies the title and address TextViews of a POI row into a PoiSearchedAdapter.PoiViewHolder by
 * id through the finder; reset sets both back to null.
 */
package cn.com.calvelor.www.adapter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Fill the view nesting adapter
 */
public class PoiSearchedAdapter$PoiViewHolder$$ViewInjector {

	public static void inject(Views.Finder finder, final PoiSearchedAdapter.PoiViewHolder target, Object source) {
		target.poiText = (TextView) finder.findById(source, R.id.text_poi_title);
		target.poiAddress = (TextView) finder.findById(source, R.id.text_poi_address);
	}

	public static void reset(PoiSearchedAdapter.PoiViewHolder target) {
		target.poiText = null;
		target.poiAddress = null;
	}
}
