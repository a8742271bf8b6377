/*
 * Shows the contracts that HistoryContractPresenter supplies in a pull-to-refresh recycler list.
 * onViewCreated builds the adapter, sets up the list and its empty view, creates the presenter and
 * loads local data. After that, pull-to-refresh and load-more ask the presenter for remote data.
 * Every result, whatever its source, comes back through dataListener. That listener ends the
 * refresh, turns load-more on or off, swaps the adapter data and toggles the empty view. Row taps
 * go through actionListener to the shared EvaluateBusContract, which lives from onCreate to
 * onDestroy. When an evaluation finishes, its callback marks the contract's ticket status as 4 and
 * hands the contract back to the presenter.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.adapter.HistoryContractListAdapter;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.features.EvaluateBusContract;
import cn.com.calvelor.www.model.ContractItem;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.presenter.HistoryContractPresenter;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/*
 * 已经完成的合同
 * */
public class HistoryContractFragment extends NormenexScrollableFragment {


    /**
     * Created in onViewCreated, so onRefreshBegin and loadMore depend on the view having been
     * created first.
     */
    private HistoryContractPresenter presenter;

    @InjectView(R.id.bus_ticket_listview)
    CustomRefreshRecyclerview contractListView;

    private HistoryContractListAdapter listAdapter;

    //提供合同操作
    private EvaluateBusContract busContract;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated attaches its evaluate listener to it.
        busContract = new EvaluateBusContract(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contract_list_fragment, container, false);
        // Injection must happen here, because onViewCreated dereferences contractListView right
        // away.
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listAdapter = new HistoryContractListAdapter(getActivity(),
                actionListener);

        contractListView.setAdapter(listAdapter);
        // The fragment is passed for both callback parameters; its onRefreshBegin and loadMore
        // overrides answer the list's refresh and load-more requests.
        initRecyclerViewParam(contractListView, listAdapter, this, this);
        contractListView.setRecylerViewBackgroundResources(R.drawable.bg_contract_list);
        presenter = new HistoryContractPresenter(getActivity());
        // The empty view is configured before the first load, so its text is already set when
        // dataListener first shows it.
        initStoreHouseHeader();
        presenter.loadLocalData(dataListener);

        // The callback casts to ContractMulti, so only ContractMulti objects may be handed to
        // busContract.evaluate.
        busContract.setOnEvaluateListener(new EvaluateBusContract.OnEvaluateListener() {

            @Override
            public void onEvaluated(Object contract) {

                ((ContractMulti) contract).getContract().setTicketStatus(4);
                presenter.updateData(contract);
            }
        });

    }

    /**
     * Handles local, refresh and load-more results with one listener, branching on sourceType.
     */
    private HistoryContractPresenter.OnDataResultListener dataListener = new HistoryContractPresenter.OnDataResultListener() {


        @Override
        public void onDataChanged(HistoryContractPresenter.SourceType sourceType, List<Object> data, NormenexError error, int extra) {
            // Called for every result, including the initial local load and load-more, even when
            // no pull-to-refresh is running.
            contractListView.mPtrFrameLayout.refreshComplete();

            if (sourceType == HistoryContractPresenter.SourceType.MORE) {
                // A load-more page with 0 to 9 items is treated as the last page. For example,
                // extra 7 hides load-more, while extra 10 or a negative value leaves it on.
                if (extra >= 0 && extra < 10)//数据不到10个
                    hideLoadmore();

            } else if (sourceType == HistoryContractPresenter.SourceType.FRESHEN)
                contractListView.enableLoadmore();

            // Null data keeps the current list. The empty view check below then works on the
            // adapter's existing count.
            if (data != null)
                listAdapter.setData(data);

            if ((listAdapter.getCount() == 0)) {
                contractListView.showAbleEmptyView(true);
            } else {
                contractListView.showAbleEmptyView(false);
            }
        }
    };


    /**
     * Sets the empty-view message, hides its action button, and keeps the empty view hidden until
     * a result reports zero items.
     */
    private void initStoreHouseHeader() {
        View emptyView = contractListView.getEmptyView();
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_view);
        textView.setText("无历史车票");

        TextView actionView = (TextView) emptyView.findViewById(R.id.action_btn_view);
        actionView.setVisibility(View.GONE);

        contractListView.showAbleEmptyView(false);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh and load-more share dataListener; the presenter tells the two apart through
        // SourceType.
        presenter.loadRemoteNewData(dataListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against busContract being absent.
        if (busContract != null)
            busContract.destroy();

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        presenter.loadRemoteMoreData(dataListener);
    }

    private HistoryContractListAdapter.OnContractAction actionListener = new HistoryContractListAdapter.OnContractAction() {

        @Override
        public void onAction(Object contract, int action) {
            // Assumes the adapter only reports ContractMulti items.
            ContractMulti model = (ContractMulti) contract;
            switch (action) {
                case R.id.btn_three:
                    busContract.evaluate(model);
                    break;
                case R.id.content_view:

                    // A content tap branches on ticket status: a refunded ticket opens the detail
                    // screen, an unestimated one starts a full evaluation, and any other status
                    // shows the existing evaluation.
                    if (model.getContract().getTicketStatus() == ContractItem.TICKET_STATUS_REFUNDED) {

                        //跳转详情
                        Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                        // The receiving activity reads the hosted fragment classes and the
                        // contract id under these string keys, so the keys must match there.
                        intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
                        intent.putExtra("argument_contract_multi_id", model.getContract().getContractId());
                        intent.putExtra("argument_fragment_intent", ContractMultiBaseDetailFragment.class.getName());
                        intent.putExtra("argument_attach_fragment_intent", TicketMultiRefundInfoFragment.class.getName());
                        startActivity(intent);
                    } else if (model.getContract().getTicketStatus() == ContractItem.TICKET_STATUS_UNESTIMATE) {
                        busContract.evaluateFull(model);

                    } else {

                        busContract.showEvaluate(model);

                    }
                    break;


            }
        }
    };
}
