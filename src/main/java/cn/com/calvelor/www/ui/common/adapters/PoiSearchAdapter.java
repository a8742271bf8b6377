/*
 * Feeds an adapter-backed list view with POI search results, each row showing a name, an address
 * and a chosen flag. setItems replaces the whole backing list and notifies observers. getView
 * reuses rows through a ViewHolder kept in the row's tag and rebinds it to the item at each
 * position.
 */
package cn.com.calvelor.www.ui.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ui.common.activitys.PoiSearchActivity;

import java.util.LinkedList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter{

    private Context context;

    /**
     * setItems copies into this list, so later changes to the caller's list are not seen here.
     */
    private List<PoiSearchActivity.PoiItem> poiList = new LinkedList<>();


    public PoiSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so each call replaces the list rather than appending. A null argument
     * fails at addAll, after the old items are already cleared.
     */
    public void setItems(List<PoiSearchActivity.PoiItem> pois){
        this.poiList.clear();
        this.poiList.addAll(pois);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.poiList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.poiList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the view lookups by id run once
        // per row view.
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_general_poi_search, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        holder.bind(poiList.get(position));
        return convertView;
    }

    private class ViewHolder{

        private ImageView flagView;
        private TextView nameView;
        private TextView addrView;

        private PoiSearchActivity.PoiItem poi;

        private ViewHolder(View v) {
            flagView = (ImageView) v.findViewById(R.id.poi_choose_flag);
            nameView = (TextView) v.findViewById(R.id.poi_name);
            addrView = (TextView) v.findViewById(R.id.poi_addr);
        }

        private void bind(PoiSearchActivity.PoiItem obj){
            poi = obj;

            // A null name or address shows empty text, so a recycled row never keeps the previous
            // item's text.
            nameView.setText(poi.getName()==null?"":poi.getName());
            addrView.setText(poi.getAddress()==null?"":poi.getAddress());

            // INVISIBLE rather than GONE keeps the flag's space, so rows lay out the same whether
            // or not the item is chosen.
            if(poi.isChosen()){
                flagView.setVisibility(View.VISIBLE);
            }else{
                flagView.setVisibility(View.INVISIBLE);
            }

        }
    }
}
