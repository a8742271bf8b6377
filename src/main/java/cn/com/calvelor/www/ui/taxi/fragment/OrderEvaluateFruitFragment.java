/*
 * Shows an order that has already been rated, in read-only form: driver, fare, stored star score,
 * note and tags, plus a button to phone the driver. The order comes from the "order_info" argument
 * and is stored in orderInfo. During initEventAndData, bindOrderInfo renders it once. The star bar
 * ignores touches and the remarks box is disabled, so nothing shown can be edited.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import cn.com.calvelor.www.data.model.RateInfoBean;
import cn.com.calvelor.www.data.model.TagBean;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluateFruitContract;
import cn.com.calvelor.www.presenters.taxi.OrderEvaluateFruitPresenter;
import cn.com.calvelor.www.util.DeviceUtils;

import com.google.android.flexbox.FlexboxLayout;
import com.fenrovio.uiview.OnViewClickListener;

import java.util.List;

/**
 * desc 评价详情界面
 */
public class OrderEvaluateFruitFragment extends BaseFragment<OrderEvaluateFruitPresenter> implements OrderEvaluateFruitContract.View {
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

    /**
     * Read by the call listener at click time. It is null when the argument was missing or held no
     * order.
     */
    private OrderInfoBean orderInfo;

    private OnViewClickListener callListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // If the order, its driver or the driver's mobile number is missing, the "phone not
            // available" message goes to showError and no number is dialed.
            if (orderInfo == null
                    || orderInfo.getDriver() == null
                    || TextUtils.isEmpty(orderInfo.getDriver().getMobile())) {
                showError("电话，目前不可用！");
                return;
            }
            DeviceUtils.dialPhoneNumber(getContext(), orderInfo.getDriver().getMobile());
        }
    };

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_evaluate_fruit;
    }

    @Override
    protected void initEventAndData() {
        TextView desc = (TextView) lineCostDesc.findViewById(R.id.divid_text);
        desc.setText("支付成功");

        desc = (TextView) lineEvaluate.findViewById(R.id.divid_text);
        desc.setText("评价司机");

        // Returning true consumes every touch, so the rating bar cannot be changed from the stored
        // score.
        evaluateStar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Disabled so that the note can only be displayed, not edited.
        remarksEdit.setEnabled(false);

        callBtn.setOnClickListener(callListener);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("order_info")) {
            orderInfo = (OrderInfoBean) bundle.getSerializable("order_info");
            // A key that is present but holds null is skipped, so nothing is bound.
            if (orderInfo != null) {
                bindOrderInfo(orderInfo);
            }
        }
    }

    private void bindOrderInfo(OrderInfoBean orderInfoBean) {
        DriverBean driverBean = orderInfoBean.getDriver();
        if (driverBean != null) {
            driverName.setText(driverBean.getName());
            driverStar.setText(driverBean.getScore());
            plateText.setText(driverBean.getPlate());
        }
        // The price is set even when the order has no driver.
        costText.setText(orderInfoBean.getPrice());

        // 评价之后的详情
        RateInfoBean rateInfoBean = orderInfoBean.getRateInfo();
        // Without rate info, the star bar, the remarks box and the tag container are left
        // untouched.
        if (rateInfoBean != null) {
            evaluateStar.setProgress(rateInfoBean.getScore());
            // An empty note hides the remarks box completely instead of showing a blank, disabled
            // field.
            if (!TextUtils.isEmpty(rateInfoBean.getNote())) {
                remarksEdit.setText(rateInfoBean.getNote());
            } else {
                remarksEdit.setVisibility(View.GONE);
            }
            List<TagBean> tags = rateInfoBean.getTags();
            // Each tag is wrapped in a new TagItem and its view is appended in list order. A null
            // or empty list adds nothing.
            if (tags != null && tags.size() != 0) {
                TagItem tagItem;
                for (TagBean tag : tags) {
                   tagItem = new TagItem(tag);
                   flbEvaluateContainer.addView(tagItem.getView());
                }
            }
        }
    }

    /**
     * Holds one inflated tag view and the tag it shows. As an inner class, it uses the fragment's
     * mContext to inflate.
     */
    public class TagItem {
        private TextView tagText;
        private View tagView;
        private TagBean tagBean;

        private TagItem(TagBean tagBean) {
            this.tagBean = tagBean;
            // Inflated without a parent, so the caller can add it to the flexbox container.
            this.tagView = View.inflate(mContext, R.layout.evaluate_tag_textview, null);
            this.tagText = (TextView) this.tagView.findViewById(R.id.evaluate_tag_text);
            tagText.setText(tagBean.getName());
        }

        public View getView() {
            return tagView;
        }
    }
}
