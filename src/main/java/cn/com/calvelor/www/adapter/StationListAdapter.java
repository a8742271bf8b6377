/*
 * Lists a line's stations in a RecyclerView, each row showing the short name, the arrival time and
 * a departure or destination icon. Tapping a row opens StationMapActivity with the tapped position
 * and the whole station list. The last row's connector line gets the background color while the
 * others get color4, so the line stops after the final station.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.StationMapActivity;
import cn.com.calvelor.www.model.Station;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.ViewHolder> {

    private Context context;
    private List<Station> stations;

    /**
     * Keeps the caller's list without copying; setStationList and clear then change that same
     * list.
     */
    public StationListAdapter(Context context, List<Station> stations) {
        this.context = context;
        this.stations = stations;
    }

    /**
     * Starts with an empty list of its own, to be filled through setStationList.
     */
    public StationListAdapter(Context context) {
        this.context = context;
        stations = new ArrayList<Station>();
    }

    public void setStationList(List<Station> stationList) {
        // Null or empty input is ignored, so the current stations stay shown instead of being
        // cleared.
        if(stationList == null || stationList.size() == 0) {
            return;
        }
        stations.clear();
        stations.addAll(stationList);
        notifyDataSetChanged();
    }

    @Override
    public StationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个ViewHolder
        View singleItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_line_detail, parent, false);
        ViewHolder holder = new ViewHolder(singleItem);
        return holder;
    }

    @Override
    public void onBindViewHolder(StationListAdapter.ViewHolder holder, final int position) {
        final Station station = stations.get(position);
        holder.stationNameView.setText(station.getShortName());
        // Arrival time is formatted into the line_detail_arrive_time string resource.
        holder.stationTimeView.setText(String.format(context.getString(R.string.line_detail_arrive_time), station.getArrivedAt()));
        // Type 0 gets the departure icon; any other value gets the destination icon.
        if (station.getType() == 0) {
            holder.stationTypeView.setBackgroundResource(R.drawable.ic_depart);
        } else {
            holder.stationTypeView.setBackgroundResource(R.drawable.ic_dest);
        }

        // The listener captures the bound position and rebinding replaces it, so a recycled row
        // opens its current station.
        holder.stationItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStaionMap(position);
            }
        });

        // Example: with three stations only position 2 hides its line, while positions 0 and 1
        // show it.
        if (position == stations.size() - 1) {
            holder.setVisable(false);
        } else {
            holder.setVisable(true);
        }

    }

    /**
     * Does nothing while the list is empty; otherwise the map screen receives the tapped position
     * and the full list.
     */
    public void goToStaionMap(int position) {
        if (null != stations && stations.size() > 0) {
            Intent intent = new Intent(context, StationMapActivity.class);
            //传递数据 ,备注：stations传递时所有对象类都要去实现序列化(Serializable)
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            // The list is stored as a Serializable, so the list object and every Station in it
            // must be serializable.
            bundle.putSerializable("stations", (Serializable) stations);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Only redraws; call it after clear or any other direct change to the list.
     */
    public void resetData() {
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the view; call resetData afterwards.
     */
    public void clear() {
        stations.clear();
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stationNameView;
        public TextView stationTimeView;
        public ImageView stationTypeView;
        public LinearLayout stationItemLayout;
        public View lineVisableView;

        public ViewHolder(View v) {
            super(v);
            stationNameView = (TextView) v.findViewById(R.id.station_name);
            stationTimeView = (TextView) v.findViewById(R.id.station_time);
            stationTypeView = (ImageView) v.findViewById(R.id.station_type);
            stationItemLayout = (LinearLayout) v.findViewById(R.id.station_item);
            lineVisableView = v.findViewById(R.id.line_1);
        }

        /**
         * true gives the connector line color4, false gives it bg_color.
         */
        public void setVisable(boolean needVisable) {
            if (needVisable) {
                lineVisableView.setBackgroundResource(R.color.color4);
            } else {
                lineVisableView.setBackgroundResource(R.color.bg_color);
            }
        }


    }
}
