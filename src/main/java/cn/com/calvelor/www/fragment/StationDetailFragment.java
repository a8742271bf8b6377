/*
 * Lists a route's stations as a vertical timeline and opens a station map when a row is tapped.
 * setStations hands the list to StationList, which inflates one row per station into
 * depart_container. StationRow fills each row's name, arrival time, type icon and connector lines.
 * setStations must come after onViewCreated, because stationList is created there. A tap starts
 * StationMapActivity with the tapped index and the whole station list.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.StationMapActivity;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.model.Station;

import java.io.Serializable;
import java.util.List;

public class StationDetailFragment extends NormenexFragment {
    /**
     * 站点列表
     */
    private StationList stationList;

    public static StationDetailFragment newInstance() {
        return new StationDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_station_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        stationList = new StationList((LinearLayout) view.findViewById(R.id.depart_container));
    }

    public void setStations(List<Station> stations) {
        // Rows are added to the container without clearing it first, so calling this twice lists
        // the stations twice.
        stationList.showStations(stations);
    }

    class StationList implements View.OnClickListener {
        private LinearLayout container;
        private List<Station> stations;

        private StationList(LinearLayout container) {
            this.container = container;
        }

        /**
         * The list is stored before the check. For null or empty input it is stored, but no rows
         * are added.
         */
        private void showStations(List<Station> stations) {
            this.stations = stations;
            if (this.stations == null || this.stations.size() <= 0) {
                return;
            }
            int count = stations.size();
            for (int index = 0; index < count; index++) {
                Station station = stations.get(index);
                View view = View.inflate(getActivity(), R.layout.item_station_view, null);

                StationRow row;
                // isFirst is true for every row, so every top line shows. Only the last row gets
                // isLast false. With 3 stations, rows 0 and 1 show their bottom line, while row
                // 2's bottom line is INVISIBLE.
                if (index == count - 1) {
                    row = new StationRow(view, station, true, false);
                } else {
                    row = new StationRow(view, station, true, true);
                }
                view.setOnClickListener(this);
                // onClick reads this index tag to tell the map which station was tapped.
                view.setTag(index);

                row.bindRow();
                //add
                container.addView(view);
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), StationMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", (Integer) v.getTag());
            // The cast needs the list given to setStations to be Serializable (ArrayList is);
            // otherwise it throws ClassCastException.
            bundle.putSerializable("stations", (Serializable) stations);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    class StationRow {
        private View rowView;
        private boolean isFirst;
        private boolean isLast;
        private Station station;
        private View topLine;
        private View bottomLine;
        private TextView nameText;
        private TextView timeText;
        private ImageView typeIcon;

        private StationRow(View rowView, Station station, boolean isFirst, boolean isLast) {
            this.rowView = rowView;
            this.station = station;
            this.isFirst = isFirst;
            this.isLast = isLast;
        }

        /**
         * Looks up the child views, then applies the flags. INVISIBLE keeps the bottom line's
         * space in the layout, while GONE removes the top line's space.
         */
        private void bindRow() {
            topLine = rowView.findViewById(R.id.line_0);
            bottomLine = rowView.findViewById(R.id.line_1);
            nameText = (TextView) rowView.findViewById(R.id.station_name);
            timeText = (TextView) rowView.findViewById(R.id.station_time);
            typeIcon = (ImageView) rowView.findViewById(R.id.station_type);

            if (isFirst) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
            }

            if (isLast) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.INVISIBLE);
            }

            // Type 0 gets the departure icon; every other type gets the destination icon.
            if (station.getType() == 0) {
                typeIcon.setBackgroundResource(R.drawable.ic_depart);
            } else {
                typeIcon.setBackgroundResource(R.drawable.ic_dest);
            }
            nameText.setText(station.getShortName());
            // line_detail_arrive_time must contain a format placeholder that fits the type
            // returned by getArrivedAt, or String.format throws.
            timeText.setText(String.format((getActivity().getString(R.string.line_detail_arrive_time)), station.getArrivedAt()));
        }
    }
}
