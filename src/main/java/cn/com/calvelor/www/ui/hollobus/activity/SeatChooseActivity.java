/*
 * Shows the seats of a bus as rows of tappable cells and passes seat taps and the confirm tap to
 * the injected presenter. At start-up it reads a serialized SeatChooseData from the "data" extra
 * and hands it to the presenter, which answers through showSchedules with seat groups. Each group
 * becomes a prebuilt SeatRowView holding one SeatView per seat. The adapter keeps the groups and
 * their row views in two parallel lists. showLoading only asks the list to redraw, so every
 * visible seat re-reads its current state.
 */
package cn.com.calvelor.www.ui.hollobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.booking.seat.BusOrderContract;
import cn.com.calvelor.www.booking.seat.SeatSelectPresenter;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.BusSeatBean;
import cn.com.calvelor.www.data.model.SeatBean;
import cn.com.calvelor.www.ui.common.fragments.TitleBarFragment;
import cn.com.calvelor.www.ui.hollobus.SeatChooseData;
import cn.com.calvelor.www.ui.hollobus.SeatGroup;
import cn.com.calvelor.www.ui.hollobus.SeatItem;

import com.fenrovio.uiview.ViewClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SeatChooseActivity extends BaseActivity<SeatSelectPresenter> implements BusOrderContract.SeatChooseView {

    private TitleBarFragment titleBarFragment;
    private SeatAdapter adapter;
    @BindView(R.id.seat_confirm_button)
    TextView confirmBtn;
    @BindView(R.id.seat_list_view)
    ListView seatListView;

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bus_seat_choose_layout;
    }

    @Override
    protected void initEventAndData() {
        titleBarFragment = (TitleBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.seat_choose_title_bar);

        titleBarFragment.setTitle(R.string.hollobus_reserve_ticket_text_9);
        // The header is inflated without a parent and added to the list before the adapter is set,
        // so it scrolls with the seat rows.
        View headView = View.inflate(SeatChooseActivity.this, R.layout.activity_seat_choose_head, null);

        seatListView.addHeaderView(headView);

        adapter = new SeatAdapter();
        seatListView.setAdapter(adapter);

        //拿到上个页面传过来的参数，交给presenter

        Bundle extras = getIntent().getExtras();
        // A missing or wrongly typed "data" extra is skipped silently, so the presenter gets no
        // stations and no rows arrive from it.
        if (extras != null && extras.containsKey("data")) {
            Serializable obj = extras.getSerializable("data");
            if (obj instanceof SeatChooseData) {
                SeatChooseData data = (SeatChooseData) obj;
                mPresenter.confirmStations(data);
            }
        }

    }


    @OnClick(R.id.seat_confirm_button)
    void onClick(View view) {
        mPresenter.requestScheduleDetail();
    }


    @Override
    public void showLoading() {
        // This can run before initEventAndData has created the adapter, hence the null check.
        if (adapter != null) {
            adapter.refresh();
        }
    }


    @Override
    public void showSchedules(List<SeatGroup> bus) {
        adapter.addRows(bus);
    }

    public static void launch(Context context) {
        launchWithBus(context, null);
    }

    /**
     * A null bus starts the screen with no extras at all; otherwise the bean is stored under
     * "bus_seat".
     */
    public static void launchWithBus(Context context, BusSeatBean bus) {
        Intent intent = new Intent(context, SeatChooseActivity.class);
        if (bus != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("bus_seat", bus);
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }


    public static void launchWithData(Context context, SeatChooseData data) {
        // A null context or null data starts nothing.
        if (context == null || data == null) {
            return;
        }
        Intent intent = new Intent(context, SeatChooseActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("data", data);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * rows and rowViews stay index-aligned: addRows appends to both in the same order, and getView
     * looks up the row view by the position that getCount derives from rows.
     */
    private class SeatAdapter extends BaseAdapter {
        private List<SeatGroup> rows;
        private List<SeatRowView> rowViews;

        SeatAdapter() {
            rows = new LinkedList<>();
            rowViews = new ArrayList<>();
        }

        /**
         * New groups are appended after any earlier ones, and a null list changes nothing.
         */
        private void addRows(List<SeatGroup> groups) {
            if (groups != null) {
                rows.addAll(groups);
                for (SeatGroup row : groups) {
                    SeatRowView rowView = new SeatRowView(row);
                    rowViews.add(rowView);
                }

                notifyDataSetChanged();
            }
        }

        private void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored: each position always returns the same prebuilt view,
            // refreshed from its seats' current state.
            SeatRowView row = rowViews.get(position);
            row.updateSeats();

            return row.getView();
        }
    }

    private class SeatRowView {
        private View rowView;
        private TextView rowNumText;
        private SeatGroup row;
        /**
         * The i-th seat of a row goes into the i-th container, so a row can hold at most five
         * seats.
         */
        private int[] containerIds = new int[]{
                R.id.seat_choose_container_a,
                R.id.seat_choose_container_b,
                R.id.seat_choose_container_c,
                R.id.seat_choose_container_d,
                R.id.seat_choose_container_e
        };
        private List<SeatView> seatViews = new LinkedList<>();

        private SeatRowView(SeatGroup row) {
            this.row = row;

            // Four-seat rows use a layout with a row label, shown one-based (a row count of 0
            // displays "1"); rows of any other size use the layout without a label.
            if (row.getSeats().size() == 4) {
                rowView = View.inflate(SeatChooseActivity.this.mContext, R.layout.item_seat_choose_1, null);

                rowNumText = (TextView) rowView.findViewById(R.id.seat_row_num);
                rowNumText.setText(row.getRowCount() + 1 + "");
            } else {
                rowView = View.inflate(SeatChooseActivity.this.mContext, R.layout.item_seat_choose_2, null);
            }


            for (int i = 0; i < row.getSeats().size(); i++) {
                LinearLayout container = (LinearLayout) rowView.findViewById(containerIds[i]);
                SeatView seatView = new SeatView(row.getSeat(i));
                container.addView(seatView.getView());
                seatViews.add(seatView);
            }
        }

        private View getView() {
            return rowView;
        }

        private void updateSeats() {
            for (SeatView seat : seatViews) {
                seat.updateState();
            }
        }
    }


    private class SeatView extends ViewClickListener {
        private SeatItem seat;
        private View rootView;
        private TextView iconView;
        private TextView textView;

        private SeatView(SeatItem seat) {
            this.seat = seat;
            rootView = View.inflate(SeatChooseActivity.this.mContext, R.layout.item_seat_choose, null);
            iconView = (TextView) rootView.findViewById(R.id.seat_choose_col_icon);
            textView = (TextView) rootView.findViewById(R.id.seat_choose_col_text);
        }

        private View getView() {
            return rootView;
        }

        private void updateState() {
            // A seat with no info is made INVISIBLE rather than GONE, so it still takes its slot
            // and the columns stay aligned.
            if (seat.getSeatInfo() == null) {
                rootView.setVisibility(View.INVISIBLE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                SeatBean info = seat.getSeatInfo();
                // The sold check comes before the status checks, so a sold seat is drawn as sold
                // whatever its status is. Status 0 draws a disabled seat; status 1 or 2 draws an
                // open one. Any other status leaves the view as it was last drawn.
                if (seat.isSold()) {
                    textView.setText(R.string.seatchoose_seat_state_text_4);
                    textView.setSelected(true);
                    iconView.setText("");
                    iconView.setEnabled(true);
                    iconView.setSelected(true);
                    rootView.setOnClickListener(this);
                } else if (info.getStatus() == 0) {
                    //不可选的座位
                    textView.setText(R.string.seatchoose_seat_state_text_2);
                    textView.setSelected(false);
                    iconView.setText(R.string.seatchoose_seat_state_text_3);
                    iconView.setEnabled(false);
                    iconView.setSelected(false);
                } else if (info.getStatus() == 1 || info.getStatus() == 2) {
                    textView.setText(R.string.seatchoose_seat_state_text_1);
                    textView.setSelected(false);
                    iconView.setText("");
                    iconView.setEnabled(true);
                    iconView.setSelected(false);
                    rootView.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onViewClick(View v) {
            // A tap on a seat marked sold reaches the presenter only when the seat is null; every
            // other sold seat is ignored.
            if (seat == null || !seat.isSold()) {
                mPresenter.selectLine(seat);
            }
        }
    }
}
