/*
 * Fragment that shows a ticket's line code, date and price and lets the user pick how many tickets
 * to buy with minus and plus buttons. bindData supplies the contract whose purchase limit bounds
 * the count, and clicks are ignored until a contract is bound. Each change is reported to the
 * registered CountChangedListener, and the count text is refreshed in the same step.
 */
package cn.com.calvelor.www.ui.shuttlebus.fragment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.util.DateUtil;

public class ShuttleBuyInfoFragment extends BaseFragment {
    @BindView(R.id.buy_ticket_line)
    TextView buyLineText;

    @BindView(R.id.tv_ticket_price)
    TextView buyTicketPrice;

    @BindView(R.id.buy_ticket_dest_text)
    TextView buyDestText;

    @BindView(R.id.buy_ticket_date)
    TextView buyDateText;

    @BindView(R.id.buy_count_text)
    TextView buyCountText;

    @BindView(R.id.buy_count_reduce_btn)
    TextView countReduceBtn;

    @BindView(R.id.buy_count_increase_btn)
    TextView countIncreaseBtn;

    private ShuttlePaymentContractBean contract;

    private CountChangedListener countListener;


    /**
     * Selected ticket count; begins at 1, the smallest amount allowed.
     */
    private int count;

    public ShuttleBuyInfoFragment() {
        count = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initInject() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shuttlebus_buy_count_layout;
    }

    @Override
    protected void initEventAndData() {
        // Minus starts greyed and disabled because the count starts at its minimum of 1.
        countReduceBtn.setTextColor(ContextCompat.getColor(getActivity(),R.color.text8));
        countReduceBtn.setEnabled(false);

    }

    @OnClick(value = {R.id.buy_count_reduce_btn, R.id.buy_count_increase_btn})
    void onClick(View view) {
        // Without a bound contract there is no purchase limit to check, so clicks do nothing.
        if(contract != null) {
            switch (view.getId()) {
                case R.id.buy_count_reduce_btn:
                    count--;// 不允许小于一张
                    // Reaching 1 disables minus, and any decrement re-enables plus since the count
                    // is now under the limit. Example: from 2, one press gives 1 and greys minus.
                    if (count == 1) {
                        countReduceBtn.setEnabled(false);
                        countReduceBtn.setTextColor(ContextCompat.getColor(getActivity(),R.color.text8));
                    }
                    countIncreaseBtn.setTextColor(ContextCompat.getColor(getActivity(),R.color.color4));
                    countIncreaseBtn.setEnabled(true);
                    break;
                case R.id.buy_count_increase_btn:
                    count++;// 不允许大于最大限购张数
                    // Plus disables itself when the count equals getMaxCanBuy: with a limit of 3,
                    // pressing at 2 gives 3 and greys plus, while minus becomes usable again.
                    if (count == contract.getMaxCanBuy()) {
                        countIncreaseBtn.setTextColor(ContextCompat.getColor(getActivity(),R.color.text8));
                        countIncreaseBtn.setEnabled(false);
                    }
                    countReduceBtn.setEnabled(true);
                    countReduceBtn.setTextColor(ContextCompat.getColor(getActivity(),R.color.color4));
                    break;
            }

            if (countListener != null) {
                countListener.onCountChanged(count);
                buyCountText.setText("" + count);
            }
        }

    }

    public void bindData(ShuttlePaymentContractBean contract) {
        this.contract = contract;
        if (contract != null) {
            // A limit of one means the count can never rise, so plus is disabled at once; a null
            // contract disables it too.
            if (contract.getMaxCanBuy() == 1) {// 只能买一张
                countIncreaseBtn.setEnabled(false);
            }
            // The contract timestamp is shown as month and day using the MM月dd日 pattern.
            buyDateText.setText(DateUtil.getTimeString(contract.getTimestamp(), "MM月dd日"));
            buyLineText.setText(contract.getLineCode());
            buyTicketPrice.setText(String.format(getString(R.string.hollobus_reserve_ticket_foramt_1), String.valueOf(contract.getPrice())));
        } else {
            countIncreaseBtn.setEnabled(false);
        }
    }

    public void setOnCountChangedListener(CountChangedListener listener) {
        this.countListener = listener;
    }

    public interface CountChangedListener {
        boolean onCountChanged(int count);
    }
}
