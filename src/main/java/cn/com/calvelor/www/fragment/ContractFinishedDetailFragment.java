/*
 * Shows a contract detail screen made of a detail fragment and an optional attached fragment, both
 * chosen by class name from the arguments. After the activity is created it requests the detail
 * from the contract manager. The reply comes back on the event bus as a ContractMultiDetailEvent,
 * and its response is handed to both child fragments through a shared argument bundle. Scroll
 * requests also arrive on the bus and move the scroll view after a short delay. Bus registration
 * lasts from onCreateView to onDestroyView, and back presses are forwarded to the children.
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

public class ContractFinishedDetailFragment extends InteractiveDataFragment {


    /**
     * Argument keys read in onCreate: the detail and attach fragment class names, the contract id
     * and the title.
     */
    public final static String ARGUMENT_FRAGMENT_INTENT = "argument_fragment_intent";
    public final static String ARGUMENT_ATTACH_FRAGMENT_INTENT = "argument_attach_fragment_intent";
    public final static String ARGUMENT_CONTRACT_MULTI_ID = "argument_contract_multi_id";
    public final static String ARGUMENT_TITLE = "argument_title";

    /**
     * Written in showDetail only when an attach fragment exists.
     */
    public final static String ARGUMENT_DATA_IS_NEW = "argument_data_is_new";

    @InjectView(R.id.contract_multi_detail_scroller)
    ScrollView scrollView;


    /**
     * Set in showDetail, so it stays null until the detail has loaded.
     */
    Fragment detailFragment;
    //存在他fragment的引用是为了在back事件中，分发给他们
    Fragment attachFragment;
    /**
     * 该fragment有两部分构成，一部分是详情fragment，一部分为附属fragment
     */
    @InjectView(R.id.contract_multi_attach_container)
    FrameLayout attachGroup;
    private String attachFragmentClass;

    /**
     * Default detail class, used when the arguments name none.
     */
    private String fragmentClass = ContractMultiBaseDetailFragment.class.getName();
    private String contractMultiId;
    private String title;
    private Account account;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // Each getString keeps the field's current value when the key is missing. An absent
            // detail class keeps the default, and an absent attach class leaves it null.
            fragmentClass = arguments.getString(ARGUMENT_FRAGMENT_INTENT, fragmentClass);
            attachFragmentClass = arguments.getString(ARGUMENT_ATTACH_FRAGMENT_INTENT, attachFragmentClass);
            contractMultiId = arguments.getString(ARGUMENT_CONTRACT_MULTI_ID, contractMultiId);
            title = arguments.getString(ARGUMENT_TITLE, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_multi_detail, container, false);

        Views.inject(this, view);
        // Delivers ContractMultiDetailEvent and ScrollIntentEvent to the onEvent methods until
        // onDestroyView.
        getEventBus().register(this);
        // Without an attach class, the container is hidden and showDetail adds no attached
        // fragment.
        if (TextUtils.isEmpty(attachFragmentClass)) {
            attachGroup.setVisibility(View.GONE);
        }
        // Created here on the main thread, so delayed scrolls run on that thread.
        handler = new Handler();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        account = getAccountManager().getAccount();

        if (title == null) {
            getActivity().setTitle(R.string.text_ticket_detail);
        } else {
            getActivity().setTitle(title);
        }
        // A missing contract id or account shows the system error. A missing network shows a toast
        // and leaves the screen without data.
        if (contractMultiId != null && account != null) {
            if (DeviceUtils.isNetworkAvailable(getActivity())) {

                // The loading dialog is closed in the ContractMultiDetailEvent handler.
                loadingDialog(0, 0);
                getContractManager().getContractMultiDetail(account.getUid(), contractMultiId, 0);
            } else {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            }
        } else {
            showSystemError();
        }
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ContractMultiDetailEvent contractMultiDetailEvent) {
        // A null response shows the system error instead of the detail.
        cancelLoadingDialog();
        if (contractMultiDetailEvent.getResponse() != null) {
            showDetail(contractMultiDetailEvent.getResponse(), true);
        } else {
            showSystemError();
        }
    }

    @Subscribe
    public void onEvent(final ScrollIntentEvent scrollEvent) {
        // Only action 1 scrolls, and the scroll to the event's y runs 300 ms later on the handler.
        if (scrollEvent.getEventAction() == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollEvent.getScrollToY());
                }
            }, 300);
        }
    }

    private void showDetail(ContractMultiDetail data, boolean isNew) {

        Bundle arguments = new Bundle();
        // The loaded data is added to a copy of this fragment's own arguments, so the children see
        // the same keys plus the detail.
        arguments.putAll(getArguments());
        arguments.putSerializable("argument_content_multi_detail", data);

        detailFragment = Fragment.instantiate(getActivity(), fragmentClass);
        detailFragment.setArguments(arguments);
        // Each child replaces whatever is in its container, so a repeated event swaps in fresh
        // instances.
        getFragmentManager().beginTransaction().replace(R.id.contract_multi_detail_container, detailFragment).commit();

        if (!TextUtils.isEmpty(attachFragmentClass)) {
            // This bundle is the same instance the detail fragment received, so the flag is
            // visible to both children.
            arguments.putBoolean(ARGUMENT_DATA_IS_NEW, isNew);

            attachFragment = Fragment.instantiate(getActivity(), attachFragmentClass);
            attachFragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.contract_multi_attach_container, attachFragment).commit();
        }
    }


    private void showSystemError() {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.error_system));
    }

    @Override
    public boolean onBackEvent() {
        // Both children are cast to InteractiveDataFragment. Their results are ignored, and false
        // is returned.
        if (detailFragment != null) {
            ((InteractiveDataFragment) detailFragment).onBackEvent();
        }
        if (attachFragment != null) {
            ((InteractiveDataFragment) attachFragment).onBackEvent();
        }
        return false;
    }
}
