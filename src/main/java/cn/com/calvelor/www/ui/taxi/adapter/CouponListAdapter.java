/*
 * Shows coupons in a RecyclerView from the adapter's own list, which setCoupons replaces and
 * addCoupons extends, each followed by a full refresh. RecyclerView's create and bind callbacks
 * hand off to inflateHolder and bindHolder. The holder finds its three text views once, then on
 * each bind fills them from the coupon at that position, with the value passed through
 * PriceFormatUtils.
 */
package cn.com.calvelor.www.ui.taxi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.data.model.CouponBean;
import cn.com.calvelor.www.util.PriceFormatUtils;

import java.util.LinkedList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {

    /**
     * The adapter's own list. Elements of a caller's list are copied into it, so later changes to
     * that list's structure don't reach the adapter, though the coupon objects themselves are
     * shared.
     */
    private List<CouponBean> coupons = new LinkedList<>();
    private Context context;

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CouponListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all shown coupons. A null argument leaves both the list and the display as they
     * were, while an empty list clears every row.
     */
    public void setCoupons(List<CouponBean> coupons) {
        if (coupons != null) {
            this.coupons.clear();
            this.coupons.addAll(coupons);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the current coupons, so 10 shown plus 5 added gives 15 rows. Null is ignored,
     * and the refresh redraws every row, not only the new ones.
     */
    public void addCoupons(List<CouponBean> coupons) {
        if (coupons != null) {
            this.coupons.addAll(coupons);
            notifyDataSetChanged();
        }
    }

    public CouponHolder inflateHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the inflater does not apply layout parameters from the
        // item layout's root.
        View rootView = View.inflate(context, R.layout.item_notification, null);
        return new CouponHolder(rootView);
    }

    public void bindHolder(CouponHolder holder, int position) {

        // RecyclerView supplies a position from 0 to getItemCount() minus 1, which is always a
        // valid index into the list.
        holder.bind(this.coupons.get(position), position);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class CouponHolder extends RecyclerView.ViewHolder {

        private TextView mTvName;
        private TextView mTvValue;
        private TextView mTvCondition;

        /**
         * The coupon last bound, replaced on each bind as RecyclerView reuses the holder for other
         * rows.
         */
        private CouponBean coupon;

        CouponHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.coupon_name);
            mTvValue = (TextView) itemView.findViewById(R.id.coupon_value);
            mTvCondition = (TextView) itemView.findViewById(R.id.coupon_condition);
        }

        /**
         * Sets all three texts on every bind, so a reused holder shows nothing left over from its
         * previous coupon.
         */
        void bind(CouponBean coupon, int position) {
            this.coupon = coupon;
            mTvName.setText(coupon.getName());
            // The formatted amount is followed by a currency suffix.
            mTvValue.setText(PriceFormatUtils.formatPrice(coupon.getValue()) + "元");
            // type 0 pays the whole fare, 1 takes its value off the fare.
            mTvCondition.setText(coupon.getType() == 0 ? R.string.taxi_coupon_condition_0 : R.string.taxi_coupon_condition_1);
        }
    }
}
