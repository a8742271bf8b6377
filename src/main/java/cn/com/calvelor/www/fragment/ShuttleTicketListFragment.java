/*
 * Shows the user's shuttle tickets in a pull-to-refresh list with paging and actions on each row.
 * refreshData asks the server when there is no account. Otherwise it first shows usable shuttle
 * vouchers stored on the device and falls back to the server when there are none. A pull refresh
 * (mode 0, cursor 0) and loadMore (mode 1, current cursor) both go through requestTickets. Its
 * callback replaces or appends the adapter's list, toggles the empty view and moves cursorId to
 * the last ticket received. ItemHolder handles the three taps on a row: show the ticket, refund
 * it, or open the map of its line.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileItemActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.event.ShuttleActionEvent;
import cn.com.calvelor.www.features.DisplayShuttleTicket;
import cn.com.calvelor.www.features.RefundShuttle;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.ShuttleTicketList;
import cn.com.calvelor.www.model.Voucher;
import cn.com.calvelor.www.presenter.ShuttlePresenter;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import com.litesuits.common.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 电子车票列表
 */
public class ShuttleTicketListFragment extends NormenexScrollableFragment {

    private Resources resources;
    private CustomRefreshRecyclerview recyclerView;
    /**
     * Created in onCreate and again in onViewCreated; the instance attached to recyclerView is the
     * one created in onViewCreated.
     */
    private ShuttleTicketAdapter adapter;
    /**
     * Lives as long as the fragment, not the view: created in onCreate and released in onDestroy.
     * Each tap on the show button replaces its check listener.
     */
    private DisplayShuttleTicket ticketDisplay;
    /**
     * Stays true until the first server response with a ticket list is handled. While it is true,
     * loadMore does nothing, and refreshData sets it back to true.
     */
    private boolean initialLoad = true;//init load
    /**
     * Cursor of the last ticket received. It is reset to 0 on a pull refresh and moved forward
     * after each non-empty response, so the next append request continues after it.
     */
    private long cursorId;
    private long maxCursorId;
    /**
     * 0 replaces the list with the response and 1 appends to it. It is set before each request and
     * captured when the request is sent.
     */
    private int loadMode;
    private View emptyView;

    //page
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        adapter = new ShuttleTicketAdapter();
        // The cast throws ClassCastException if the host activity is not a NormenexActivity.
        ticketDisplay = new DisplayShuttleTicket((NormenexActivity) getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied here.
        return View.inflate(getActivity(), R.layout.fragment_contract_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);
        // Must run after recyclerView is assigned, since it reads the empty view from it.
        initStoreHouseHeader();
        adapter = new ShuttleTicketAdapter();
        recyclerView.setAdapter(adapter);
        initRecyclerViewParam(recyclerView, adapter, this, this);
        recyclerView.setRecylerViewBackgroundResources(R.drawable.bg_contract_list);
        // Fills the list straight away; refreshData chooses between local vouchers and a server
        // request.
        refreshData();
    }

    //empty view
    private void initStoreHouseHeader() {
        // Wires the empty-state button to open the shuttle line list route and then finish this
        // activity, so going back does not return to the empty ticket list.
        emptyView = recyclerView.getEmptyView();
        TextView actionBtn = (TextView) emptyView.findViewById(R.id.action_btn_view);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewRoutable.viewRoutable(getActivity(), "shuttle_line_list");
                getActivity().finish();
            }
        });
    }


    /**
     * Resets to a first-load state before filling the list: load-more is disabled and initialLoad
     * is set, so loadMore ignores calls until a server response arrives. With no account it
     * requests from the server through onRefresh; otherwise it tries local data first.
     */
    public void refreshData() {
        // Ends any pull still in progress on the inherited list before starting over.
        mRecycleView.mPtrFrameLayout.refreshComplete();
        isNeedRefresh = true;
        initialLoad = true;
        recyclerView.setRefreshOnStart(false);
        recyclerView.disableLoadmore();
        if (null == getAccountManager().getAccount()) {
            onRefresh();
        } else {
            refreshFromLocal();
        }
    }

    /**
     * Reads the usable shuttle vouchers. A null or empty result falls back to onRefresh. Otherwise
     * the list is replaced with no server call and no change to the empty view, so initialLoad
     * stays true.
     */
    private void refreshFromLocal() {
        //Local
        VoucherRecorder recorder = new VoucherRecorder(getActivity());
        List<Voucher> vouchers = recorder.findVouchers(VoucherRecorder.Category.CATEGORY_SHUTTLE, VoucherRecorder.Status.USABLE);
        List<ShuttleTicket> tickets = null;
        if (vouchers != null && vouchers.size() != 0) {
            tickets = new ArrayList<>();
            for (Voucher voucher : vouchers) {
                // Each voucher in this category must really be a ShuttleTicket, or the cast throws
                // ClassCastException.
                tickets.add((ShuttleTicket) voucher);
            }
        }

        if (null == tickets) {
            onRefresh();
        } else {
            adapter.replaceTickets(tickets);//replace
        }
    }

    @Override
    public void onDestroyView() {
        //unregister event bus
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super because ticketDisplay belongs to the fragment's lifetime rather than
        // the view's.
        ticketDisplay.destroy();
    }


    //**********************************http request**********************************

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull starts from cursor 0 in replace mode, so the response replaces the whole list
        // rather than being added to it.
        cursorId = 0;
        loadMode = 0;
        requestTickets();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Blocks appending until a first page has been handled, so an append can't run ahead of
        // the first load.
        if (initialLoad) {
            return;
        }
        // cursorId is left as the last response set it, so the server continues after the last
        // ticket shown.
        loadMode = 1;
        requestTickets();
    }

    private void requestTickets() {
        NormenexApplication application = (NormenexApplication) getActivity().getApplicationContext();
        // Reason for the copy: if a loadMore sets loadMode to 1 while a pull refresh is still in
        // flight, the refresh's response must still replace the list, not append to it.
        final int requestMode = loadMode;

        // Nothing in this class changes pageNumber, so it is sent as 1 each time; paging moves
        // forward through cursorId.
        application.getContractManager().getShuttleTickets(cursorId, maxCursorId, loadMode, pageNumber, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attach, NormenexError error) {
                handleTickets((ShuttleTicketList) response, attach, error);
            }

            public void handleTickets(ShuttleTicketList response, AttachData attach, NormenexError error) {
                // Runs before the null check, so the refresh or load-more indicator stops even
                // when the response is missing.
                loadComplete();//load more complete

                // A null response or ticket list leaves the adapter, empty view, cursor and
                // initialLoad unchanged. If this was the first load, loadMore stays blocked.
                if (response == null || response.getShuttleTickets() == null) {
                    return;
                }

                List<ShuttleTicket> tickets = response.getShuttleTickets();

                // The mode captured when the request was sent decides how this response is merged.
                if (requestMode == 0) {//clear model
                    adapter.replaceTickets(tickets);
                } else {//append
                    adapter.appendTickets(tickets);
                }

                // Checks the adapter's total after merging, so an empty appended page does not
                // show the empty view while earlier tickets are still listed.
                if (adapter.getAdapterItemCount() == 0) {//empty
                    //show empty view
                    recyclerView.showAbleEmptyView(true);
                } else {
                    //unshow
                    recyclerView.showAbleEmptyView(false);
                }

                // An empty page keeps the previous cursor. For example, after a page whose last
                // ticket has cursor 57, the next loadMore asks again from 57.
                if (tickets.size() != 0) {
                    cursorId = tickets.get(tickets.size() - 1).getCursorId();
                }
                initialLoad = false;
            }
        });
    }


    //*******************************Adapter**************************************

    class ShuttleTicketAdapter extends RefreshViewAdapter {
        /**
         * The adapter owns this list. Incoming lists are copied into it, so later changes to a
         * response list do not change the rows.
         */
        private List<ShuttleTicket> tickets = new ArrayList<>();

        private void replaceTickets(List<ShuttleTicket> tickets) {
            this.tickets.clear();
            this.tickets.addAll(tickets);
            notifyDataSetChanged();
        }

        private void appendTickets(List<ShuttleTicket> tickets) {
            this.tickets.addAll(tickets);
            notifyDataSetChanged();
        }

        /**
         * Removes every ticket whose contract id equals contractId; the iterator allows removal
         * while looping. contractId must not be null, since equals is called on it. Tickets with a
         * null contract id are never removed.
         */
        private void removeTicketsByContract(String contractId) {
            Iterator<ShuttleTicket> iterator = tickets.iterator();
            while (iterator.hasNext()) {
                if (contractId.equals(iterator.next().getContractId())) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getAdapterItemCount() {
            return tickets.size();
        }

        /**
         * No section headers are used: the header id is always -1 and no header holder is created.
         */
        @Override
        public long generateHeaderId(int i) {
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        }


        @Override
        public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            // Inflated without a parent, like the fragment's own layout.
            View rowView = View.inflate(getActivity(), R.layout.item_shuttle_contract_view, null);
            ItemHolder holder = new ItemHolder(rowView);
            rowView.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Positions at or past the ticket count are left unbound instead of throwing
            // IndexOutOfBoundsException.
            if (position < tickets.size()) {//valid
                ItemHolder holder = (ItemHolder) viewHolder;
                ShuttleTicket ticket = tickets.get(position);
                holder.bindTicket(ticket);
            }
        }
    }

    //**************************************Item Holder**************************************
    class ItemHolder extends RefreshRecyclerviewViewHolder implements View.OnClickListener {
        @InjectView(R.id.shuttle_serial_number)
        TextView lineCodeText;
        @InjectView(R.id.shuttle_path_name)
        TextView lineNameText;
        @InjectView(R.id.depart_date_time)
        TextView departDateText;
        @InjectView(R.id.buy_date_time)
        TextView buyDateText;
        /**
         * Hidden by the constructor and shown by bindTicket only for tickets with status 1.
         */
        @InjectView(R.id.shuttle_btn_two)
        TextView refundTicketBtn;
        @InjectView(R.id.shuttle_btn_three)
        TextView showTicketBtn;
        @InjectView(R.id.shuttle_content_view)
        View contentView;

        /**
         * The ticket of the current row, replaced on each bind. All three tap actions work on it.
         */
        private ShuttleTicket boundTicket;

        /**
         * Listeners are set once here, and all three taps are sent to onClick.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            // Must run before the lines below, which would otherwise use null fields.
            Views.inject(this, itemView);
            refundTicketBtn.setVisibility(View.GONE);
            refundTicketBtn.setOnClickListener(this);
            showTicketBtn.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }

        public void bindTicket(ShuttleTicket ticket) {
            this.boundTicket = ticket;
            lineCodeText.setText(ticket.getLineCode());
            lineNameText.setText(ticket.getLineName());
            departDateText.setText(ticket.getBusinessHour());
            // createTime is in seconds and is scaled to milliseconds before formatting; for
            // example, 90 becomes 90000.
            buyDateText.setText(DateUtils.formatDateTime(ticket.getCreateTime() * 1000L));
            // Sets the visibility both ways, so a reused row never keeps a refund button left over
            // from another ticket.
            refundTicketBtn.setVisibility(ticket.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.shuttle_btn_three) {
                // The listener is set on the shared ticketDisplay on every tap, so the most
                // recently tapped row's listener is the one that runs.
                ticketDisplay.setOnTicketCheckListener(new DisplayShuttleTicket.OnTicketCheckListener() {
                    @Override
                    public void onChecked(boolean valid, String contractId) {
                        // When a contract id comes back, every ticket of that contract is removed.
                        // The empty view is shown if no tickets remain, but it is never hidden
                        // here.
                        if (contractId != null) {
                            adapter.removeTicketsByContract(contractId);
                            if (adapter.getAdapterItemCount() == 0) {//empty
                                //show empty view
                                recyclerView.showAbleEmptyView(true);
                            }
                        }
                    }
                });
                ticketDisplay.display(boundTicket);

            } else if (id == R.id.shuttle_btn_two) {//refund
                RefundShuttle refundShuttle = new RefundShuttle(getActivity());
                refundShuttle.setOnRefundListener(new RefundShuttle.OnRefundListener() {
                    @Override
                    public void onRefunded(boolean valid, ShuttleTicket ticket, NormenexError error) {
                        // On success the ticket is marked 3 and saved locally, the rows are
                        // redrawn, a ticketRefunded event is posted, and onRefresh is called: the
                        // same server path refreshData uses when no local tickets exist.
                        if (valid) {//success
                            boundTicket.setStatus(3);//退票
                            ShuttlePresenter presenter = new ShuttlePresenter(getActivity());
                            presenter.updateShuttleTicket(boundTicket);

                            //提示
                            ToastUtil.getInstance()
                                    .showToastLong(getActivity(), R.string.label_text_13);
                            adapter.notifyDataSetChanged();
                            getEventBus()
                                    .post(new ShuttleActionEvent(ShuttleActionEvent.ActionType.ticketRefunded, null, boundTicket, 0, 0));
                            onRefresh();

                            VoucherRecorder recorder = new VoucherRecorder(getActivity());
                            // Removes the ticket returned by the refund from the usable shuttle
                            // vouchers, so refreshFromLocal will not list it again.
                            recorder.removeVoucher(ticket, VoucherRecorder.Category.CATEGORY_SHUTTLE, VoucherRecorder.Status.USABLE);
                        } else if (500 != error.getCode() && -1 != error.getCode()) {
                            ToastUtil.getInstance()
                                    .showToastLong(getActivity(), error.getMessage());
                        }
                    }
                });
                refundShuttle.refund(boundTicket);

            } else if (id == R.id.shuttle_content_view) {//detail
                // Finds the ticket's line among the locally queried shuttle lines by id. With no
                // lines, or no match, nothing opens.
                ShuttlePresenter shuttlePresenter = new ShuttlePresenter(getActivity());
                List<ShuttleLine> lines = shuttlePresenter.queryShuttleLines();
                if (null == lines || lines.size() == 0) {//invalid
                    return;
                }
                ShuttleLine filterLine = null;
                for (ShuttleLine line : lines) {
                    // getLineId() must be non-null for every line checked, since equals is called
                    // on it.
                    if (line.getLineId().equals(boundTicket.getLineId())) {//match
                        filterLine = line;
                        break;
                    }
                }

                if (null != filterLine) {//there is
                    // Opens MyProfileItemActivity to host ShuttleMapSpecialLineFragment with the
                    // matched line. The extra keys must match what that activity and fragment
                    // read.
                    Intent intent = new Intent(getActivity(), MyProfileItemActivity.class);
                    intent.putExtra("fragment_intent", ShuttleMapSpecialLineFragment.class.getName());
                    intent.putExtra("finish_when_no_intent", false);
                    intent.putExtra("ARGUMENT_SHUTTLE_LINE", filterLine);
                    startActivity(intent);
                }

            }
        }
    }
}
