/*
 * Hosts a contract detail screen. It fetches the detail from the contract manager, then places a
 * detail fragment and an optional attach fragment, both chosen by class name from the arguments,
 * into two containers. The fetched detail is added to this fragment's own arguments bundle, which
 * both children are then given. The event bus delivers the fetched detail and scroll requests
 * while the view exists, and back presses are forwarded to the children, or close the activity
 * when no detail has been shown.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.event.ContractMultiDetailEvent;
import cn.com.calvelor.www.event.ScrollIntentEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;

import yolu.tools.utils.DeviceUtils;

public class ContractMultiDetailFragment extends InteractiveDataFragment {

	public static final String ARGUMENT_CONTRACT_MULTI_ID = "argument_contract_multi_id";

	public static final String ARGUMENT_DATA_IS_NEW = "argument_data_is_new";

	public static final String ARGUMENT_TITLE = "argument_title";

	/** 详情内容 Fragment 的classname */
	public static final String ARGUMENT_FRAGMENT_INTENT = "argument_fragment_intent";

	/** 附加操作 Fragment 的classname */
	public static final String ARGUMENT_ATTACH_FRAGMENT_INTENT = "argument_attach_fragment_intent";

	@InjectView(R.id.contract_multi_attach_container)
	FrameLayout attachGroup;

	@InjectView(R.id.contract_multi_detail_scroller)
	ScrollView scrollView;

	/**
	 * Default detail view for when the arguments name no other class.
	 */
	private String detailFragmentClass = ContractMultiBaseDetailFragment.class.getName();
	/**
	 * Null or empty means no attach fragment and a hidden attach container.
	 */
	private String attachFragmentClass;
	private String contractId;
	private String title;
	private Account account;
	Fragment detailFragment;
	Fragment attachFragment;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Registered in onCreateView and unregistered in onDestroyView.
		if (args != null) {
			// Each getString keeps the field's current value as the default when the key is
			// absent.
			detailFragmentClass = args.getString(ARGUMENT_FRAGMENT_INTENT, detailFragmentClass);
			attachFragmentClass = args.getString(ARGUMENT_ATTACH_FRAGMENT_INTENT, attachFragmentClass);
			contractId = args.getString(ARGUMENT_CONTRACT_MULTI_ID, contractId);
			title = args.getString(ARGUMENT_TITLE, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contract_multi_detail, container, false);
		Views.inject(this, view);
		getEventBus().register(this);
		if(TextUtils.isEmpty(attachFragmentClass)) {
			attachGroup.setVisibility(View.GONE);
		}
		// Created in onCreateView on the main thread, so the delayed scrolls run on that thread.
		handler=new Handler();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		account = getAccountManager().getAccount();
		if(title == null) {
			getActivity().setTitle(R.string.text_ticket_detail);
		} else {
			getActivity().setTitle(title);
		}
		// Without a contract id or a signed-in account no request is sent, and only the error
		// toast is shown.
		if(contractId == null || account == null) {
			showLoadError();
		} else {
			if(DeviceUtils.isNetworkAvailable(getActivity())) {
				loadingDialog(0, 0);
				// View id 0 marks this as a plain load; the reply arrives as a
				// ContractMultiDetailEvent.
				getContractManager().getContractMultiDetail(account.getUid(), contractId, 0);
			} else {
				NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
			}
		}
	}

	@Override
	public void onDestroyView() {
		getEventBus().unregister(this);
		super.onDestroyView();
	}

	@Subscribe
	public void onEvent(ContractMultiDetailEvent event) {
		cancelLoadingDialog();
		// A null response counts as a failed load; each delivered detail replaces both child
		// fragments, and the attach fragment is told its data is fresh.
		if(event.getResponse() != null) {
			showDetail(event.getResponse(), true);
		} else {
			showLoadError();
		}
	}
	@Subscribe
	public void onEvent(final ScrollIntentEvent event){
		// Only action 1 scrolls; the scroll to scrollToY, with x fixed at 0, runs 300 ms later on
		// the handler's thread.
		if(event.getEventAction() == 1){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int scrollToY = event.getScrollToY();
					scrollView.smoothScrollTo(0,scrollToY);
				}
			}, 300);
		}
	}

	private void showDetail(ContractMultiDetail detail, boolean dataIsNew) {
		Bundle args = getArguments();
		args.putAll(getArguments());
		// The detail is written into this fragment's own arguments, so the children get every
		// original key plus the detail.
		args.putSerializable(ContractMultiBaseDetailFragment.ARGUMENT_CONTRACT_MULTI_DETAIL, detail);
		// Fragment.instantiate creates the class by name, so it must be a Fragment with a public
		// no-argument constructor; onBackEvent also casts it to InteractiveDataFragment.
		detailFragment = Fragment.instantiate(getActivity(), detailFragmentClass);
		detailFragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.contract_multi_detail_container, detailFragment).commit();
		if(!TextUtils.isEmpty(attachFragmentClass)) {
			args.putBoolean(ARGUMENT_DATA_IS_NEW, dataIsNew);
			attachFragment = Fragment.instantiate(getActivity(), attachFragmentClass);
			attachFragment.setArguments(args);
			getFragmentManager().beginTransaction().replace(R.id.contract_multi_attach_container, attachFragment).commit();
		}
	}

	/**
	 * Shows a toast and changes no fragments.
	 */
	private void showLoadError() {
		NormenexViewUtils.showToast(getActivity(), getString(R.string.error_system));
	}

	@Override
	public boolean onBackEvent() {
		boolean consume = false;
		// After forwarding to the children this returns false, so the caller still handles the
		// back press; the activity is closed here, and the press reported consumed, only when no
		// detail fragment was shown.
		if (detailFragment != null) {
			((InteractiveDataFragment) detailFragment).onBackEvent();
			if(attachFragment != null) {
				((InteractiveDataFragment) attachFragment).onBackEvent();
			}
		} else {
			getActivity().finish();
			consume = true;
		}
		return consume;
	}

}
