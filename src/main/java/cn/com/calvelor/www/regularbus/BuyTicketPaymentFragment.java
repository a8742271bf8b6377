/*
 * Loads the payment summary for the bus held in the host activity's intent, and lets the user pay
 * with a coupon or with their account balance. Once the view exists, loadPayInfo sends a GET
 * request. The response is parsed by Gson into CashPayInfo, stored in payInfo and drawn by
 * showPayInfo. onCheckedChanged keeps the two radio buttons mutually exclusive and switches which
 * detail layout is visible. onClick needs a non-null payInfo, then hands payment to
 * BuyTicketActivity. The loading flag is shared by the refresh action and both request callbacks,
 * so only one summary request runs at a time.
 */
package cn.com.calvelor.www.regularbus;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.regularbus.RegularBus;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Listens to its own buttons and both radio buttons; both are wired in onCreateView.
 */
public class BuyTicketPaymentFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View couponSelectButton;
    private View remainderSelectButton;
    private TextView couponNumText;
    private RadioButton couponRadio;
    private View dateLayout;
    private TextView dateText;
    private TextView remainderPayText;
    private RadioButton remainderPayRadio;
    private View remainderLayout;
    private TextView remainderText;
    private TextView needPayText;
    private ButtonRectangle couponPaymentButton;
    /**
     * Null until a summary response parses; onClick refuses every button while it is null.
     */
    private CashPayInfo payInfo;
    private ProgressBarCircularIndeterminate progressBar;
    /**
     * True from the moment loadPayInfo sends a request until either callback runs; onRefurbish
     * ignores refresh requests while it is set.
     */
    private boolean loading;
    /**
     * Read from the intent in onViewCreated; its id forms the request URL and is passed on at
     * payment time.
     */
    private RegularBus regularBus;

    /**
     * Gson target for the details object inside the promo account; showPayInfo reads only
     * deadline.
     */
    public class PromoAcountDetails {
        public String id;
        public String deadline;
        public float balance;

        @SerializedName("is_available")
        public boolean isAvailable;

    }

    /**
     * A null promoAccount in the parsed summary means no coupon is offered, which disables the
     * coupon choice in showPayInfo and onClick.
     */
    public class PromoAcount {
        public int count;
        public PromoAcountDetails details;
    }

    /**
     * Amounts from the server's cash account; the fields are filled by Gson from their serialized
     * names.
     */
    public class CashAccount {
        public float balance;

        @SerializedName("use_balance_pay")
        public float useBalancePay;//使用余额支付

        @SerializedName("bus_cost")
        public float busCost;//行程花费

        @SerializedName("need_other_pay")
        public float needOtherPay;//需要三方支付

        /**
         * Compares the whole balance with the trip cost, for example balance 5 and busCost 8 gives
         * false, which makes the extra-payment text visible.
         */
        public boolean hasEnoughRemainder() {
            return balance >= busCost;
        }
    }

    /**
     * Root of the JSON summary; either account may be missing and is null-checked before use.
     */
    public class CashPayInfo {
        @SerializedName("promo_account")
        public PromoAcount promoAccount;

        @SerializedName("cash_account")
        public CashAccount cashAccount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run so the refresh item appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The pay button and coupon radio start disabled below, and showPayInfo enables them only
        // after a summary arrives.
        View view = View.inflate(getActivity(), R.layout.fragment_buy_ticket_payment, null);
        couponSelectButton = view.findViewById(R.id.couponSelectBtn);
        remainderSelectButton = view.findViewById(R.id.remainderSelectBtn);
        couponNumText = (TextView) view.findViewById(R.id.couponNumText);
        couponRadio = (RadioButton) view.findViewById(R.id.couponRadioButton);
        dateLayout = view.findViewById(R.id.dateLayout);
        dateText = (TextView) view.findViewById(R.id.dateText);
        remainderPayText = (TextView) view.findViewById(R.id.remainderPayText);
        remainderPayRadio = (RadioButton) view.findViewById(R.id.remainderPayRadioButton);
        remainderLayout = view.findViewById(R.id.remainderLayout);
        remainderText = (TextView) view.findViewById(R.id.remainderText);
        needPayText = (TextView) view.findViewById(R.id.neadPayNum);
        couponPaymentButton = (ButtonRectangle) view.findViewById(R.id.couponPaymentBtn);
        progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress);

        couponSelectButton.setOnClickListener(this);
        remainderSelectButton.setOnClickListener(this);
        couponPaymentButton.setOnClickListener(this);

        couponPaymentButton.setEnabled(false);
        // Both radios share onCheckedChanged, so any setChecked call on them with a real state
        // change re-enters it.
        couponRadio.setOnCheckedChangeListener(this);
        remainderPayRadio.setOnCheckedChangeListener(this);
        couponRadio.setEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before loadPayInfo, which builds its URL from the bus id; a missing extra
        // would fail there.
        regularBus = (RegularBus) getActivity().getIntent().getSerializableExtra("RegularBus");
        loadPayInfo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_freshen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_refresh) {
            onRefurbish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh entry point from the menu; it skips the reload while a request is still in flight.
     */
    public void onRefurbish() {
        if (!loading) {
            loadPayInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (payInfo == null) {
            Toast.makeText(getActivity(), "获取支付信息失败，请刷新重试!", Toast.LENGTH_LONG).show();
            return;
        }

        switch (v.getId()) {
            case R.id.couponSelectBtn:
                // The coupon row does nothing when no promo account was returned, so users without
                // coupons can only pay from the balance.
                if (payInfo.promoAccount != null && !couponRadio.isChecked()) {
                    // Calling the listener directly runs the same switch as a tap on the radio;
                    // its setChecked calls then fire the listener again, and only the true event
                    // acts.
                    onCheckedChanged(couponRadio, true);
                }
                break;
            case R.id.remainderSelectBtn:
                if (!remainderPayRadio.isChecked()) {
                    onCheckedChanged(remainderPayRadio, true);
                }
                break;
            case R.id.couponPaymentBtn:
                // Assumes the host activity is a BuyTicketActivity; the choice between coupon
                // payment and the payment dialog follows the coupon radio state.
                BuyTicketActivity activity = (BuyTicketActivity)getActivity();
                if (couponRadio.isChecked()) {
                    activity.couponPay(regularBus.getId(), payInfo);
                }
                else {
                    activity.onPaymentDialog(regularBus.getId());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 优惠券的选择逻辑
        // 1 当有该字段返回默认使用优惠券进行中，不返回默认使用剩余金额支付
        // 2 当优惠券选中时，剩余金额支付不可用
        // 3 无优惠券时，用户只能选择剩余金额支付

        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.couponRadioButton:
                    dateLayout.setVisibility(View.VISIBLE);
                    remainderLayout.setVisibility(View.GONE);
                    // With a coupon the extra-payment text is hidden, whatever the balance.
                    needPayText.setVisibility(View.INVISIBLE);
                    couponRadio.setChecked(isChecked);
                    remainderPayRadio.setChecked(!isChecked);
                    break;
                case R.id.remainderPayRadioButton:
                    remainderLayout.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.GONE);
                    couponRadio.setChecked(!isChecked);
                    remainderPayRadio.setChecked(isChecked);
                    // The extra-payment line is shown only when the balance is below the trip
                    // cost; it is never hidden again in this branch.
                    if (payInfo != null && payInfo.cashAccount != null && !payInfo.cashAccount.hasEnoughRemainder()) {
                        needPayText.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }

    private void loadPayInfo() {
        // Set before the request is queued; both the success and error callbacks clear it.
        loading = true;
        String url = "/user/pay/summary/" + regularBus.getId();

        BaseJsonObjectRequest payInfoRequest = new BaseJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                Log.i("==", response.toString());
                progressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Replaces any earlier summary, so a refresh overwrites payInfo wholesale.
                payInfo = gson.fromJson(response.toString(), CashPayInfo.class);
                if (payInfo != null)
                    showPayInfo(payInfo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                        // A 403 closes the whole screen, a 400 shows the server's message, and
                        // other status codes get no handling here.
                        if (403 == statusCode) {
                            getActivity().finish();
                        } else if (400 == statusCode) {
                            Toast.makeText(getActivity(), errorMessage.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Tagged with the activity's class name so the queue can cancel it by that tag.
        App.get().getRequestQueue().add(payInfoRequest.setTag(getActivity().getLocalClassName()));
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showPayInfo(CashPayInfo payInfo) {
        PromoAcount promoAcount = payInfo.promoAccount;
        CashAccount cashAccount = payInfo.cashAccount;
        // Enabled on any parsed summary, even one with neither account.
        couponPaymentButton.setEnabled(true);
        if (promoAcount != null) {
            couponNumText.setText(promoAcount.count + getString(R.string.unit_zhang));
            // Assumes details is present whenever promoAccount is.
            dateText.setText(promoAcount.details.deadline);
        }

        if (cashAccount != null) {
            remainderText.setText(getString(R.string.pattern_cash_amount, cashAccount.balance) + getString(R.string.text_yuan));

            remainderPayText.setText(getString(R.string.pattern_cash_amount, cashAccount.useBalancePay) + getString(R.string.text_yuan));
            needPayText.setText(getString(R.string.nead_pay_text) + getString(R.string.pattern_cash_amount, cashAccount.needOtherPay) + getString(R.string.text_yuan));
        }

        if (promoAcount != null) {
            couponRadio.setEnabled(true);
            // Checking the coupon radio here fires onCheckedChanged, which also switches the
            // layouts; the coupon becomes the default whenever one is offered.
            couponRadio.setChecked(true);
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a coupon the balance option is forced, and the needed-payment text appears
            // if the balance is short.
            remainderPayRadio.setChecked(true);
            remainderLayout.setVisibility(View.VISIBLE);
            if (payInfo != null && payInfo.cashAccount != null && !payInfo.cashAccount.hasEnoughRemainder()) {
                needPayText.setVisibility(View.VISIBLE);
            }
        }

    }

}
