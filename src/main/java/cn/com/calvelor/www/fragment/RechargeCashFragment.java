/*
 * Shows the account cash balance and a grid of recharge amounts from the account manager, lets the
 * user pick one amount and one of two pay methods, and starts payment once the policy checkbox is
 * ticked. Items flow loadRechargeItems → prepareListener → showPrepare; payment flows
 * startRecharge → a signature request → alipayPayListener or wechatPayListener, which stash the
 * returned entity in the host activity's intent and hand off to a payment helper. The result comes
 * back as a PayFruitEntity on the event bus, and onEvent reads the stashed entity and calls the
 * matching recharged request, whose rechargedListener opens the wallet page. itemsRequest and
 * payRequest block duplicate in-flight requests.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.AlipayPayEntity;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.RechargeItem;
import cn.com.calvelor.www.model.RechargePrepare;
import cn.com.calvelor.www.model.WechatPayEntity;
import cn.com.calvelor.www.utils.AlipayHelper;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.PayFruitEntity;
import cn.com.calvelor.www.utils.WXPaymentHelper;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class RechargeCashFragment extends InteractiveDataFragment {

    /**
     * Passed to startActivityForResult in openWalletPage; onActivityResult does not check it and
     * reloads on any result.
     */
    private final static int requestCode = 37;
    /**
     * Keys are prefixed with the class name so these extras, stored in the host activity's intent,
     * stay apart from its other extras.
     */
    private final static String wechatPayInfoKey = RechargeCashFragment.class.getName() + "/wechat_pay_info";
    private final static String aliPayInfoKey = RechargeCashFragment.class.getName() + "/ali_pay_info";

    @InjectView(R.id.cash_balance)
    TextView cashAmountText;

    @InjectView(R.id.select_alipay_method)
    CheckedTextView alipayChoice;

    @InjectView(R.id.select_wxinpay_method)
    CheckedTextView wxinpayChoice;

    @InjectView(R.id.i_have_read_policy)
    CheckBox readPolicy;

    @InjectView(R.id.recharge_amount_container)
    TableLayout itemContainer;

    @InjectView(R.id.now_goto_recharge)
    TextView nowGotoRecharge;

    /**
     * Set by ItemHolder.select, which assigns itself whether selecting or deselecting, so the last
     * select call decides the value; startRecharge does nothing while it is null.
     */
    private ItemHolder selectedHolder;
    /**
     * Holds the id of the clicked pay-method row, not of its CheckedTextView, matching the cases
     * in startRecharge; defaults to the select_alipay row.
     */
    private int selectedPayMethod = R.id.select_alipay;
    /**
     * Each is non-null while its request is outstanding; the start methods skip when it is set,
     * and the listeners reset it to null.
     */
    private Request itemsRequest, payRequest;
    /**
     * Rebuilt from scratch by showPrepare on every load; onClick walks it to deselect all amounts.
     */
    private List<ItemHolder> itemHolders = new ArrayList<ItemHolder>();

    /**
     * Views must be injected before readPolicy is used; the bus registration lets onEvent receive
     * payment results and is undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recharge_cash, container, false);
        Views.inject(this, v);

        readPolicy.setOnCheckedChangeListener(policyCheckListener);
        loadRechargeItems();

        getEventBus().register(this);
        getActivity().setTitle(R.string.my_profile_recharge);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getEventBus().unregister(this);
    }

    /**
     * The two pay-method rows toggle the checked text views so exactly one shows checked; the
     * policy row opens a web page with a title; the recharge button starts payment.
     */
    @OnClick({R.id.select_alipay, R.id.select_wxinpay, R.id.normenex_account_recharge_policy, R.id.now_goto_recharge})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.select_alipay:
                wxinpayChoice.setChecked(false);
                alipayChoice.setChecked(true);
                selectedPayMethod = R.id.select_alipay;
                break;
            case R.id.select_wxinpay:
                wxinpayChoice.setChecked(true);
                alipayChoice.setChecked(false);
                selectedPayMethod = R.id.select_wxinpay;
                break;
            case R.id.normenex_account_recharge_policy:
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("web_url", "http://m.transit-app.example/notice/recharge.html");
                intent.putExtra("Title", getString(R.string.my_profile_recharge_notice));
                startActivity(intent);
                break;
            case R.id.now_goto_recharge:
                startRecharge();
                break;
            default:
                break;
        }
    }

    /**
     * Without a network it only shows a toast and makes no request; while itemsRequest is set a
     * second call does nothing, and prepareListener closes the loading dialog.
     */
    private void loadRechargeItems() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            NormenexViewUtils.showToast(getActivity(), (getString(R.string.network_isnot_available)));
            return;
        }
        if (itemsRequest == null) {
            loadingDialog(0, 0);
            itemsRequest = getAccountManager().getRechargeItems(prepareListener);
        }
    }

    /**
     * Binds one amount TextView to one RechargeItem and keeps single selection across itemHolders
     * when the label is clicked.
     */
    class ItemHolder implements View.OnClickListener {
        private RechargeItem item;
        private TextView label;

        public ItemHolder(TextView label) {
            label.setTag(this);
            this.label = label;
        }

        public void bind(RechargeItem item) {
            // The face value is printed with no decimals, rounding half up, e.g. 30.0 → "30元" and
            // 12.6 → "13元".
            this.label.setText(String.format("%.0f元", item.getFaceValue()));
            this.label.setOnClickListener(this);
            this.item = item;
        }

        public void select(boolean isSelect) {
            this.label.setSelected(isSelect);
            selectedHolder = this;
        }

        public RechargeItem getItem() {
            return item;
        }

        /**
         * Deselects every holder, including this one, then selects this one last, so
         * selectedHolder ends up pointing here.
         */
        @Override
        public void onClick(View v) {
            for (ItemHolder holder : itemHolders) {
                holder.select(false);
            }
            select(true);
        }
    }

    /**
     * The recharge button is enabled exactly while the policy box is checked.
     */
    private CompoundButton.OnCheckedChangeListener policyCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            nowGotoRecharge.setEnabled(isChecked);
        }
    };

    /**
     * Clears the old holders and views first so a reload replaces the grid instead of adding to
     * it. Items go three per row: with 7 items new rows start at i = 0, 3 and 6, giving rows of 3,
     * 3 and 1.
     */
    private void showPrepare(@NonNull RechargePrepare prepare) {
        cashAmountText.setText(getString(R.string.my_profile_cash_pattern, prepare.getBalance()));
        itemHolders.clear();
        itemContainer.removeAllViews();

        TableRow row = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < prepare.getItems().size(); i++) {
            // three recharge items per table row
            if (i % 3 == 0) {
                row = (TableRow) inflater.inflate(R.layout.item_recharge_row, itemContainer, false);
                itemContainer.addView(row);
            }
            // row is assigned on the first pass (i == 0), so this check only covers its initial
            // null value.
            if(row == null) {
                continue;
            }
            View view = inflater.inflate(R.layout.item_recharge, row, false);
            row.addView(view);

            ItemHolder holder = new ItemHolder((TextView) view);
            holder.bind(prepare.getItems().get(i));

            view.setTag(holder);
            itemHolders.add(holder);

            // The first amount is preselected so a recharge can start without tapping an amount.
            if (i == 0) {
                holder.select(true);
                selectedHolder = holder;
            }
        }
        // Re-syncs the button with the checkbox, since the listener only fires on a change.
        nowGotoRecharge.setEnabled(readPolicy.isChecked());
    }

    /**
     * The dialog and itemsRequest are cleared before the isAdded check, so a later load is not
     * blocked even if the fragment was detached; a null result shows the error message instead.
     */
    private NormenexRequestListener<RechargePrepare> prepareListener = new NormenexRequestListener<RechargePrepare>() {
        @Override
        public void onResponse(RechargePrepare prepare, AttachData attachData, NormenexError error) {
            cancelLoadingDialog();
            itemsRequest = null;
            if (!isAdded()) {
                return;
            }
            if (prepare != null) {
                showPrepare(prepare);
            } else {
                NormenexViewUtils.showToast(getActivity(), (error.getMessage()));
                error.printStackTrace();
            }
        }
    };

    /**
     * Checks run in order: attached, policy accepted, an amount selected, then dispatch on the pay
     * method; an unknown method shows a generic error toast.
     */
    private void startRecharge() {
        if (!isAdded()) {
            return;
        }

        if (!readPolicy.isChecked()) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.please_read_recharge_notice));
            return;
        }
        if (selectedHolder == null) {
            return;
        }
        switch (selectedPayMethod) {
            case R.id.select_alipay:
                startAlipayRecharge();
                break;
            case R.id.select_wxinpay:
                startWechatRecharge();
                break;
            default:
                NormenexViewUtils.showToast(getActivity(), getString(R.string.error));
                break;
        }

    }

    /**
     * Shares payRequest with startWechatRecharge, so only one signature request of either kind
     * runs at a time.
     */
    private void startAlipayRecharge() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            NormenexViewUtils.showToast(getActivity(), (getString(R.string.network_isnot_available)));
            return;
        }
        if (payRequest == null) {
            loadingDialog(0, 0);
            payRequest = getAccountManager().alipayRechargeSignature(selectedHolder.getItem().getId(), alipayPayListener);
        }
    }

    private void startWechatRecharge() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            NormenexViewUtils.showToast(getActivity(), (getString(R.string.network_isnot_available)));
            return;
        }
        if (payRequest == null) {
            loadingDialog(0, 0);
            payRequest = getAccountManager().wxinpayRechargeSignature(selectedHolder.getItem().getId(), wechatPayListener);
        }
    }

    /**
     * The entity is saved in the activity's intent so handleWechatResult can find its trade number
     * when the result arrives later on the bus.
     */
    private NormenexRequestListener<WechatPayEntity> wechatPayListener = new NormenexRequestListener<WechatPayEntity>() {
        @Override
        public void onResponse(WechatPayEntity entity, AttachData attachData, NormenexError error) {
            cancelLoadingDialog();
            payRequest = null;
            if (!isAdded()) {
                return;
            }
            if (entity != null) {
                getActivity().getIntent().putExtra(wechatPayInfoKey, entity);
                WXPaymentHelper paymentHelper = new WXPaymentHelper(getActivity());
                if (!paymentHelper.payment(entity.getWxPayinfo())) {
                }
            } else {
                NormenexViewUtils.showToast(getActivity(), (error.getMessage()));
            }

        }
    };

    /**
     * Routes by the type string, "wx" or "ali"; any other type is ignored.
     */
    @Subscribe
    public void onEvent(PayFruitEntity payFruitEntity) {
        if ("wx".equals(payFruitEntity.getType())) {
            handleWechatResult(payFruitEntity.getStateCode());
        } else if ("ali".equals(payFruitEntity.getType())) {
            handleAlipayResult(payFruitEntity.getStateCode());
        }
    }

    /**
     * Only state code 0 acts. The stashed entity is removed after the request is sent, so a
     * repeated event finds null and sends nothing again.
     */
    private void handleWechatResult(int stateCode) {
        switch (stateCode) {
            case 0:
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    NormenexViewUtils.showToast(getActivity(), (getString(R.string.network_isnot_available)));
                    return;
                }
                WechatPayEntity recharged = (WechatPayEntity) getActivity().getIntent().getSerializableExtra(wechatPayInfoKey);
                if (recharged != null) {
                    loadingDialog(0, 0);
                    getAccountManager().wechatpayRecharged("success", recharged.getOutTradeNo(), rechargedListener);
                    getActivity().getIntent().removeExtra(wechatPayInfoKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the entity in the activity's intent for handleAlipayResult and gives the helper the
     * same event bus this fragment is registered on.
     */
    private NormenexRequestListener<AlipayPayEntity> alipayPayListener = new NormenexRequestListener<AlipayPayEntity>() {

        @Override
        public void onResponse(AlipayPayEntity entity, AttachData attachData, NormenexError error) {
            cancelLoadingDialog();
            payRequest = null;
            if (!isAdded()) {
                return;
            }
            if (entity != null) {
                getActivity().getIntent().putExtra(aliPayInfoKey, entity);
                AlipayHelper helper = new AlipayHelper(getActivity(), entity.getSign());
                helper.setEventBus(getEventBus());
                helper.pay();
            } else {
                NormenexViewUtils.showToast(getActivity(), (error.getMessage()));
            }
        }
    };

    /**
     * Only state code 9000 acts, and it is sent as the string "9000" with the stashed sign; the
     * extra is then removed so it is used once.
     */
    private void handleAlipayResult(int stateCode) {
        switch (stateCode) {
            case 9000:
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    NormenexViewUtils.showToast(getActivity(), (getString(R.string.network_isnot_available)));
                    return;
                }
                AlipayPayEntity recharged = (AlipayPayEntity) getActivity().getIntent().getSerializableExtra(aliPayInfoKey);
                if (recharged != null) {
                    loadingDialog(0, 0);
                    getAccountManager().alipayRecharged(String.valueOf(stateCode), recharged.getSign(), rechargedListener);
                    getActivity().getIntent().removeExtra(aliPayInfoKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other listeners, it checks isAdded before closing the dialog; a non-null result
     * opens the wallet page, otherwise the error message is shown.
     */
    private NormenexRequestListener<RedPacket> rechargedListener = new NormenexRequestListener<RedPacket>() {
        @Override
        public void onResponse(RedPacket bonusPackageInfo, AttachData attachData, NormenexError error) {
            if (!isAdded()) {
                return;
            }
            cancelLoadingDialog();
            if (bonusPackageInfo != null) {
                openWalletPage();
            } else {
                NormenexViewUtils.showToast(getActivity(), (error.getMessage()));
            }
        }
    };

    /**
     * The wallet screen is chosen by passing the fragment's class name as an extra; returning from
     * it triggers a reload through onActivityResult.
     */
    private void openWalletPage() {
        Intent intent = new Intent(getActivity(), MyProfileCategoryActivity.class);
        intent.putExtra("fragment_intent", MyProfileWalletCashFragment.class.getName());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reloads items, and so the shown balance, for any request and result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadRechargeItems();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the host activity and returns true.
     */
    @Override
    public boolean onBackEvent() {
        getActivity().finish();
        return true;
    }
}
