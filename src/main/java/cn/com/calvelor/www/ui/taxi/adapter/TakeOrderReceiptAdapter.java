/*
 * Lists orders with a selection button per row and keeps each choice in the order's own
 * receipt-select flag. The flag changes in two ways: selectAll sets it on every listed order, and
 * a tap on a row's RadioButton flips it and reports the change through SelectListener. bind only
 * reads the flag back, so a reused row shows the stored choice. Rows with a receipt status other
 * than 0 get a disabled button. Like the order list, the adapter registers on the event bus when
 * built and copies new ratings into matching orders.
 */
package cn.com.calvelor.www.ui.taxi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.ui.event.EvaluateEvent;
import cn.com.calvelor.www.ui.event.EvaluateEventListener;
import cn.com.calvelor.www.util.DateUtil;
import cn.com.calvelor.www.util.EventBusUtil;

import java.util.LinkedList;
import java.util.List;

public class TakeOrderReceiptAdapter extends RecyclerView.Adapter<TakeOrderReceiptAdapter.OrderListHolder> implements EvaluateEventListener {

    private List<OrderInfoBean> orders = new LinkedList<>();

    private Context context;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Each button click calls this listener with no null check, so it must be set before the first
     * click.
     */
    private SelectListener selectListener;

    public interface SelectListener {
        void onSelectChanged(OrderInfoBean orderInfoBean, boolean isSelect);
    }

    @Override
    public void onBindViewHolder(OrderListHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public OrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public TakeOrderReceiptAdapter(Context context) {
        this.context = context;

        EventBusUtil.register(this);
    }

    /**
     * Sets the flag on every listed order, including rows whose button is disabled, then redraws
     * all rows. SelectListener is not called, so a caller that tracks selections has to update its
     * own state.
     */
    public void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            for (OrderInfoBean orderInfoBean : orders) {
                orderInfoBean.setReceiptSelectStatus(true);
            }
        } else {
            for (OrderInfoBean orderInfoBean : orders) {
                orderInfoBean.setReceiptSelectStatus(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOrders(List<OrderInfoBean> orders) {
        if (orders != null) {
            this.orders.clear();
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so callers can read each order's flag after
     * selections change. Changing this list directly skips the refresh that setOrders and
     * addOrders perform.
     */
    public List<OrderInfoBean> getOrders() {
        return orders;
    }

    public void addOrders(List<OrderInfoBean> orders) {
        if (orders != null) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    public OrderListHolder inflateHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_take_receipt, parent, false);
        return new OrderListHolder(rootView);
    }

    public void bindHolder(OrderListHolder holder, int position) {

        holder.bind(this.orders.get(position), position);
    }

    // Copies the new rating onto the matching order in the list.
    @Override
    public void onEvaluateEvent(EvaluateEvent evaluateBus) {
        OrderInfoBean currentOrder = evaluateBus.getOrder();
        for (OrderInfoBean orderInfoBean : orders) {
            if (orderInfoBean.getId().equals(currentOrder.getId())) {
                orderInfoBean.setRateInfo(currentOrder.getRateInfo());
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_dept)
        TextView mTvDept;
        @BindView(R.id.tv_dest)
        TextView mTvDest;
        @BindView(R.id.tv_amount)
        TextView mTvAmount;
        @BindView(R.id.rb_select)
        RadioButton mRbSelect;

        private OrderInfoBean bean;

        /**
         * Holds the value set by the last click. bind does not reset it, and the click handler
         * works out the next value from the order rather than from this field.
         */
        private boolean selected = false;

        private View rootView;

        OrderListHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);

            // Each click flips the flag of the order currently bound, shows it on the button and
            // reports it with that order.
            mRbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from the order's flag, not from the button. A flag of
                    // false gives true, so the result stays correct after selectAll or a rebind.
                    selected = !bean.isReceiptSelectStatus();
                    bean.setReceiptSelectStatus(selected);
                    // Set explicitly because tapping a RadioButton can only check it. Setting it
                    // here is what lets a second tap uncheck it.
                    mRbSelect.setChecked(selected);

                    selectListener.onSelectChanged(bean, selected);
                }
            });
        }

        void bind(OrderInfoBean bean, int position) {
            this.bean = bean;
            rootView.setTag(this.bean);

            // Only status 0 leaves the button usable, and any other status disables it. The
            // checked state below is still drawn from the flag in both cases.
            if (this.bean.getReceiptStatus() == 0) {
                mRbSelect.setEnabled(true);
            } else {
                mRbSelect.setEnabled(false);
            }

            // Resets the checked state on every bind, so a reused holder does not keep the
            // previous order's choice.
            mRbSelect.setChecked(bean.isReceiptSelectStatus());
            mTvTime.setText(DateUtil.getTimeString(bean.getCreatedAt(), "MM月dd日 HH:mm"));
            mTvDept.setText(bean.getDeptStation().getName());
            mTvDest.setText(bean.getDestStation().getName());
            mTvAmount.setText(bean.getPrice() + "元");
        }
    }
}
