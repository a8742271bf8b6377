/*
 * Shows a list of LocationBean entries with name and address in an AdapterView. It reads straight
 * from the list passed in and caches each row's two TextViews in a CityPoiHolder kept in the
 * view's tag.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.LocationBean;

import java.util.List;

public class SearchPoiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the holder of whichever row getView handled last; each call reassigns it before use.
	 */
	private CityPoiHolder holder;
	private List<LocationBean> locations;

	public SearchPoiAdapter(Context context, List<LocationBean> locations) {
		this.context = context;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn.
		return null != locations ? locations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != locations ? locations.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new CityPoiHolder();
			// Inflated with no parent, so layout_ attributes on the item's root are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mapview_location_poi_lv_item, null);
			holder.tvMLIPoiName = (TextView) convertView
					.findViewById(R.id.tvMLIPoiName);
			holder.tvMLIPoiAddress = (TextView) convertView
					.findViewById(R.id.tvMLIPoiAddress);
			convertView.setTag(holder);
		} else {
			holder = (CityPoiHolder) convertView.getTag();
		}

		// Reads the caller's list directly, so edits to it show up after notifyDataSetChanged.
		LocationBean locationBean = locations.get(position);
		holder.tvMLIPoiName.setText(locationBean.getLocName());
		holder.tvMLIPoiAddress.setText(locationBean.getAddStr());

		return convertView;
	}

	public class CityPoiHolder {
		public TextView tvMLIPoiName;
		public TextView tvMLIPoiAddress;
	}

}
