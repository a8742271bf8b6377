/*
 * Lists orders in a RecyclerView and opens either the rating screen or the rating result for a
 * tapped order. setOrders and addOrders replace or extend the list. Each holder stores its order
 * as its row view's tag, and one shared click listener reads that tag to choose which screen to
 * start. The adapter registers on the event bus when built. When an EvaluateEvent arrives, it
 * copies the new rating into the matching order and redraws, so the next tap on that row opens the
 * result instead of the rating screen.
 */
package cn.com.calvelor.www.ui.taxi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.ui.event.EvaluateEvent;
import cn.com.calvelor.www.ui.event.EvaluateEventListener;
import cn.com.calvelor.www.ui.taxi.activity.OrderFinishedActivity;
import cn.com.calvelor.www.util.DateUtil;
import cn.com.calvelor.www.util.EventBusUtil;

import com.fenrovio.uiview.OnViewClickListener;

import java.util.LinkedList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListHolder> implements EvaluateEventListener {

    private List<OrderInfoBean> orders = new LinkedList<>();

    private Context context;

    /**
     * One listener shared by every row. It takes the order from the view tag set in bind, so it
     * acts on the order currently shown, even after a holder is reused. An order with no rate info
     * opens the rating screen, and any other order opens the screen showing its rating.
     */
    OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            OrderInfoBean orderInfoBean = (OrderInfoBean) view.getTag();
            if (orderInfoBean.getRateInfo() == null) {
                OrderFinishedActivity.startEvaluate(context, orderInfoBean);
            } else {
                OrderFinishedActivity.startEvaluateFruit(context, orderInfoBean);
            }
        }
    };

    @Override
    public void onBindViewHolder(OrderListHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public OrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public OrderListAdapter(Context context) {
        this.context = context;

        // Registers during construction, before any orders are set, so an event can arrive while
        // the list is still empty.
        EventBusUtil.register(this);
    }

    /**
     * Null leaves the list and the display unchanged, and an empty list clears all rows.
     */
    public void setOrders(List<OrderInfoBean> orders) {
        if (orders != null) {
            this.orders.clear();
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    public void addOrders(List<OrderInfoBean> orders) {
        if (orders != null) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    public OrderListHolder inflateHolder(ViewGroup parent, int viewType) {

        // Uses the parent with attachToRoot false, so the row gets RecyclerView layout params
        // without being added to it. RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
        return new OrderListHolder(rootView);
    }

    public void bindHolder(OrderListHolder holder, int position) {

        holder.bind(this.orders.get(position), position);
    }

    // Copies the new rating onto the matching order in the list.
    @Override
    public void onEvaluateEvent(EvaluateEvent evaluateBus) {
        OrderInfoBean currentOrder = evaluateBus.getOrder();
        // Matches by id with equals, so every listed order needs a non-null id. The loop stops at
        // the first match. With no match the list is unchanged, but the refresh below still runs.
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

        private OrderInfoBean bean;

        private View rootView;

        OrderListHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);

            // Attached once per holder. The order is read from the tag at click time, not captured
            // here.
            rootView.setOnClickListener(clickListener);
        }

        void bind(OrderInfoBean bean, int position) {
            this.bean = bean;
            // clickListener reads this tag, so after a rebind a tap acts on the new order.
            rootView.setTag(this.bean);

            mTvTime.setText(DateUtil.getTimeString(bean.getCreatedAt(), "MM月dd日 HH:mm"));
            mTvDept.setText(bean.getDeptStation().getName());
            mTvDest.setText(bean.getDestStation().getName());
            // The price is shown as returned, joined with a currency suffix, without the formatter
            // used for coupon values.
            mTvAmount.setText(bean.getPrice() + "元");
        }
    }
}
