/*
 * Feeds a refreshable list of mileage bills to a RecyclerView: each row shows a bill's subject,
 * formatted time and amount, colours the amount by its sign, and shows a divider under every row
 * but the last. The list is swapped in through reset, which also recomputes the divider cutoff, so
 * changes made directly to the held list leave that cutoff stale. Headers get no id and the header
 * view is never bound.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.MileageBill;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.util.ArrayList;

public class WalletMileageListAdapter extends RefreshViewAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<MileageBill> bills;
    private int positiveTextColor, normalTextColor;
    /**
     * Rows whose position is below this value show a divider; it stays at 2 until the first reset.
     */
    private int dividerLimit = 2;

    public WalletMileageListAdapter(Activity activity, ArrayList<MileageBill> bills) {
        this.activity = activity;
        this.bills = bills;
        inflater = LayoutInflater.from(activity);
        normalTextColor = activity.getResources().getColor(R.color.text8);
        positiveTextColor = activity.getResources().getColor(R.color.text9);
    }

    public void reset(ArrayList<MileageBill> bills) {
        this.bills = bills;
        // With 5 bills the limit becomes 4, so positions 0 to 3 show a divider and position 4 does
        // not; an empty or null list gives -1 and no dividers at all.
        dividerLimit = getAdapterItemCount() - 1;
        notifyDataSetChanged();
    }

    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_mileage_history, parent, false);
        return new MileageHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the adapter can be built with null before any data
        // arrives.
        return bills == null ? 0 : bills.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Positions of -1 or past the bill count carry no bill, so they are skipped rather than
        // indexing out of range.
        if (position == -1 || position >= getAdapterItemCount())
            return;
        MileageBill mileageBill = bills.get(position);
        ((MileageHolder) vh).bindBill(mileageBill, position < dividerLimit);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.view_header, parent, false);
        Views.inject(this, view);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    /**
     * A non-static inner class, so bindBill can read the outer adapter's activity and colours.
     */
    class MileageHolder extends RefreshRecyclerviewViewHolder {
        @InjectView(R.id.mileage_use_type)
        TextView rechargeType;
        @InjectView(R.id.mileage_use_date_time)
        TextView rechargeDate;
        @InjectView(R.id.mileage_use_amount)
        TextView rechargeAmount;
        @InjectView(R.id.mileage_divider)
        View mileageDivider;

        public MileageHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the row view; bindBill relies on them being set
            // first.
            Views.inject(this, itemView);
        }

        public void bindBill(MileageBill mileageBill, boolean showDivider) {
            rechargeType.setText(mileageBill.getSubject());
            rechargeDate.setText(DateUtils.formatDepartDateTime(mileageBill.getCreateAtMillis()));
            rechargeAmount.setText(activity.getString(R.string.my_profile_mileage_amount_pattern, mileageBill.getAmountInteger()));
            // A positive amount uses the text9 colour and zero or negative uses text8; both
            // branches set a colour, so a recycled row never keeps the previous bill's colour.
            if (mileageBill.getAmountInteger() > 0)
                rechargeAmount.setTextColor(positiveTextColor);
            else
                rechargeAmount.setTextColor(normalTextColor);
            // INVISIBLE rather than GONE keeps the divider's space, so row height does not change
            // with the divider.
            mileageDivider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
