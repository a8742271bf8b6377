/*
 * Runs the payment page for a contract. A countdown in the action bar disables the pay button when
 * the reserve time runs out, and a click sends the chosen payment parameters to the server.
 * Depending on the reply, the page either counts the contract as paid at once or hands off to the
 * WeChat or Alipay SDK and waits for a PayFruitEntity on the event bus, after which the server is
 * asked to confirm. If no such event arrives, onResume asks the server after one second instead.
 * Both routes meet in onPaySuccess, which a flag keeps to one run, and which broadcasts the
 * payment and updates the stored profile.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.BusTicketBuyEvent;
import cn.com.calvelor.www.event.ContractActionEvent;
import cn.com.calvelor.www.features.ConfirmPayTool;
import cn.com.calvelor.www.features.events.AbolishUnpayContractEvent;
import cn.com.calvelor.www.features.extra.DisplayExtraWindow;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.features.extra.OnWindowListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.model.AlipayPayEntity;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.FragmentResult;
import cn.com.calvelor.www.model.PayParam;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.ResponseResultType;
import cn.com.calvelor.www.model.WechatPayEntity;
import cn.com.calvelor.www.utils.AlipayHelper;
import cn.com.calvelor.www.utils.PayFruitEntity;
import cn.com.calvelor.www.utils.WXPaymentHelper;
import cn.com.calvelor.www.view.GuideView;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

public class ContractPayFragment extends NormenexFragment implements View.OnClickListener {

    @InjectView(R.id.pay_commit_btn)
    TextView payCommitBtn;

    /**
     * Shared by the click debounce and the pending-pay check; it is separate from the countdown's
     * own handler, so stopping the countdown leaves these posts alone.
     */
    private Handler          handler     = new Handler();
    /**
     * Gate for clicks: cleared by a click or by onBackHome, and set again by
     * enableOperationRunnable after the delay.
     */
    private boolean          operable    = true;
    private Runnable         enableOperationRunnable = new Runnable() {
        @Override
        public void run() {
            operable = true;
            // Drops any other queued copy of this runnable, so an earlier second post cannot
            // reopen the gate again later.
            handler.removeCallbacks(this);
        }
    };


    public void onBackHome(){
        // Blocks clicks for 500 ms, after which enableOperationRunnable opens the gate again.
        operable = false;
        handler.postDelayed(enableOperationRunnable,500l);
    }

    public boolean isOperationAble(){
        return operable;
    }

    /**
     * Set once the countdown reaches zero; it lives in the fragment rather than the view, so a
     * rebuilt view keeps the button disabled and onViewCreated does not restart the countdown.
     */
    private boolean payLocked;
    private PaymentFragment paymentFragment;
    private HaloProgressDialog progressDialog;
    private CountDownTask countDown;
    private TextView countDownText;
    private DisplayExtraWindow extraWindow;

    /**
     * Read from the arguments in onViewCreated; checkPendingPay and cancelPay take the contract id
     * from it.
     */
    private PaymentContract paymentContract;

    /**
     * Set by onEvent when a payment app result arrives; checkPendingPay reads it and clears it.
     */
    private boolean payEventReceived ;
    /**
     * Keeps onPaySuccess to one run when both the event path and the pending-pay check report
     * success.
     */
    private boolean paySucceeded;
    /**
     * The WeChat or Alipay entity of a payment handed to an SDK; non-null means an SDK was
     * launched for the current attempt.
     */
    private Object pendingPayResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ((NormenexActivity) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
        // Created here, before any view exists; onDestroy stops it and sets it to null.
        countDown = new CountDownTask();
        // Registers the @Subscribe method onEvent for PayFruitEntity results; unregistered in
        // onDestroy.
        getEventBus().register(this);
        extraWindow = new DisplayExtraWindow(getActivity());
        paySucceeded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_ticket_pay,
                null);
        // Fills payCommitBtn through the generated injector, so this must run before the button is
        // touched below.
        Views.inject(this, rootView);

        View titleBarView = View.inflate(getActivity(),
                R.layout.title_bar_count_down, null);
        // 设置ActionBar自定义的样式
        ActionBar myActionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (myActionBar != null) {
            myActionBar.setCustomView(titleBarView);
            myActionBar.setDisplayShowCustomEnabled(true);
            myActionBar.setTitle(getString(R.string.text_pay_ticket));
            myActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setHasOptionsMenu(true);

        // The countdown writes into this view, so it has to be set before countDown.start() runs
        // in onViewCreated.
        countDownText = (TextView) titleBarView
                .findViewById(R.id.show_count_down);

        progressDialog = new HaloProgressDialog(getActivity());
        // Calls showGuide on every layout pass; showGuide itself keeps to one dialog.
        payCommitBtn.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the page, so a return from the payment app is checked for a
        // missed result.
        checkPendingPay();
    }

    private void checkPendingPay(){
        // Waits one second so a PayFruitEntity posted on return can arrive first. If it did, the
        // pending result is dropped; if not but a payment was launched, ConfirmPayTool asks the
        // server, and a non-null result is treated as paid ExtraData. With nothing pending,
        // nothing happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                if(payEventReceived){
                    pendingPayResult = null;
                    payEventReceived = false;
                }else if(pendingPayResult!=null){
                    ConfirmPayTool tool = new ConfirmPayTool(getActivity(), ConfirmPayTool.PayType.BUS);
                    tool.confirmPayNow(paymentContract.getContract().getContractId(),new ConfirmPayTool.ConfirmPayListener(){
                        @Override
                        public void onConfirmPay(Object request, Object result, NormenexError error) {
                            if(result!=null) {
                                ExtraData data = (ExtraData) result;
                                onPaySuccess(data);
                            }
                        }
                    });
                }
            }
        },1000l);
    }

    /**
     * Asks the server to cancel payment for this contract. On success it posts an
     * AbolishUnpayContractEvent carrying the given type and shows a toast; on error it shows the
     * error message. In every case the activity is finished afterwards.
     */
    private void cancelPay(final int type) {
        getContractManager().contractCancelPay(paymentContract.getContract().getContractId(), new NormenexRequestListener<String>() {
            @Override
            public void onResponse(String o, AttachData attachData, NormenexError normenexError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (o != null) {
                    AbolishUnpayContractEvent event = new AbolishUnpayContractEvent();
                    event.contractId = paymentContract.getContract().getContractId();
                    event.isAbolishSuccess = true;
                    event.type = type;
                    getEventBus().post(event);
                    ToastUtil.getInstance().showToastLong(
                            ContractPayFragment.this.getActivity(),
                            R.string.toast_order_cancel_success_text);
                } else if (normenexError != null) {
                    ToastUtil.getInstance().showToastLong(
                            ContractPayFragment.this.getActivity(),
                            normenexError.getMessage());
                }
                ContractPayFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            paymentContract = (PaymentContract) bundle
                    .getSerializable("PaymentContract");

            // Restores the locked state when the view is rebuilt in the same fragment instance.
            payCommitBtn.setEnabled(!payLocked);
            if (!payLocked && countDown != null) {
                PaymentContract pc = (PaymentContract) bundle
                        .getSerializable("PaymentContract");
                // Both times come from the server; time already spent on this page is added from
                // the elapsed-time clock, its start kept in the activity's intent, which outlives a
                // rotation. A difference of 120 counts down from 2:00.
                Intent intent = getActivity().getIntent();
                if (!intent.hasExtra("countDownBase")) {
                    intent.putExtra("countDownBase", SystemClock.elapsedRealtime());
                }
                // Integer division drops the remainder: 5,500 ms on this page adds 5 seconds.
                long elapsed = (SystemClock.elapsedRealtime() - intent.getLongExtra("countDownBase", 0L)) / 1000;
                countDown.endTime = pc.getContract().getReserveEndTime();
                // With endTime 1,000,120, timestamp 1,000,000 and 5 elapsed seconds, start()
                // computes 115 remaining seconds.
                countDown.serverTime = pc.getTimestamp() + elapsed;
                countDown.start();
            }

            // Both child fragments get the same arguments bundle; paymentFragment is kept because
            // onClick reads the pay parameters from it.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            Fragment details = new TicketDetailsFragment();
            paymentFragment = new PaymentFragment();

            details.setArguments(bundle);
            paymentFragment.setArguments(bundle);

            transaction.replace(R.id.ticket_details_container, details);
            transaction.replace(R.id.ticket_payment_container, paymentFragment);
            transaction.commit();
            // Clicks are wired only when arguments exist, since the click path needs
            // paymentFragment and paymentContract.
            payCommitBtn.setOnClickListener(this);
        }
    }

    /**
     * Called by the countdown when time runs out; the null check allows the call while no button
     * is injected.
     */
    private void disablePayButton() {
        payLocked = true;
        if (payCommitBtn != null) {
            payCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops pending ticks before dropping the task, so no later tick writes to the title bar.
        countDown.stop();
        countDown = null;
        getEventBus().unregister(this);

        extraWindow.destrory();
    }

    /**
     * Ticks once per second on its own Handler, from endTime minus serverTime down to zero. It
     * shows minutes and seconds in countDownText and locks payment at zero. Both times must be set
     * before start().
     */
    class CountDownTask implements Runnable {

        private Handler handler = new Handler();

        private long endTime;

        private long serverTime;

        private long remainingSeconds;

        private void start() {
            remainingSeconds = endTime - serverTime;

            // Already expired: shows the timeout label and locks at once, without scheduling any
            // tick.
            if (remainingSeconds <= 0) {
                countDownText.setText("(支付超时)");

                disablePayButton();
            } else {
                // The first tick runs at once and decrements before it displays, so 120 remaining
                // seconds first show as (1:59), and 1 remaining second goes straight to the
                // timeout label.
                handler.postDelayed(this, 0);
            }
        }

        private void stop() {
            handler.removeCallbacks(this);
        }

        public void run() {
            remainingSeconds--;

            if (remainingSeconds <= 0) {
                countDownText.setText("(支付超时)");

                disablePayButton();

                // Nothing is posted again, so the countdown ends here.
                handler.removeCallbacks(this);
            } else {
                countDownText.setText(formatRemaining());

                handler.postDelayed(this, 1000);
            }
        }

        /**
         * Minutes are not padded and seconds are padded to two digits: 125 gives (2:05), 59 gives
         * (0:59).
         */
        private String formatRemaining() {
            String str = "";

            long a = remainingSeconds / 60;
            str += a + ":";

            long b = remainingSeconds % 60;
            if (b < 10) {
                str += "0" + b;
            } else {
                str += b;
            }

            return "(" + str + ")";
        }
    }

    /**
     * Handles the result of a WeChat or Alipay payment app delivered on the event bus. The event
     * is marked as received whatever its state code. Only codes 0 and 9000 go on to ask the server
     * to confirm the payment, with a progress dialog shown meanwhile.
     */
    @Subscribe
    public void onEvent(final PayFruitEntity fruitEntity) {
        payEventReceived = true;
        if (fruitEntity.getStateCode() == 0 || fruitEntity.getStateCode() == 9000) {
            // Shared reply for either payment type: a confirmed payment goes to onPaySuccess, and
            // an error becomes a toast.
            final OnResponseExtraListener<Object> respListener = new OnResponseExtraListener<Object>() {
                @Override
                public void onResponseExtra(Object result, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (normenexError == null) {
                        onPaySuccess(extraData);
                    } else {
                        ToastUtil.getInstance().showToastLong(
                                getActivity(), normenexError.getMessage());
                    }
                }
            };
            ContractManager contractManager = getApp()
                    .getContractManager();
            Bundle bundle = getArguments();
            // onClick stored this entity in the arguments before starting the SDK, which is why it
            // can be read back here.
            if ("wx".equals(fruitEntity.getType())) {
                WechatPayEntity wechatPayEntity = (WechatPayEntity) bundle
                        .getSerializable("WechatPayEntity");
                contractManager.wechatPayFinish(wechatPayEntity.getOutTradeNo(), respListener);
            } else if ("ali".equals(fruitEntity.getType())) {
                AlipayPayEntity alipayPay = (AlipayPayEntity) bundle
                        .getSerializable("AlipayPayEntity");
                alipayPay.print();
                // Alipay confirmation sends the sign from the stored entity together with the
                // fixed status string 9000.
                contractManager.aliPayFinish("9000", alipayPay.getSign(),
                        respListener);

            }
            // Shown after the request is sent; the reply dismisses it.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void onPaySuccess(ExtraData extraData){
        // Returns early on any second call, so the account refresh, broadcasts and profile count
        // happen once per fragment.
        if (paySucceeded) {
            return;
        }
        paySucceeded = true;
        getAccountManager().saveContractTimes();
        getAccountManager().refreshForce(0, true);
        getAccountManager().refreshForce(1, true);

        FragmentResult fragmentResult = new FragmentResult();
        // Tells FragmentResult subscribers to refresh, with flag refresh_auto and value true.
        fragmentResult.setFlag("refresh_auto");
        fragmentResult.setValue("true");
        getEventBus().post(fragmentResult);

        // Reads the contract from the arguments again; this local hides the field of the same
        // name.
        PaymentContract paymentContract = (PaymentContract) getArguments()
                .getSerializable("PaymentContract");
        // With extra data from the server an extra window is shown, and without it a plain success
        // dialog; both end by finishing the activity.
        if(extraData!=null){
            extraWindow.setOnWindowListener(new OnWindowListener() {
                @Override
                public void onWindowAction(int windowType, String actionType, ExtraData extraData) {
                    // Only the close action opens the contract list; every action finishes the
                    // page one second later.
                    if (actionType.equals("close")) {
                        Intent intent = new Intent(getActivity(), ContractListActivity.class);
                        startActivity(intent);
                    }
                    // finish this page shortly after any window action
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may already be gone after the delay, so a failure here
                            // is only printed.
                            try {
                                getActivity().finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            });
            extraWindow.display(extraData,"bus_ticket_list");
        }else{
            ConfirmDialogBuilder dialogBuilder= new ConfirmDialogBuilder(getActivity());
            // Not cancelable, so the user has to confirm, which opens the contract list and
            // finishes the page.
            dialogBuilder.cancelable(false);
            dialogBuilder.msg(R.string.pay_success_text);
            dialogBuilder.title(R.string.label_text_27);
            dialogBuilder.positive(R.string.user_sign_insure);
            dialogBuilder.btnMode(1);
            dialogBuilder.show(new ConfirmDialogCallback() {
                @Override
                public boolean onConfirmDialogCallback(boolean isPositive) {
                    Intent intent = new Intent(getActivity(), ContractListActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    return true;
                }
            });
        }
        // These broadcasts go out right away, before the user closes the window or dialog.
        getEventBus().post(new BusTicketBuyEvent());
        getEventBus().post(true);
        getEventBus().post(new ContractActionEvent(ContractActionEvent.ContractActionType.paid, ResponseResultType.defaultSuccess, paymentContract.getContract().getContractId()));
        //update profile contract count
        BasicInfo profileInfo = getAccountManager().getAccount()
                .getProfile();
        // Raises the stored contract count by one locally and saves the profile.
        int contractCount = profileInfo.getRank().getContractCount();
        profileInfo.getRank().setContractCount(contractCount + 1);
        getAccountManager().saveProfileInfo(profileInfo);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks within one second of the previous accepted one.
        if(operable){
            operable = false;
            handler.postDelayed(enableOperationRunnable,1000l);

            v.setEnabled(false);

            // Pay parameters come from the child PaymentFragment added in onViewCreated.
            PayParam payParam = paymentFragment.getPayParam();

            ContractManager contractManager = getApp().getContractManager();
            // Cleared before the request, so checkPendingPay does not confirm an earlier attempt.
            pendingPayResult = null;
            contractManager.payContract(payParam,new OnResponseExtraListener<Object>() {

                @Override
                public void onResponseExtra(Object result, ExtraData extraData, NormenexError normenexError,
                                            AttachData attachData) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Re-enables the button after the reply, unless the countdown expired
                    // meanwhile.
                    payCommitBtn.setEnabled(!payLocked);
                    if (normenexError != null) {
                        ToastUtil.getInstance().showToastLong(getActivity(),
                                normenexError.getMessage());
                    } else {
                        // A WeChat or Alipay entity means payment goes on in that app and finishes
                        // through onEvent or checkPendingPay. Any other result, or none, counts as
                        // paid now.
                        if (result != null) {
                            if (result instanceof WechatPayEntity) {
                                //tencent wechat pay
                                WechatPayEntity entity = (WechatPayEntity) result;
                                pendingPayResult = entity;
                                // Stored in the arguments so onEvent can read the trade number
                                // back.
                                getArguments().putSerializable("WechatPayEntity",
                                        entity);
                                WXPaymentHelper helper = new WXPaymentHelper(
                                        getActivity());
                                helper.payment(entity.getWxPayinfo());
                            } else if (result instanceof AlipayPayEntity) {
                                //alipay
                                AlipayPayEntity entity = (AlipayPayEntity) result;
                                pendingPayResult = entity;
                                getArguments().putSerializable("AlipayPayEntity",
                                        entity);
                                AlipayHelper helper = new AlipayHelper(
                                        getActivity(), entity.getSign());
                                // The helper is given the same event bus that onEvent is
                                // registered on.
                                helper.setEventBus(getEventBus());
                                helper.pay();
                            }else{
                                onPaySuccess(extraData);

                            }
                        }else{
                            onPaySuccess(extraData);
                        }
                    }
                }
            });
            // While the request is pending, the button is disabled and the progress dialog is
            // shown; the reply undoes both.
            payCommitBtn.setEnabled(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Non-null while the guide dialog is open, which keeps showGuide from opening a second one.
     */
    private SuperWiserDialogFragment guideDialog;

    private GuideView.GuideFinish guideFinishListener=new GuideView.GuideFinish() {
        @Override
        public void onGuideFinish(boolean isAllFinished) {
            // Does nothing once the fragment is no longer added.
            if(isAdded()){
                if(guideDialog!=null){
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                // Clears the first-show flag, so the guide is not shown again.
                getAccountManager().firstShow("FIRST_BUS_PAY", false);
                // Finishing the whole guide presses the pay button, which starts payment unless
                // the button is disabled.
                if(isAllFinished&&payCommitBtn.isEnabled()){
                    payCommitBtn.performClick();
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_buy_ticket_about, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ticket_about) {
            // Opens a web page about ticket purchase, with its title taken from resources.
            Intent i = new Intent(getActivity(), WebviewActivity.class);
            i.putExtra("Title", getResources().getString(R.string.buy_ticket_about));
            i.putExtra("web_url", "http://m.transit.example/notice/ticket.html");
            startActivity(i);
        }
        // Returns false even after handling the about item.
        return false;
    }

    private void showGuide(View target){
        // Opens the guide only on first use and only when no guide dialog is open, since layout
        // passes call this repeatedly.
        if (getAccountManager().isFirstShow("FIRST_BUS_PAY")&&guideDialog==null) {
            guideDialog = SuperWiserDialogFragment.newInstance(target, R.drawable.img_superwiser_contract,"FIRST_BUS_PAY");
            guideDialog.setGuideFinish(guideFinishListener);
            guideDialog.show(getFragmentManager(), HomeFragment.class.getName());
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            showGuide(payCommitBtn);
        }
    };
}
