/*
 * Shows the chosen bus line's code, name and unit price, and a collapsible list of its stations
 * that the user can tap to pick one. The presenter supplies the line and two station lists through
 * showStations. The lists are merged into one ordered run whose first entry is drawn as the start
 * and whose last is drawn as the end. The row views join the stops with vertical line segments.
 * Tapping the header toggles the expandable container, and its expansion progress turns the arrow
 * icon.
 */
package cn.com.calvelor.www.ui.hollobus.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.booking.seat.StationSelectContract;
import cn.com.calvelor.www.booking.seat.StationSelectPresenter;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.anim.AnimationUtil;

import com.fenrovio.uiview.ViewClickListener;
import com.fenrovio.uiview.expandableView.ExpandableLayout;

import java.util.LinkedList;
import java.util.List;

public class ReserveTicketLineInfoFragment extends BaseFragment<StationSelectPresenter> implements StationSelectContract.LineInfoView {

    @BindView(R.id.line_station_anim_container)
    ExpandableLayout animContainer;
    @BindView(R.id.line_station_list_container)
    LinearLayout stationListContainer;
    @BindView(R.id.reserve_ticket_line_name)
    TextView lienNameText;
    @BindView(R.id.reserve_ticket_line_code)
    TextView lineCodeText;
    @BindView(R.id.reserve_ticket_show_line_stations)
    ImageView showLineStations;
    @BindView(R.id.reserve_ticket_info_container)
    LinearLayout ticketInfoContainer;
    @BindView(R.id.reserve_ticket_unit_price)
    TextView unitPriceText;

    private AnimationUtil animUtil;

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bus_reserve_ticket_lineinfo_layout;
    }

    @Override
    protected void initEventAndData() {
        animUtil = new AnimationUtil(mContext);

        animContainer.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {

            @Override
            public void onExpansionUpdate(float expansion) {
                // Only full collapse (0 or below) and full expansion (1 or above) rotate the
                // arrow; values in between leave it unchanged.
                if (expansion <= 0) {
                    animUtil.rotateAnim0(showLineStations, null);
                } else if (expansion >= 1) {
                    animUtil.rotateAnim180(showLineStations, null);
                }
            }
        });
    }


    @OnClick(R.id.line_station_header_container)
    void onClick(View view) {
        if (animContainer.isExpanded()) {
            animContainer.collapse();
        } else {
            animContainer.expand();
        }
    }


    @Override
    public void showStations(LineBean line, List<StationBean> startInfo, List<StationBean> endInfo) {
        bindLineInfo(line);
        bindStations(startInfo, endInfo);
    }

    /**
     * 绑定班车信息
     */
    private void bindLineInfo(LineBean line) {
        if (line == null) {
            return;
        }
        lineCodeText.setText(line.getLineCode());
        lienNameText.setText(line.getLineName());
        String price;
        // An isDiscount value of 1 selects the discount price and any other value selects the
        // normal price; both go through the same format string.
        if (line.getIsDiscount() == 1) {
            price = getString(R.string.hollobus_reserve_ticket_foramt_1,
                    PriceFormatUtils.formatPrice(line.getDiscountPrice()));
        } else {
            price = getString(R.string.hollobus_reserve_ticket_foramt_1,
                    PriceFormatUtils.formatPrice(line.getPrice()));
        }

        unitPriceText.setText(price);
    }

    /**
     * 绑定车站信息
     */
    private void bindStations(List<StationBean> startInfo, List<StationBean> endInfo) {
        //将两个站点的信息都放到这里
        List<StationItem> stations = new LinkedList<>();

        if (startInfo != null && startInfo.size() != 0) {
            for (StationBean bean : startInfo) {
                StationItem item = new StationItem(bean, StationType.pass);
                stations.add(item);
            }
        }

        if (endInfo != null && endInfo.size() != 0) {
            for (StationBean bean : endInfo) {
                StationItem item = new StationItem(bean, StationType.pass);
                stations.add(item);
            }
        }

        // With a single station, it is first set to start and then overwritten to end, because it
        // is both the first and the last entry.
        if (stations.size() > 0) {
            stations.get(0).setType(StationType.start);
            stations.get(stations.size() - 1).setType(StationType.end);
        }

        // Rows are added to the container before binding; they are appended to any rows already
        // there.
        for (int i = 0; i < stations.size(); i++) {
            StationView station = new StationView();
            stationListContainer.addView(station.getView());

            StationItem item = stations.get(i);
            //判断item底部上部需不需要展示竖线
            if (i == 0) {
                station.bind(item.getType(), item, false, true);
            } else if (i == stations.size() - 1) {
                station.bind(item.getType(), item, true, false);
            } else {
                station.bind(item.getType(), item, true, true);
            }
        }
    }

    private enum StationType {
        start, pass, end
    }

    private class StationItem {
        private StationBean station;
        private StationType type;

        private StationItem(StationBean station, StationType type) {
            this.station = station;
            this.type = type;
        }

        public StationBean getStation() {
            return station;
        }

        public void setStation(StationBean station) {
            this.station = station;
        }

        public StationType getType() {
            return type;
        }

        public void setType(StationType type) {
            this.type = type;
        }
    }

    private class StationView extends ViewClickListener {
        private View rootView;
        private View topLine;
        private View bottomLine;
        private ImageView typeIcon;
        private TextView nameText;
        private TextView timeText;
        private StationItem item;

        private StationView() {
            rootView = View.inflate(ReserveTicketLineInfoFragment.this.getContext(),
                    R.layout.item_bus_reserve_ticket_station, null);
            rootView.setOnClickListener(this);
            topLine = rootView.findViewById(R.id.top_vline);
            bottomLine = rootView.findViewById(R.id.bottom_vline);
            typeIcon = (ImageView) rootView.findViewById(R.id.station_type_view);
            nameText = (TextView) rootView.findViewById(R.id.station_name);
            timeText = (TextView) rootView.findViewById(R.id.station_time);
        }

        private View getView() {
            return rootView;
        }

        private void bind(StationType type, StationItem item, boolean topVisible, boolean bottomVisible) {
            this.item = item;

            StationBean info = item.getStation();

            nameText.setText(info.getShortName());

            topLine.setVisibility(topVisible ? View.VISIBLE : View.INVISIBLE);
            bottomLine.setVisibility(bottomVisible ? View.VISIBLE : View.INVISIBLE);

            // Only start and end rows get the dark text and flag icon; pass rows keep the layout's
            // defaults. The item's type decides this, not the type parameter.
            if (item.getType() == StationType.start) {
                nameText.setTextColor(0xFF333333);
                timeText.setTextColor(0xFF333333);
                typeIcon.setBackgroundResource(R.mipmap.ic_depart_flag);
            } else if (item.getType() == StationType.end) {
                nameText.setTextColor(0xFF333333);
                timeText.setTextColor(0xFF333333);
                typeIcon.setBackgroundResource(R.mipmap.ic_dest_flag);
            }
        }

        @Override
        public void onViewClick(View v) {
            // Relies on bind having run, since item is set only there.
            mPresenter.selectStation(item.getStation());
        }
    }
}
