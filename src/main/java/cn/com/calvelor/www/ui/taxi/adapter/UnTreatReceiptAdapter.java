/*
 * Adapts a list of orders for a RecyclerView, using the same set and add pattern as the other
 * adapters here. setOrders replaces the list and addOrders appends to it; both ignore null and
 * refresh every row. Rows are inflated from their own layout, and each holder is given the order
 * at its position.
 */
package cn.com.calvelor.www.ui.taxi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.model.OrderInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UnTreatReceiptAdapter extends RecyclerView.Adapter<UnTreatReceiptAdapter.UnTreatHolder> {

    /**
     * Backed by an ArrayList, so getting an order by position in bindHolder takes constant time.
     */
    private List<OrderInfoBean> orders = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(UnTreatHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public UnTreatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public UnTreatReceiptAdapter(Context context) {
        this.context = context;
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

    /**
     * Appends after the existing orders, so 4 shown plus 3 added gives 7 rows. The refresh redraws
     * every row.
     */
    public void addOrders(List<OrderInfoBean> orders) {
        if (orders != null) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    public UnTreatHolder inflateHolder(ViewGroup parent, int viewType) {

        // Inflated with the Context given to the constructor and no parent, so no layout params
        // from the parent are applied.
        View rootView = View.inflate(context, R.layout.item_untreat_receipt, null);
        return new UnTreatHolder(rootView);
    }

    public void bindHolder(UnTreatHolder holder, int position) {

        holder.bind(this.orders.get(position), position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class UnTreatHolder extends RecyclerView.ViewHolder {

        private OrderInfoBean order;

        UnTreatHolder(View itemView) {
            super(itemView);
        }

        void bind(OrderInfoBean order, int position) {
        }
    }
}
