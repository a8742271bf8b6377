/*
 * Shows the extra actions under a contract's detail: a ride notice page, a refund of the seat
 * dates that can still be refunded, and a monthly transfer. The contract detail arrives in the
 * arguments. When ARGUMENT_DATA_IS_NEW is false the detail is treated as possibly stale, so the
 * refund and transfer buttons first request it again through the contract manager, and the
 * ContractMultiDetailEvent handler then reruns the click. Results come back through the event bus,
 * registered in onCreate, and through onActivityResult, keyed by the two request codes. The cached
 * Intent fields and detailRequest block repeat launches and requests until onResume clears them.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.event.ContractActionEvent;
import cn.com.calvelor.www.event.ContractMultiDetailEvent;
import cn.com.calvelor.www.event.TransferTicketResultEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.model.ResponseResultType;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.utils.GeneralUtils;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class ContractMultiAvailableAttachFragment extends InteractiveDataFragment {

	/**
	 * Same key string as ContractMultiBaseDetailFragment uses, so one arguments bundle can feed
	 * both fragments.
	 */
	public static final String ARGUMENT_CONTRACT_MULTI_DETAIL = "argument_content_multi_detail";

	public static final String ARGUMENT_CONTRACT_MULTI_TYPE = "argument_contract_multi_type";

	public static final String ARGUMENT_CONTRACT_MULTI_ID = "argument_contract_multi_id";

	@InjectView(R.id.contract_multi_attach_return_ticket_container)
	LinearLayout applyReturnGroup;

	@InjectView(R.id.contract_multi_attach_transfer_monthly_container)
	LinearLayout transferMonthlyGroup;

	@InjectView(R.id.apply_return_ticket_btn)
	TextView refundText;

	@InjectView(R.id.transfer_monthly_ticket_btn)
	TextView transferText;

	private ContractMultiDetail contractDetail;
	private String contractId;
	private String uid;
	private int contractType;
	/**
	 * Each Intent field is set when its screen is launched and stays non-null until onResume, so a
	 * second tap before then opens nothing.
	 */
	private Intent rideIllustrateIntent;
	private Intent refundIntent;
	private Intent transferIntent;
	/**
	 * False means the detail from the arguments may be stale; it becomes true once a
	 * ContractMultiDetailEvent delivers a fresh one.
	 */
	private boolean dataIsNew;
	/**
	 * Non-null while a detail request is pending, so loadContractDetail never sends a second one;
	 * the event handler and onResume clear it.
	 */
	private Request detailRequest;
	/**
	 * The two codes must stay distinct, because onActivityResult picks the result handler by them.
	 */
	private static final int transferRequestCode = 0x71;
	private static final int refundRequestCode = 0x75;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		getEventBus().register(this);
		if (args != null) {
			// When arguments exist they must carry a non-null detail, because its id and type are
			// read at once; contractId comes from the detail, not from ARGUMENT_CONTRACT_MULTI_ID.
			contractDetail = (ContractMultiDetail) args.getSerializable(ARGUMENT_CONTRACT_MULTI_DETAIL);
			contractId = contractDetail.getId();
			contractType = contractDetail.getType();
			dataIsNew = args.getBoolean(ContractMultiDetailFragment.ARGUMENT_DATA_IS_NEW, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contract_multi_attach, container, false);
		Views.inject(this, view);

		Account acc = getAccountManager().getAccount();
		// uid stays null when no account is signed in and is passed to the detail request as it
		// is.
		uid = acc == null ? null : acc.getUid();

		// A daily contract hides the refund row when no seat date is still refundable. A monthly
		// one always hides the transfer row.
		switch (contractType) {
		case ContractMulti.CONTRACT_TYPE_DAILY:
			List<SeatDate> seatDates = getAvailableSeatDates();
			if (seatDates == null || seatDates.isEmpty()) {
				applyReturnGroup.setVisibility(View.GONE);

			} else {
				applyReturnGroup.setVisibility(View.VISIBLE);
			}
			break;
		case ContractMulti.CONTRACT_TYPE_MONTHLY:
			transferMonthlyGroup.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// View id 0 matches no case in handleItemClick, so this refresh only updates the data and
		// opens nothing.
		loadContractDetail(0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing these after the fragment resumes lets each button open its screen again.
		rideIllustrateIntent = null;
		refundIntent = null;
		transferIntent = null;
		detailRequest = null;
	}

	@Override
	public void onDestroyView() {
		getEventBus().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case transferRequestCode:
			onTransferResult(resultCode, data);
			break;
		case refundRequestCode:
			onRefundResult(resultCode, data);
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@OnClick({ R.id.ride_illustrate_btn,
		R.id.apply_return_ticket_btn, R.id.transfer_monthly_ticket_btn })
	public void onItemClick(View view) {
		handleItemClick(view.getId());
	}

	@Subscribe
	public void onEvent(ContractMultiDetailEvent event) {
		cancelLoadingDialog();
		detailRequest = null;
		contractDetail = event.getResponse();
		dataIsNew = true;
		// Both rows are enabled again and their labels restored before the click is rerun.
		transferMonthlyGroup.setEnabled(true);
		applyReturnGroup.setEnabled(true);
		transferText.setText(R.string.transfer_monthly_ticket);
		refundText.setText(R.string.apply_to_return_ticket);
		// The event's getIsNext value is dispatched like a view id: a button id reruns that
		// button's action, now with dataIsNew true, so it launches its screen instead of
		// reloading.
		handleItemClick(event.getIsNext());
	}

	@Subscribe
	public void onEvent(TransferTicketResultEvent event) {
		switch (event.getType()) {
		// Only a successful transfer edits the detail; the next refund or transfer screen builds
		// its list from it again, so the removed dates no longer appear.
		case defaultSuccess:
			// 移除已转让的日期
			contractDetail.removeSeatDate(event.getResponse());
			break;
		default:
			break;
		}
	}

	private void handleItemClick(int id) {
		switch (id) {
			case R.id.ride_illustrate_btn:
				 showRideIllustrate();
				break;
			case R.id.apply_return_ticket_btn:
				openRefund();
				break;
			case R.id.transfer_monthly_ticket_btn:
				openTransferMonthly();
				break;

			default:
				break;
		}
	}

	private void loadContractDetail(int viewId) {

		// Offline, or with fresh data, nothing is sent and no event will come to close a loading
		// dialog, which is why callers show one only when the network is up.
		if (!dataIsNew && DeviceUtils.isNetworkAvailable(getActivity())) {

			if (null == detailRequest) {
				detailRequest = getContractManager().getContractMultiDetail(uid, contractId, viewId);
			}

		}
	}

	private void showRideIllustrate() {
		if (rideIllustrateIntent == null) {
			// The ride notice page opens in WebviewActivity, with the page address in the web_url
			// extra.
			rideIllustrateIntent = new Intent(getActivity(), WebviewActivity.class);
			rideIllustrateIntent.putExtra("web_url", "http://m.busapp.example/notice/bus_ride.html");
			startActivity(rideIllustrateIntent);
		}
	}

	private void openRefund() {
		// With stale data the tap only shows a loading dialog, when online, and requests the
		// detail with this button's id; the reply then runs this method again.
		if (!dataIsNew) {
			if (DeviceUtils.isNetworkAvailable(getActivity())) {
				loadingDialog(0, 0);
			}
			loadContractDetail(R.id.apply_return_ticket_btn);

		} else if (refundIntent == null) {

			refundIntent = new Intent(getActivity(), MyProfileCategoryActivity.class);
			// The launched activity gets all of this fragment's arguments plus the target fragment
			// class and the contract id.
			refundIntent.putExtras(getArguments());
			refundIntent.putExtra("fragment_intent", ContractMultiRefundFragment.class.getName());
			refundIntent.putExtra("argument_contract_id", contractId);
			// getAvailableSeatDates filters by the current time, so the list reflects the moment
			// of the tap.
			ArrayList<SeatDate> datas = new ArrayList<SeatDate>();
			datas.addAll(getAvailableSeatDates());
			refundIntent.putExtra("argument_seat_date_list", datas);
			startActivityForResult(refundIntent, refundRequestCode);
		}
	}

	private void openTransferMonthly() {
		// Stale data is reloaded first. The ContractMultiDetailEvent handler then opens the
		// transfer screen.
		if (!dataIsNew) {
			if (DeviceUtils.isNetworkAvailable(getActivity())) {
				loadingDialog(0, 0);
			}
			loadContractDetail(R.id.transfer_monthly_ticket_btn);

		} else if (transferIntent == null && contractDetail != null) {
			transferIntent = new Intent(getActivity(), MyProfileCategoryActivity.class);
			transferIntent.putExtras(getArguments());
			transferIntent.putExtra("fragment_intent", ContractMultiTransferMonthlyFragment.class.getName());
			transferIntent.putExtra("ARGUMENT_CONTRACT_ID", contractId);
			// getAvailableSeatDates already builds a new ArrayList, so it is put directly here.
			transferIntent.putExtra("ARGUMENT_SEAT_DATE_LIST", getAvailableSeatDates());
			transferIntent.putExtra("ARGUMENT_CONTRACT_DEAIL", contractDetail);
			// Missing station names become empty strings in the title pattern.
			transferIntent.putExtra("ARGUMENT_TITLE", getString(R.string.path_full_name_pattern,
					GeneralUtils.noNullString(contractDetail.getDepartureName(), ""), GeneralUtils.noNullString(contractDetail.getDestinationName(), "")));
			startActivityForResult(transferIntent, transferRequestCode);
		}
	}

	/**
	 * Keeps the seat dates that depart no earlier than the cut-off, both in seconds. Example: now
	 * at 1,000,000 s and 3,600 s ahead give a cut-off of 1,003,600; a seat at 1,003,600 is kept
	 * and one at 1,003,599 is dropped. Needs contractDetail to be set.
	 */
	private ArrayList<SeatDate> getAvailableSeatDates() {

		ArrayList<SeatDate> usableSeatDate = new ArrayList<SeatDate>();
		// 可退订的最早出发时间：当前时间（秒）加上需提前退订的秒数
		long refundableTime = System.currentTimeMillis() / 1000 + contractDetail.getRefundAheadInSeconds();
		for (SeatDate seat : contractDetail.getDateSeats()) {
			if (seat.getDeptAt() >= refundableTime) {
				usableSeatDate.add(seat);
			}
		}
		return usableSeatDate;
	}

	private void onRefundResult(int resultCode, Intent data) {
		// A cancelled or failed refund goes to the default handling; a completed one tells
		// listeners which contract was refunded and closes the host activity.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(refundRequestCode, resultCode, data);
		} else {
			getEventBus().post(new ContractActionEvent(ContractActionEvent.ContractActionType.refunded, ResponseResultType.defaultSuccess, contractId));
			getActivity().finish();
		}
	}

	// 点击返回键时，关闭当前页面
	@Override
	public boolean onBackEvent() {
		// Returning true marks the back press as handled.
		getActivity().finish();
		return true;
	}

	private void onTransferResult(int resultCode, Intent data) {

	}
}
