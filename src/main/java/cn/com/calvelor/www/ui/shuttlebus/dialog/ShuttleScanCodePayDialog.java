/*
 * Activity shown as a dialog that displays a shuttle line's code, operating hours and price and
 * lets the user pay by scanning a code. The contract bean travels in the launching intent under
 * the key "data", written by start and read back in initEventAndData. That method builds a payment
 * view, binds it and the presenter to the same contract and wires the presenter's payment callback
 * into the view. A successful payment shows a toast and closes the screen; the close button just
 * finishes it.
 */
package cn.com.calvelor.www.ui.shuttlebus.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.payment.contract.ShuttlePaymentContract;
import cn.com.calvelor.www.payment.contract.ShuttlePaymentPresenter;
import cn.com.calvelor.www.ui.common.views.CommonPaymentView;
import cn.com.calvelor.www.ui.common.views.PaymentMethodSelectView;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.ToastUtil;

/**
 * 展示线路信息,用户扫码支付
 */

public class ShuttleScanCodePayDialog extends BaseActivity<ShuttlePaymentPresenter> implements
        ShuttlePaymentContract.View2, PaymentMethodSelectView.PaymentMethodListener {

    @BindView(R.id.shuttle_line_name)
    TextView lineName;

    @BindView(R.id.shuttle_line_code)
    TextView lineCode;

    @BindView(R.id.operation_time_text)
    TextView operationTime;

    @BindView(R.id.pay_method_container)
    LinearLayout payMethodContainer;

    @BindView(R.id.ticket_price_text)
    TextView ticketPrice;

    @BindView(R.id.shuttle_cancel_btn)
    ImageView cancelBtn;

    private CommonPaymentView paymentView;

    @Override
    protected void onDestroy() {
        // Release the payment view before the base teardown; it is still null if the activity is
        // destroyed before initEventAndData ran.
        if(paymentView!=null) paymentView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initInject() {
        getActivityComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_shuttlebus_scancode_pay_layout;
    }

    @Override
    protected void initEventAndData() {
        Bundle bundle = getIntent().getExtras();
        // Expects extras holding the contract under "data", as put there by start.
        ShuttlePaymentContractBean contractBean
                = (ShuttlePaymentContractBean) bundle.getSerializable("data");

        paymentView = new CommonPaymentView(this);
        payMethodContainer.addView(paymentView.getView());
        paymentView.bindContract(contractBean);

        mPresenter.setContract(contractBean);
        paymentView.setOnPayCallBackListener(mPresenter.getPaymentCallback());
        showLineInfo(contractBean); // 显示线路信息
    }

    private void showLineInfo(ShuttlePaymentContractBean contractBean) {
        lineCode.setText(contractBean.getLineCode());
        operationTime.setText(contractBean.getBusinessHour());
        // The price is formatted by PriceFormatUtils and then placed into the skin_text_8 string
        // template.
        ticketPrice.setText(getString(R.string.skin_text_8,PriceFormatUtils.formatPrice(contractBean.getPrice())));
    }

    @OnClick(R.id.shuttle_cancel_btn)
    void onCancelClick(View view){
        finish();
    }

    // 支付成功
    @Override
    public void onPaySuccess() {
        ToastUtil.show(R.string.shuttlebus_toast_text_1);
        finish();
    }

    /**
     * 启动扫码支付弹窗
     */
    public static void start(Context context,ShuttlePaymentContractBean bean){
        // Does nothing when either argument is null, so no screen opens without a contract.
        if (context != null && bean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            Intent intent = new Intent(context, ShuttleScanCodePayDialog.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void showAmount(int number) {
    }



    @Override
    public void showContract(ShuttlePaymentContractBean bean) {

    }


}
