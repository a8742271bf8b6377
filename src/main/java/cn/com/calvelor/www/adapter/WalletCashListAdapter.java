/*
 * Shows a refreshable list of cash bills; each row has a subject, an optional reason, a formatted
 * date and an amount coloured as income or expense. onBindViewHolder tells each row whether to
 * show its divider by comparing its position with dividerPosition. After reset, this hides the
 * divider on the last row. Colours and the date format are read from resources once in the
 * constructor and shared by all rows.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.CashBill;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WalletCashListAdapter extends RefreshViewAdapter {
    /**
     * Rows at positions below this value show their divider; it starts at 2 and only reset
     * recomputes it, so before the first reset only rows 0 and 1 show one.
     */
    private int dividerPosition = 2;

    private int animDuration = 300;

    private Interpolator interpolator;

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<CashBill> cashBills;

    private SimpleDateFormat dateFormat;

    private int expenseColor;

    private int incomeColor;

    public WalletCashListAdapter(Context context, ArrayList<CashBill> cashBills) {
        interpolator = new LinearInterpolator();

        this.context = context;

        this.cashBills = cashBills;

        // Built once with the default locale and shared by every row, so binding must stay on one
        // thread.
        dateFormat = new SimpleDateFormat(context.getString(R.string.cash_recharge_date_pattern), Locale.getDefault());

        expenseColor = context.getResources().getColor(R.color.text8);

        incomeColor = context.getResources().getColor(R.color.text9);

        inflater = LayoutInflater.from(context);
    }

    public void reset(ArrayList<CashBill> cashBills) {
        this.cashBills = cashBills;
        // Example: with 5 bills this becomes 4, so rows 0 to 3 show the divider and row 4, the
        // last, hides it; an empty or null list gives -1 and no row shows one.
        dividerPosition = getAdapterItemCount() - 1;
        this.notifyDataSetChanged();
    }

    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_cash_history, parent, false);

        return new CashHolder(rootView);
    }

    public int getAdapterItemCount() {
        return cashBills == null ? 0 : cashBills.size();
    }

    public long generateHeaderId(int position) {
        return -1;
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position of -1 or past the end is skipped and the holder keeps its old contents.
        if (position != -1 && position < getAdapterItemCount()) {
            CashBill cashBill = cashBills.get(position);

            CashHolder cashHolder = (CashHolder) holder;

            cashHolder.bindBill(cashBill, position < dividerPosition);
        }
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflates through the parent's context rather than the stored inflater.
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);

        Views.inject(this, header);

        return new RecyclerView.ViewHolder(header) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class CashHolder extends RefreshRecyclerviewViewHolder {
        @InjectView(R.id.recharge_type)
        TextView rechargeType;

        @InjectView(R.id.recharge_reason)
        TextView rechargeReason;

        @InjectView(R.id.recharge_date_time)
        TextView rechargeDate;

        @InjectView(R.id.recharge_amount)
        TextView rechargeAmount;

        @InjectView(R.id.cash_divider)
        View cashDivider;

        public CashHolder(View rootView) {
            super(rootView);

            Views.inject(this, rootView);
        }

        public void bindBill(CashBill cashBill, boolean isShow) {
            rechargeType.setText(cashBill.getSubject());


            // A null or empty reason hides the line with GONE, freeing its space; otherwise the
            // line is made visible again, which a recycled row that hid it needs.
            if (TextUtils.isEmpty(cashBill.getReason())) {
                rechargeReason.setVisibility(View.GONE);
            } else {
                rechargeReason.setVisibility(View.VISIBLE);
                rechargeReason.setText(cashBill.getReason());
            }

            rechargeDate.setText(dateFormat.format(new Date(cashBill.getCreateAtMillis())));

            rechargeAmount.setText(NormenexStringUtils.formatPrice(context, R.string.price_yuan_pattern, cashBill.getAmount()));

            // Only amounts strictly above 0 get the income colour; an amount of 0 is drawn in the
            // expense colour.
            if (cashBill.getAmount() > 0) {
                rechargeAmount.setTextColor(incomeColor);
            } else {
                rechargeAmount.setTextColor(expenseColor);
            }

            // INVISIBLE rather than GONE keeps the divider's space, so a row has the same height
            // whether or not its divider shows.
            cashDivider.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
