/*
 * Shows the user's travel contracts in a pull-to-refresh list and handles the actions on each row.
 * TravelContractListPresenter loads the data and reports it through dataChangeListener. That
 * listener replaces or extends the lists inside TravelContractAdapter and switches the empty view
 * on or off. Each ViewHolder binds one TravelTicketInfo and reacts to three controls: the station
 * map, the contract detail screen and a confirmed refund, whose success asks the presenter to
 * delete the contract. A successful TravelPayEvent is kept until onRestart starts a refresh, and
 * the shared intent field stops the detail screen from being launched twice before the next
 * onResume.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.activity.StationMapActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.event.TravelPayEvent;
import cn.com.calvelor.www.model.TravelTicketInfo;
import cn.com.calvelor.www.presenter.TravelContractListPresenter;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TravelContractListFragment extends NormenexScrollableFragment {

    /**
     * Creates the fragment with an empty argument Bundle, so getArguments() returns a bundle
     * rather than null.
     */
    public static TravelContractListFragment newInstance() {
        TravelContractListFragment fragment = new TravelContractListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Last TravelPayEvent received. onRestart consumes it, so one successful payment triggers one
     * refresh.
     */
    private TravelPayEvent payEvent;
    private TravelContractListPresenter presenter;
    private TravelContractAdapter adapter;

    @InjectView(R.id.refresh_view) CustomRefreshRecyclerview contractListView;
    /**
     * Guards against launching the contract detail screen twice. It is set on the first detail
     * click and cleared in onResume.
     */
    private Intent intent = null;
    private Resources resources;
    protected HaloProgressDialog progress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container's layout params are applied to the root.
        View root = View.inflate(getActivity(), R.layout.fragment_bus_searched, null);
        Views.inject(this, root);
        resources  = getResources();
        progress = new HaloProgressDialog(getActivity());
        // The refund request's progress dialog can't be closed by touching outside it; only
        // refundListener dismisses it.
        progress.setCanceledOnTouchOutside(false);
        // The empty view gets a drawable above its text and is shown from the start;
        // dataChangeListener hides it once rows are displayed.
        TextView view = (TextView) contractListView.getEmptyView().findViewById(R.id.empty_view);
        view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_searched_line_empty, 0, 0);
        view.setText(resources.getString(R.string.text_empty_travel));
        contractListView.showAbleEmptyView(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dataChangeListener dereferences adapter, so the adapter is created and attached before
        // loadLocal starts the first load.
        presenter = new TravelContractListPresenter(getTravelManager());
        presenter.setOnDataChangeListener(dataChangeListener);
        adapter = new TravelContractAdapter();
        contractListView.setAdapter(adapter);
        initRecyclerViewParam(contractListView,adapter,this,this);
        presenter.loadLocal();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the detail click guard once the user is back on this screen.
        intent = null;
    }

    /**
     * Acts only when a payment success was recorded. Clearing payEvent afterwards means each
     * success starts a single refresh through setCustomSwipeToRefresh.
     */
    public void onRestart(){
        if(payEvent != null && payEvent.isSuccess()){
            contractListView.setCustomSwipeToRefresh();
            payEvent = null;
        }
    }

    @Subscribe
    public void onEvent(TravelPayEvent event){
        payEvent = event;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh and load more only forward to the presenter, whose results come back
        // through dataChangeListener.
        presenter.onRefresh();

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        presenter.onMore();
    }

    class TravelContractAdapter extends RefreshViewAdapter {

        // Displayed list is the refreshed items followed by the pages loaded via load more
        private List<TravelTicketInfo> moreItems = new LinkedList<>();
        private List<TravelTicketInfo> refreshItems = new LinkedList<>();
        private List<TravelTicketInfo> displayItems = new LinkedList<>();

        /**
         * A null list is ignored. Otherwise the refreshed part is replaced and the pages appended
         * by load more are dropped. For example, 10 refreshed plus 10 appended, then an empty
         * refresh, shows nothing.
         */
        private void replaceItems(List<TravelTicketInfo> items) {
            if(items != null) {
                displayItems.clear();
                moreItems.clear();
                refreshItems.clear();
                refreshItems.addAll(items);
                displayItems.addAll(refreshItems);
                displayItems.addAll(moreItems);
                notifyDataSetChanged();
            }
        }

        /**
         * Number of rows shown, refreshed plus appended. dataChangeListener uses it to decide
         * whether the empty view is visible.
         */
        public int getDisplayCount(){
            return displayItems.size();
        }

        /**
         * A null or empty page is ignored. Otherwise the page joins moreItems and the displayed
         * list is rebuilt. For example, 10 refreshed rows, then pages of 10 and 5 appended, show
         * 25 rows.
         */
        private void appendItems(List<TravelTicketInfo> infos){
            if(infos != null && infos.size() != 0){
                moreItems.addAll(infos);
                displayItems.clear();
                displayItems.addAll(refreshItems);
                displayItems.addAll(moreItems);
                notifyDataSetChanged();
            }
        }
        @Override
        public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_contract, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public int getAdapterItemCount() {
            return displayItems.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position gets header id -1, and onCreateHeaderViewHolder creates no header
            // holder.
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
           // Positions past the item list are skipped, so only rows backed by an item are cast to
           // ViewHolder and bound.
           if(index < displayItems.size()) {
               ViewHolder holder = (ViewHolder) viewHolder;
               holder.bind(displayItems.get(index));
           }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int headerPosition) {

        }
    }

    /**
     * Row holder for one contract. The injector fills its fields, and the holder listens for
     * clicks on its three controls.
     */
    class ViewHolder extends RefreshRecyclerviewViewHolder implements View.OnClickListener{

        @InjectView(R.id.travel_title) TextView travelTitle;
        @InjectView(R.id.travel_date) TextView travelDate;
        @InjectView(R.id.ticket_number_text) TextView ticketNum;
        @InjectView(R.id.total_price_text) TextView totalPrice;
        @InjectView(R.id.ticket_component) TextView ticketComponent;
        @InjectView(R.id.contract_no_text) TextView contractNo;
        @InjectView(R.id.vehicle_location) Button vehicleLocation;
        @InjectView(R.id.ticket_refund) Button ticketRefund;
        @InjectView(R.id.show_contract_detail) View showContractDetail;

        /**
         * Contract bound last. Clicks and the refund request use whichever item is bound when they
         * run.
         */
        private TravelTicketInfo ticketInfo;

        ViewHolder(View itemView) {
            super(itemView);
            Views.inject(this, itemView);
            showContractDetail.setOnClickListener(this);
            vehicleLocation.setOnClickListener(this);
            ticketRefund.setOnClickListener(this);
        }

        private void bind(TravelTicketInfo info){
            this.ticketInfo = info;
            travelTitle.setText(info.getLineName());
            travelDate.setText(resources.getString(R.string.travel_ride_date) + info.getDeptDate());
            // Concatenation yields a String, so this always takes the CharSequence overload rather
            // than setText(int), which expects a resource id.
            ticketNum.setText(info.getTotalTicketNum() + "");
            totalPrice.setText("￥" + info.getTotal());
            ticketComponent.setText(GeneralUtils.toDBC(info.getContractComponent(getActivity())));
            contractNo.setText(GeneralUtils.toDBC(info.getContractNoAndDate(resources)));
            // The station button is enabled only when the contract has at least one departure
            // station. onClick checks again and shows a toast in that case.
            if(ticketInfo.getDept() == null || ticketInfo.getDept().size() == 0){
                vehicleLocation.setEnabled(false);
            }else{
                vehicleLocation.setEnabled(true);
            }
            // Status 2 hides the map and refund buttons and disables the detail row; any other
            // status shows and enables them. Both branches set every state because holders are
            // reused for other rows.
            if(ticketInfo.getStatus() == 2){
                vehicleLocation.setVisibility(View.GONE);
                ticketRefund.setVisibility(View.GONE);
                showContractDetail.setEnabled(false);
            }else{
                vehicleLocation.setVisibility(View.VISIBLE  );
                ticketRefund.setVisibility(View.VISIBLE);
                showContractDetail.setEnabled(true);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.vehicle_location:{
                    if (ticketInfo.getDept() == null || ticketInfo.getDept().size() == 0){
                        ToastUtil.getInstance().showToastLong(getActivity(),R.string.tost_travel_no_station);
                        return;
                    }
                    // Opens the station map with is_show_time true, position 0 and the departure
                    // list under stations. title_intent is put on the intent directly, and
                    // putExtras then merges the bundle into the same extras.
                    Intent intent = new Intent(getActivity(), StationMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_show_time",true);
                    bundle.putInt("position",0);
                    intent.putExtra("title_intent",resources.getString(R.string.title_text));
                    // The list returned by getDept must be a Serializable class at runtime, or
                    // this cast throws ClassCastException.
                    bundle.putSerializable("stations", (Serializable) ticketInfo.getDept());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.show_contract_detail:{
                    // Only the first detail click between two onResume calls starts the screen;
                    // later clicks do nothing until the user returns.
                    if(intent == null) {
                        intent = new Intent(getActivity(), MyProfileCategoryActivity.class);
                        intent.putExtra("fragment_intent", TravelLineDetailFragment.class.getName());
                        intent.putExtra("travel_line_id", ticketInfo.getLineId());
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.ticket_refund:{
                    // Channel 0 uses the alipay_name string and any other value uses wx_name. The
                    // name is formatted into the refund confirmation text.
                    String channel =  ticketInfo.getTradeChannel() == 0 ? resources.getString(R.string.alipay_name) : resources.getString(R.string.wx_name);
                    String msg = String.format(resources.getString(R.string.travel_ticket_refund),channel);
                    ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());

                    builder.msg(msg);
                    builder.negative(R.string.cancel);
                    builder.positive(R.string.ok);
                    builder.show(new ConfirmDialogCallback() {
                        @Override
                        public boolean onConfirmDialogCallback(boolean confirm) {
                            if(confirm){
                                // The refund request starts only on confirm. The progress dialog
                                // stays up until refundListener gets a response.
                                getTravelManager().travelTicketRefund(ticketInfo.getContractId(),refundListener);
                                progress.show();
                            }
                            return true;
                        }
                    });
                    break;
                }
            }
        }

        /**
         * The listener is raw-typed, so the response arrives as Object and is cast to String. A
         * non-null response is treated as the id of the refunded contract.
         */
        private NormenexRequestListener<String> refundListener = new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attach, NormenexError error) {
                handleRefund((String)response,attach,error);
            }
            public void handleRefund(String id ,AttachData attach, NormenexError error){
                // Dismissed first so the dialog closes on success and failure alike. On success
                // the id goes to presenter.deleteContract; on failure the error message is shown
                // if there is one.
                progress.dismiss();
                if(id != null){
                    ToastUtil.getInstance().showToastLong(getActivity(),R.string.toast_refund_tip);
                    presenter.deleteContract(id);
                }else{
                    if(error != null)
                        ToastUtil.getInstance().showToastLong(getActivity(),error.getMessage());
                }
            }
        };
    }

    /**
     * Presenter callbacks. Each one calls loadComplete first, so the refresh or load-more state
     * ends whatever the outcome.
     */
    private TravelContractListPresenter.OnDataChangeListener dataChangeListener = new TravelContractListPresenter.OnDataChangeListener() {
        @Override
        public void onNewDataChanged(List<TravelTicketInfo> infos) {
            loadComplete();
            // A null result keeps the current rows, and the empty view then follows whatever is
            // still shown.
            if(infos != null) {
                adapter.replaceItems(infos);
            }
            if(adapter.getDisplayCount() == 0){
                contractListView.showAbleEmptyView(true);
            }else{
                contractListView.showAbleEmptyView(false);
            }

        }

        @Override
        public void onMoreDataChanged(List<TravelTicketInfo> infos) {
            loadComplete();
            if(infos != null) {
                // A page shorter than 10 is taken as the last one. For example, 7 items hide load
                // more and are still appended; an empty page hides load more and appends nothing.
                if(infos.size() < 10){
                    hideLoadmore();
                }
                adapter.appendItems(infos);
            }
        }

        @Override
        public void onError(NormenexError error) {
            loadComplete();
            // Errors leave the rows as they are; the empty view shows only if nothing is
            // displayed.
            if(adapter.getDisplayCount() == 0){
                contractListView.showAbleEmptyView(true);
            }else{
                contractListView.showAbleEmptyView(false);
            }
        }
    };

}
