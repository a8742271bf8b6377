/*
 * Shows the user's bus contracts in a pull-to-refresh list, with BusContractPresenter doing the
 * loading and BusContractListAdapter holding the rows. Every load result comes back through
 * dataResultListener, which replaces or appends rows and updates load-more and the empty view.
 * Clicks inside a row reach contractActionListener, which opens the matching detail, station,
 * rating, payment, ticket or location screen. Event bus subscribers change local data or start a
 * reload. They share the presenter made in onCreate and the adapter made in onActivityCreated.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.EstimateActivity;
import cn.com.calvelor.www.adapter.BusContractListAdapter;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.event.RefundTicketEvent;
import cn.com.calvelor.www.features.DisplayBusContractStation;
import cn.com.calvelor.www.features.DisplayBusRealtimeLocation;
import cn.com.calvelor.www.features.DisplayBusTicket;
import cn.com.calvelor.www.features.DisplayUnpayDialog;
import cn.com.calvelor.www.features.DisplyBusContractDetail;
import cn.com.calvelor.www.features.PaymentBusContract;
import cn.com.calvelor.www.features.events.AbolishUnpayContractEvent;
import cn.com.calvelor.www.features.events.BusTicketCheckedEvent;
import cn.com.calvelor.www.features.events.EvaluateEvent;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.presenter.BusContractPresenter;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class BusContractFragment extends InteractiveDataScrollableFragment {

	@InjectView(R.id.bus_ticket_listview)
	CustomRefreshRecyclerview contractListView;

	private BusContractPresenter presenter;

	private BusContractListAdapter adapter;

	public static BusContractFragment newInstance(int index) {
		return new BusContractFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter and its listener are set up before any view exists. The first load runs in
		// onActivityCreated, after the adapter exists, because the listener writes into it.
		presenter = new BusContractPresenter(getActivity());
		presenter.setOnDataResultListener(dataResultListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contract_list_fragment, container,
				false);
		// Fills contractListView through BusContractFragment$$ViewInjector; the field is null
		// before this call.
		Views.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new BusContractListAdapter(getActivity(),
				contractActionListener);
		contractListView.setAdapter(adapter);
		initRecyclerViewParam(contractListView, adapter, this, this);
		contractListView.setRecylerViewBackgroundResources(R.drawable.bg_contract_list);

		initStoreHouseHeader();

		// Stored rows are shown first. The DB_DATA branch only replaces the rows, so load-more and
		// the empty view are set by the network result that onRefresh starts.
		presenter.loadLocalData();

		onRefresh();

	}

	// The empty view's action button opens the bus line list and closes this screen.
	private void initStoreHouseHeader() {
		TextView actionBtn = (TextView) contractListView.getEmptyView().findViewById(R.id.action_btn_view);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewRoutable.viewRoutable(getActivity(), "bus_line_list");
				getActivity().finish();
			}
		});

	}

	@Subscribe
	public void onEvent(AbolishUnpayContractEvent event) {
		// Only a successful abolish does anything: the contract leaves local storage and the list
		// is reloaded from it.
		if (event.isAbolishSuccess) {
			presenter.deleteData(event.contractId);
			presenter.loadLocalData();
		}
	}

	@Subscribe
	public void onEvent(BusTicketCheckedEvent event) {
		// The row is removed from the adapter by voucher id at once, before the refresh replaces
		// the list.
		adapter.removeContractMulti(event.getVoucher().getVoucherId());
		onRefresh();
	}

	@Subscribe
	public void onEvent(RefundTicketEvent event) {
		// Jumps to the top now; the refresh runs 1500 ms later through a Handler on the current
		// thread's looper.
		contractListView.setScrollToPosition(0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 1500L);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Pull-to-refresh fetches the first page, which returns as NEW_DATA and replaces the rows.
		presenter.loadNewData();
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		// The paging arguments are not passed on; the listener appends results that come back as
		// MORE_DATA.
		presenter.loadMoreData();
	}

	/**
	 * Dispatches on the id of the clicked view; ids with no case are ignored. The unpaid dialog is
	 * keyed by voucher id, while payment and live location use the contract id.
	 */
	private BusContractListAdapter.OnContractAction contractActionListener = new BusContractListAdapter.OnContractAction() {
		@Override
		public void onAction(ContractMulti contractMulti, int actionId) {
			switch (actionId) {
			case R.id.content_view:
				DisplyBusContractDetail detail = new DisplyBusContractDetail(
						getActivity());
				detail.diaplay(contractMulti);
				break;
			case R.id.depart_station:
				DisplayBusContractStation station = new DisplayBusContractStation(
						getActivity(),
						DisplayBusContractStation.Type.DEPART);
				station.display(contractMulti);
				break;
			case R.id.dest_station:
				DisplayBusContractStation station2 = new DisplayBusContractStation(
						getActivity(),
						DisplayBusContractStation.Type.DEST);
				station2.display(contractMulti);
				break;
			case R.id.appraise_btn:
				EstimateActivity.openEstimateSimple(getActivity(),
						contractMulti);
				break;
			case R.id.btn_zero:
				new DisplayUnpayDialog(getActivity(), DisplayUnpayDialog.UnpayType.BUS).dislpay(contractMulti.getVoucherId());
				break;
			case R.id.btn_one:
				PaymentBusContract payment = new PaymentBusContract(
						getActivity());
				payment.pay(contractMulti.getContract().getContractId());
				break;
			case R.id.btn_two:
				DisplayBusTicket displayTicket = new DisplayBusTicket(
						getActivity());
				displayTicket.display(contractMulti);
				break;
			case R.id.btn_three:
				String routeName = contractMulti.getDepartureName() + "-"
						+ contractMulti.getDestinationName();
				DisplayBusRealtimeLocation displayLocation = new DisplayBusRealtimeLocation(
						getActivity());
				displayLocation.display(contractMulti.getContract()
						.getContractId(), routeName);
				break;
			}
		}
	};

	/**
	 * Local rows only replace the data. Network results also call loadComplete, then replace
	 * (NEW_DATA) or append (MORE_DATA); any other non-local type skips both but still updates
	 * load-more and the empty view.
	 */
	private BusContractPresenter.OnDataResultListener dataResultListener = new BusContractPresenter.OnDataResultListener() {
		@Override
		public void onDataResult(List<ContractMulti> contractList,
				BusContractPresenter.ResultType resultType, int requestSize,
				NormenexError error) {
			if (resultType == BusContractPresenter.ResultType.DB_DATA) {
				adapter.setData(contractList);
			} else {
				if (resultType == BusContractPresenter.ResultType.NEW_DATA) {
					loadComplete();
					adapter.setData(contractList);
				} else if (resultType == BusContractPresenter.ResultType.MORE_DATA) {
					loadComplete();
					adapter.addData(contractList);
				}

				// A result with a requestSize under 10, such as 7, is taken as the last page and
				// load-more is hidden. A value of 10 or more turns it back on.
				if (requestSize < 10) {
					hideLoadmore();
				} else {
					contractListView.enableLoadmore();
				}

				// Counted after the update, so an empty appended page keeps the existing rows
				// visible. Only a list with no rows shows the empty view.
				if (adapter.getCount() == 0) {
					contractListView.showAbleEmptyView(true);
				} else {
					contractListView.showAbleEmptyView(false);
				}
			}
		}
	};

	@Subscribe
	public void onEstimateSimpleEvent(EvaluateEvent event) {
		ContractMulti contractMulti = null;
		// Searches the adapter's rows by contract id and takes the first match; with no match
		// nothing changes.
		for (ContractMulti multi : adapter.getContractMultiList()) {
			if (event.getContractId().equals(multi.getContract().getContractId())) {
				contractMulti = multi;
				break;
			}
		}
		
		if(contractMulti != null){
			// Marks the row as closed to rating and redraws it, then replaces the stored copy by
			// deleting the id and adding the changed row.
			contractMulti.getContract().setAllowComment(0);
			adapter.notifyDataSetChanged();

			presenter.deleteData(event.getContractId());
			presenter.addContractMulti(contractMulti);
		}
	}

}
