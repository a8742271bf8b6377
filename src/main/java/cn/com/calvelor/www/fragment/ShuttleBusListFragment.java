/*
 * Shows shuttle lines in a pull-to-refresh list and turns taps into numbered actions for an
 * OnActionListener. Rows are filled only through the event bus: the fragment registers in
 * onCreate, and a ShuttleLineList event fills the adapter, whether it is posted here from
 * presenter data or elsewhere after a refresh. Ticket-used events change one row's status, while
 * checked-ticket and payment events reload the list. Codes sent to the listener are 1 for a row
 * tap, 2 and 4 for the action button depending on status, and 3 for a pull-to-refresh after the
 * first load.
 */
package cn.com.calvelor.www.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.event.CheckedTicketEvent;
import cn.com.calvelor.www.event.ShuttleTicketUsedEvent;
import cn.com.calvelor.www.features.events.PaymentEvent;
import cn.com.calvelor.www.interfaces.OnActionListener;
import cn.com.calvelor.www.interfaces.ShuttleActionListener;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleLineList;
import cn.com.calvelor.www.presenter.ShuttlePresenter;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 班车列表
 */
public class ShuttleBusListFragment extends NormenexScrollableFragment implements ShuttleActionListener {

    private OnActionListener     actionListener;
    private CustomRefreshRecyclerview recyclerView;
    // 列表适配器
    private ShuttleLineAdapter   adapter;
    private Resources            resources;

    /**
     * Stays true until the first ShuttleLineList arrives; while it is true, a pull-to-refresh does
     * not notify the listener.
     */
    private boolean firstLoad = true;

    private int pageIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the @Subscribe handlers below receive events only
        // between these two calls.
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_shttule_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ShuttleLineAdapter();
        resources = getResources();
        recyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);
        recyclerView.setAdapter(adapter);
        initRecyclerViewParam(recyclerView,adapter,this,this);
        hideLoadmore();

        // The refresh view's empty view must contain a TextView with id empty_view; its colour and
        // text are set once here.
        TextView emptyAlertView = (TextView) recyclerView.getEmptyView().findViewById(R.id.empty_view);
        emptyAlertView.setTextColor(resources.getColor(R.color.text4));
        emptyAlertView.setText(resources.getString(R.string.label_text_42));

        // Runs after adapter and recyclerView are assigned, because the list event it may post is
        // handled by code that uses both.
        initStoreHouseHeader();
    }

    /**
     * A non-null list from the presenter, even an empty one, is wrapped and posted so it goes
     * through the same handler as fresh data; only null falls back to onRefresh.
     */
    private void initStoreHouseHeader() {
        ShuttlePresenter shuttlePresenter = new ShuttlePresenter(getActivity());
        List<ShuttleLine> data = shuttlePresenter.queryShuttleLines();
        if (null != data) {
            ShuttleLineList lineList = new ShuttleLineList();
            lineList.setLines(data);
            getEventBus().post(lineList);
        } else {
            onRefresh();
        }
    }

    @Subscribe
    public void onEvent(ShuttleTicketUsedEvent event) {
        // Only status 2 is handled: the first line with the same id is set back to status 0, so
        // its button shows the buy label again, and the loop stops there.
        if (adapter != null && event.getStatus() == 2) {
            for (ShuttleLine line : adapter.getLines()) {
                if (event.getLineId().equals(line.getLineId())) {
                    line.setStatus(0);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onCheckedTicketEvent(CheckedTicketEvent event) {
        // Only events typed "shuttle" reload; isAdded keeps the reload from running while the
        // fragment is detached and has no activity for the presenter.
        if ("shuttle".equals(event.getType())) {
            try {
                if (isAdded()) {
                    initStoreHouseHeader();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // The first load comes from initStoreHouseHeader, so pulling asks the listener for a
        // reload (code 3) only after one list has been shown.
        if (actionListener != null && !firstLoad) {
            actionListener.onAction(3, null);
        }
    }

    @Override
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Left empty because the fragment registers and unregisters itself through getEventBus in
     * onCreate and onDestroy.
     */
    @Override
    public void registerEventBus(EventBus eventBus) {
    }

    @Override
    public void unregisterEventBus(EventBus eventBus) {
    }

    @Subscribe
    public void onEvent(ShuttleLineList lineList) {
        // The refresh indicator is ended and firstLoad cleared even when the event carries no
        // lines; only a non-null list replaces the rows and turns load-more off.
        loadComplete();
        firstLoad = false;

        if (lineList != null && lineList.getLines() != null) {
            adapter.setLines(lineList.getLines());
            recyclerView.disableLoadmore();
        }
    }

    @Subscribe
    public void onEvent(PaymentEvent paymentEvent) {
        // Any payment event triggers a full refresh of the list.
        onRefresh();
    }

    /**
     * Keeps its own list, copied from each posted list; the header hooks return -1 and null and
     * bind nothing.
     */
    class ShuttleLineAdapter extends RefreshViewAdapter {

        private List<ShuttleLine> lines = new ArrayList<>();

        private ShuttleLineAdapter() {
        }

        /**
         * Null input leaves the current rows unchanged; otherwise the rows are replaced, e.g. 5
         * shown rows then a list of 3 gives 3 rows.
         */
        private void setLines(List<ShuttleLine> lines1) {
            if (lines1 != null) {
                lines.clear();
                lines.addAll(lines1);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the live backing list, so status changes made through it show after
         * notifyDataSetChanged, as the ticket-used handler relies on.
         */
        private List<ShuttleLine> getLines() {
            return this.lines;
        }

        @Override
        public long generateHeaderId(int i) {
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            return lines.size();
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            View view = View.inflate(getActivity(), R.layout.item_shuttle_bus_list, null);
            ViewHolder holder = new ViewHolder(view);
            // The holder is also kept as the row view's tag.
            view.setTag(holder);
            return holder;
        }

        @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Positions at or past the line count are skipped without binding.
            if (position < lines.size()) {
                ViewHolder vh = (ViewHolder) holder;
                ShuttleLine line = lines.get(position);
                vh.bindLine(line);
            }
        }
    }

    /**
     * Keeps the last bound line so a click can report it; the row container and the action button
     * both send clicks to onClick.
     */
    class ViewHolder extends RefreshRecyclerviewViewHolder implements View.OnClickListener {

        private ShuttleLine shuttleLine;

        @InjectView(R.id.item_container)
        View itemContainer;
        @InjectView(R.id.bus_number)
        TextView busNumberText;

        @InjectView(R.id.path_name)
        TextView pathNameText;

        @InjectView(R.id.business_time)
        TextView businessTimeText;

        @InjectView(R.id.next_round_time)
        TextView nextRoundTimeText;

        @InjectView(R.id.interval_time)
        TextView intervalTimeText;

        @InjectView(R.id.ticket_price)
        TextView ticketPriceText;

        @InjectView(R.id.action_button)
        TextView actionButton;

        ViewHolder(View view) {
            super(view);
            // Must come before the listeners are set, since it is what fills actionButton and
            // itemContainer.
            Views.inject(this, view);
            actionButton.setOnClickListener(this);
            itemContainer.setOnClickListener(this);
        }

        private void bindLine(ShuttleLine line) {
            shuttleLine = line;
            busNumberText.setText(line.getLineCode());
            pathNameText.setText(line.getLineName());
            // Business hour and interval are appended to a label, while the next time is formatted
            // into label_text_1, with shuttle_unknown shown when it is empty.
            businessTimeText.setText(resources.getString(R.string.label_text_0) + line
                .getBusinessHour());
            nextRoundTimeText.setText(resources.getString(R.string.label_text_1, TextUtils.isEmpty(line
                .getNextTime()) ? getString(R.string.shuttle_unknown) : line
                .getNextTime()));
            intervalTimeText.setText(resources.getString(R.string.label_text_2) + line
                .getIntervalTime());
            ticketPriceText.setText(NormenexStringUtils.formatPrice(getActivity(),R.string.price_pattern,line.getPrice()));
            // Re-enabled first because a recycled holder may still be disabled from a status 3
            // line; statuses outside 0 to 3 keep the previous line's text and background.
            actionButton.setEnabled(true);
            int status = line.getStatus();
            switch (status) {
                case 0:
                    actionButton.setText(resources.getString(R.string.reserve_buy));
                    actionButton.setBackgroundResource(R.drawable.btn_rect_red);
                    break;
                case 1:
                    actionButton.setText(resources.getString(R.string.show_ticket_text));
                    actionButton.setBackgroundResource(R.drawable.btn_rect_orange);
                    break;
                case 2:
                    actionButton.setText(resources.getString(R.string.full_text));
                    actionButton.setBackgroundResource(R.drawable.btn_rect_orange);
                    break;
                case 3:
                    actionButton.setText(resources.getString(R.string.label_text_7));
                    actionButton.setBackgroundResource(R.drawable.btn_rect_red);
                    actionButton.setEnabled(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing without a listener; the button sends 2 for status 0 and 4 for
            // status 1, while statuses 2 and 3 send nothing.
            if (actionListener != null) {
                switch (v.getId()) {
                    case R.id.item_container:
                        actionListener.onAction(1, shuttleLine);
                        break;
                    case R.id.action_button:
                        if (shuttleLine.getStatus() == 0) {
                            actionListener.onAction(2, shuttleLine);
                        } else if (1 == shuttleLine.getStatus()) {
                            actionListener.onAction(4, shuttleLine);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
