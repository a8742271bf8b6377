/*
 * Shows the driver and fare of a paid order and lets the user rate the ride, pick tags, write
 * remarks, call the driver or submit the evaluation. Every user action is forwarded to
 * OrderEvaluatePresenter. initEventAndData attaches the listeners and passes the order from the
 * "order_info" argument to the presenter. renderOrderInfo, showTags and getRemarks are the
 * contract view methods the presenter uses to fill and read this screen. The fragment keeps no
 * order field of its own.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.DriverBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluateContract;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluatePresenter;

import com.google.android.flexbox.FlexboxLayout;
import com.fenrovio.uiview.OnViewClickListener;

import java.util.List;

/**
 * 评价界面
 */
public class OrderEvaluateFragment extends BaseFragment<OrderEvaluatePresenter> implements OrderEvaluateContract.View {
    @BindView(R.id.driver_text)
    TextView driverName;
    @BindView(R.id.driver_star)
    TextView driverStar;
    @BindView(R.id.plate_text)
    TextView plateText;
    @BindView(R.id.call_button)
    ImageView callBtn;
    @BindView(R.id.cost_text)
    TextView costText;
    @BindView(R.id.line_cost_desc)
    View lineCostDesc;
    @BindView(R.id.line_evaluate)
    View lineEvaluate;
    @BindView(R.id.evaluate_star)
    RatingBar evaluateStar;
    @BindView(R.id.flb_evaluate_container)
    FlexboxLayout flbEvaluateContainer;
    @BindView(R.id.remarks_edit)
    EditText remarksEdit;
    @BindView(R.id.confirm_evaluate_button)
    TextView confirmEvaluateBtn;


    private RatingBar.OnRatingBarChangeListener starListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The cast truncates the rating, so a bar rating of 3.5 reaches the presenter as 3.
            mPresenter.setRating((int) rating);
        }
    };
    /**
     * Shared by two buttons. Any view other than the call button is treated as the submit button,
     * so attaching this listener to a third view would also submit the evaluation.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.call_button) {
                mPresenter.callDriver();
            } else {
                mPresenter.submitEvaluate();
            }
        }
    };


    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_evaluate;
    }

    @Override
    protected void initEventAndData() {
        // Both divider rows reuse one layout that has a divid_text label. Each label is looked up
        // inside its own row and given its caption: payment succeeded, then rate the driver.
        TextView desc = (TextView) lineCostDesc.findViewById(R.id.divid_text);
        desc.setText("支付成功");

        desc = (TextView) lineEvaluate.findViewById(R.id.divid_text);
        desc.setText("评价司机");

        evaluateStar.setOnRatingBarChangeListener(starListener);

        callBtn.setOnClickListener(clickListener);
        confirmEvaluateBtn.setOnClickListener(clickListener);

        Bundle bundle = getArguments();
        // Without the argument, setOrderInfo is never called. A key that is present but holds null
        // still passes null on to the presenter.
        if (bundle != null && bundle.containsKey("order_info")) {
            OrderInfoBean orderInfoBean = (OrderInfoBean) bundle.getSerializable("order_info");
            mPresenter.setOrderInfo(orderInfoBean);
        }
    }

    @Override
    public void renderOrderInfo(OrderInfoBean orderInfoBean) {
        DriverBean driverBean = orderInfoBean.getDriver();
        // If the order has no driver, the driver fields are left untouched, but the price below is
        // always set.
        if (driverBean != null) {
            driverName.setText(driverBean.getName());
            driverStar.setText(driverBean.getScore());
            plateText.setText(driverBean.getPlate());
        }
        costText.setText(orderInfoBean.getPrice());
    }

    @Override
    public void showTags(List<OrderEvaluatePresenter.EvaluateTag> tags) {
        OrderEvaluatePresenter.EvaluateTag item;
        // Tag views are appended after whatever the container already holds, so a second call adds
        // the same tags a second time.
        for (int index = 0, count = tags.size(); index < count; index++) {
            item = tags.get(index);
            flbEvaluateContainer.addView(item.getView());
        }
    }

    @Override
    public String getRemarks() {
        // The text is trimmed, so remarks made only of spaces come back as an empty string.
        return remarksEdit.getText().toString().trim();
    }

}
