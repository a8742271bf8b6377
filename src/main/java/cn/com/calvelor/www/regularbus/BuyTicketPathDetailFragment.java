/*
 * Shows the route name, date and price of the RegularBus passed in the host activity's intent, and
 * lists the departure stations from its "DepartureList" extra in a spinner. Picking a station
 * hands that Station to the host through setStation, so the host must be BuyTicketActivity and its
 * intent must carry both extras.
 */
package cn.com.calvelor.www.regularbus;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.regularbus.RegularBus;
import cn.com.calvelor.www.models.regularbus.Station;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

//购票路线信息及上车站点选择
public class BuyTicketPathDetailFragment extends Fragment implements AdapterView.OnItemClickListener {
    private TextView pathNameView, dateText, priceText;
    private MaterialBetterSpinner stationSpinner;
    private RegularBus regularBus;
    /**
     * Kept in the same order as the spinner's names, so a spinner position indexes this list
     * directly.
     */
    private List<Station> departureList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_buy_ticket_path_detail, null);
        pathNameView = (TextView) view.findViewById(R.id.pathName);
        stationSpinner = (MaterialBetterSpinner) view.findViewById(R.id.spinner);
        dateText = (TextView) view.findViewById(R.id.dateText);
        priceText = (TextView) view.findViewById(R.id.priceText);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unchecked cast: the "DepartureList" extra must hold a List of Station.
        departureList = (List<Station>) getActivity().getIntent().getSerializableExtra("DepartureList");
        stationSpinner.setOnItemClickListener(this);
        // Names are built in list order, which keeps spinner positions and departureList indices
        // aligned.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_select_station, R.id.name, getStationNames(departureList));
        stationSpinner.setAdapter(adapter);
        regularBus = (RegularBus) getActivity().getIntent().getSerializableExtra("RegularBus");
        pathNameView.setText(regularBus.getName());
        dateText.setText(regularBus.getDeptAtDay());
        // The price is formatted as a float through the cash pattern, with the yuan suffix
        // appended.
        priceText.setText(getString(R.string.pattern_cash_amount, (float) regularBus.getActualPrice()) + getString(R.string.text_yuan));
    }

    private List<String> getStationNames(List<Station> stationList) {
        List<String> names = new ArrayList<>();
        for (Station station : stationList) {
            names.add(station.getName());
        }
        return names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into departureList, which works because the adapter was
        // built from that list in the same order.
        Station station = departureList.get(position);
        ((BuyTicketActivity) getActivity()).setStation(station);
    }
}
