/*
 * Lists LocationBean results as one-line rows showing name and address. ArrayAdapter stores the
 * items, and a holder cached in each row's tag means each row view is inflated once and then
 * rebound on reuse.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.LocationBean;

/**
 * Search for the point of interest in the adapter
 */

public class PoiSearchedAdapter extends ArrayAdapter<LocationBean> {
    private LayoutInflater inflater;

    public PoiSearchedAdapter(Context context) {
        // Passes 0 as the layout resource because getView inflates its own row layout.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Single source of view
     *
     * @return view
     */
    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        PoiViewHolder holder;
        // A new row gets a holder stored in its tag; a recycled row fetches that holder back and
        // skips the view lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_searched_poi_one_line, parent, false);
            holder = new PoiViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PoiViewHolder) view.getTag();
        }
        holder.bind(getItem(pos));
        return view;
    }

    /**
     * Holds the title and address views of one row
     */
    class PoiViewHolder {
        @InjectView(R.id.text_poi_title)
        TextView poiText;
        @InjectView(R.id.text_poi_address)
        TextView poiAddress;

        public PoiViewHolder(View view) {
            Views.inject(this, view);
        }

        /**
         * Fills the two views from the item's location name and address string.
         */
        public void bind(final LocationBean locationBean) {
            poiText.setText(locationBean.getLocName());
            poiAddress.setText(locationBean.getAddStr());
        }
    }

}
