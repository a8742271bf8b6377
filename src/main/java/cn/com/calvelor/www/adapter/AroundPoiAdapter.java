/*
 * A list adapter that shows each PoiInfo's name and address in a row and marks at most one row as
 * selected. The selection is a position index. setNewList replaces both the list and the index,
 * while setNewIndex moves only the marker. Both call notifyDataSetChanged so getView redraws the
 * rows. Rows are recycled through a RecordHolder stored as the view tag.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class AroundPoiAdapter extends BaseAdapter {
    private Context context;
    private List<PoiInfo> poiList;
    /**
     * -1 means no row is marked; getView compares this against each row position.
     */
    private int selectedIndex = -1;

    public AroundPoiAdapter(Context context, List<PoiInfo> poiList) {
        this.context = context;
        this.poiList = poiList;
    }

    @Override
    public int getCount() {
        return this.poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.poiList != null ? poiList.get(position) : null;
    }

    /**
     * The list is kept by reference, not copied, so the caller's later changes show up on the next
     * redraw.
     */
    public void setNewList(List<PoiInfo> poiList, int selectedIndex) {
        this.poiList = poiList;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setNewIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if(convertView==null){
            holder = new RecordHolder();
            // Inflated without a parent; the holder is cached in the tag so recycled rows skip
            // inflation and findViewById.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.mapview_location_poi_lv_item, null);
            holder.ivMLISelected = (ImageView)convertView.findViewById(R.id.ivMLISelected);
            holder.tvMLIPoiName = (TextView)convertView.findViewById(R.id.tvMLIPoiName);
            holder.tvMLIPoiAddress = (TextView)convertView.findViewById(R.id.tvMLIPoiAddress);
            holder.rlMLPIItem = (RelativeLayout)convertView.findViewById(R.id.rlMLPIItem);
            convertView.setTag(holder);
        }else{
            holder = (RecordHolder) convertView.getTag();
        }
        holder.tvMLIPoiName.setText(this.poiList.get(position).name);
        holder.tvMLIPoiAddress.setText(this.poiList.get(position).address);
        // The marker is set both ways because a recycled row may still show it from an earlier
        // position. Example: with selectedIndex 2, only row 2 shows the icon and every other row
        // is GONE.
        if(this.selectedIndex>=0&&this.selectedIndex==position){
            holder.ivMLISelected.setVisibility(View.VISIBLE);
        }else{
            holder.ivMLISelected.setVisibility(View.GONE);
        }
        return convertView;
    }



    public class RecordHolder{
        public TextView tvMLIPoiAddress;
        public TextView tvMLIPoiName;
        public ImageView ivMLISelected;
        public RelativeLayout rlMLPIItem;
    }

}
