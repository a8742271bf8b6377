/*
 * Shows the fare, route and driver of an unpaid order and lets the user choose between two payment
 * buttons before paying. selectedPay holds the choice: 1 for the wx button and 0 for the ali
 * button. Each change repaints the check marks through updatePayMethod and is reported to
 * OrderPayPresenter. The order from the "order_info" argument goes to the presenter. showOrderInfo
 * and updatePayMethod are the contract view methods the presenter can use to draw this screen.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.DriverBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.presenters.taxi.OrderPayContract;
import cn.com.calvelor.www.presenters.taxi.OrderPayPresenter;

import com.fenrovio.uiview.OnViewClickListener;

/**
 * description：支付界面
 */
public class OrderPayFragment extends BaseFragment<OrderPayPresenter> implements OrderPayContract.View {
    @BindView(R.id.driver_text)
    TextView driverText;
    @BindView(R.id.driver_star)
    TextView driverStar;
    @BindView(R.id.plate_text)
    TextView plateText;
    @BindView(R.id.call_button)
    ImageView callBtn;
    @BindView(R.id.pay_depart_text)
    TextView deptText;
    @BindView(R.id.pay_dest_text)
    TextView destText;
    @BindView(R.id.pay_cost_text)
    TextView costText;
    @BindView(R.id.line_cost_desc)
    View lineCostDesc;
    @BindView(R.id.wx_pay_bottom)
    View wxPayBtn;
    @BindView(R.id.line_pay_method)
    View linePayMethod;
    @BindView(R.id.pay_wx_checked)
    ImageView wxCheckBox;
    @BindView(R.id.ali_pay_bottom)
    View aliPayBtn;
    @BindView(R.id.pay_ali_checked)
    ImageView aliCheckBox;
    @BindView(R.id.confirm_pay_bottom)
    TextView confirmPayBtn;

    /**
     * Starts at 0, the same code the ali button sets. So a first tap on ali changes nothing and is
     * not reported to the presenter.
     */
    private int selectedPay = 0;

    /**
     * A tap on the method already chosen is ignored, so the presenter only hears real changes. For
     * example, starting from 0, a wx tap sets 1, repaints the boxes and reports 1; a second wx tap
     * then does nothing.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wx_pay_bottom:
                    // 选中微信支付
                    if (selectedPay != 1) {
                        selectedPay = 1;
                        // 更新支付方式显示的UI
                        updatePayMethod(selectedPay);
                        // 在Presenter中记录选中的支付方式
                        mPresenter.setPayMethod(selectedPay);
                    }
                    break;
                case R.id.ali_pay_bottom:
                    // 选中支付宝支付
                    if (selectedPay != 0) {
                        selectedPay = 0;
                        // 更新支付方式显示的UI
                        updatePayMethod(selectedPay);
                        // 在Presenter中记录选中的支付方式
                        mPresenter.setPayMethod(selectedPay);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the confirm and call buttons by id. A view with any other id is ignored.
     */
    private OnViewClickListener confirmListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_pay_bottom:
                    // 执行支付
                    mPresenter.pay();
                    break;
                case R.id.call_button:
                    // 呼叫司机
                    mPresenter.callDriver();
                    break;
            }
        }
    };
    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_pay;
    }
    @Override
    protected void initEventAndData() {
        // Both method buttons share one listener, which tells them apart by id.
        wxPayBtn.setOnClickListener(payClickListener);
        aliPayBtn.setOnClickListener(payClickListener);

        callBtn.setOnClickListener(confirmListener);
        confirmPayBtn.setOnClickListener(confirmListener);

        // The two divider rows reuse one layout, so each caption (fare details, payment method) is
        // set on the label inside its own row.
        TextView desc = (TextView) lineCostDesc.findViewById(R.id.divid_text);
        desc.setText("车费详情");

        desc = (TextView) linePayMethod.findViewById(R.id.divid_text);
        desc.setText("支付方式");
        Bundle bundle = getArguments();
        // Without the key, setOrderInfo is never called. A key that is present but holds null
        // still passes null to the presenter.
        if (bundle != null && bundle.containsKey("order_info")) {
            OrderInfoBean orderInfoBean = (OrderInfoBean) bundle.getSerializable("order_info");
            mPresenter.setOrderInfo(orderInfoBean);
        }
    }
    @Override
    public void updatePayMethod(int payMethodUpdate) {
        // Only 0 checks ali. Any other value, 1 included, checks wx, so the two boxes always show
        // opposite states.
        if (payMethodUpdate == 0) {
            wxCheckBox.setImageResource(R.mipmap.ic_check_box_off);
            aliCheckBox.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            wxCheckBox.setImageResource(R.mipmap.ic_check_box_on);
            aliCheckBox.setImageResource(R.mipmap.ic_check_box_off);
        }
    }

    @Override
    public void showOrderInfo(OrderInfoBean orderInfo) {
        DriverBean driverBean = orderInfo.getDriver();
        // The driver, departure and destination fields are each left unchanged when their data is
        // missing, while the price is always set.
        if (driverBean != null) {
            driverText.setText(driverBean.getName());
            driverStar.setText(driverBean.getScore());
            plateText.setText(driverBean.getPlate());
        }
        LocationBean deptInfo = orderInfo.getDeptStation();
        if (deptInfo != null) {
            deptText.setText(deptInfo.getName());
        }
        LocationBean destInfo = orderInfo.getDestStation();
        if (destInfo != null) {
            destText.setText(destInfo.getName());
        }
        costText.setText(orderInfo.getPrice());
    }
}
