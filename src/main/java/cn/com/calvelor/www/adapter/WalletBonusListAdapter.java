/*
 * Shows a refreshable list of bonus bills; each row gives the creation date and type description,
 * an expiry line and a send button. One SimpleDateFormat, built from a string resource, formats
 * both dates. A tap on the send button passes the row's bill id to the BonusInfoLoader given by
 * the caller.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.BonusBill;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import yolu.tools.log.L;

public class WalletBonusListAdapter extends RefreshViewAdapter {
    private int columnCount = 2;

    private int animDuration = 300;

    private Interpolator interpolator;

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Built once with the default locale and shared by every row; SimpleDateFormat is not
     * thread-safe, so binding must stay on one thread.
     */
    private SimpleDateFormat dateFormat;

    private ArrayList<BonusBill> bills;

    private BonusInfoLoader infoLoader;

    public WalletBonusListAdapter(Activity activity, ArrayList<BonusBill> bills, BonusInfoLoader infoLoader) {
        interpolator = new LinearInterpolator();

        this.activity = activity;

        this.bills = bills;

        this.infoLoader = infoLoader;

        dateFormat = new SimpleDateFormat(activity.getString(R.string.bonus_expire_date_pattern), Locale.getDefault());

        inflater = LayoutInflater.from(activity);
    }

    public void reset(ArrayList<BonusBill> bills) {
        // Stores the caller's list reference and redraws every row; null yields zero items.
        this.bills = bills;
        this.notifyDataSetChanged();
    }

    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_bonus_history, parent, false);

        return new BonusBillHoloder(rootView);
    }

    public int getAdapterItemCount() {
        return bills == null ? 0 : bills.size();
    }

    public long generateHeaderId(int position) {
        return -1;
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the upper bound is checked, so callers must pass a non-negative position.
        if (position < getAdapterItemCount()) {
            BonusBill bill = bills.get(position);

            BonusBillHoloder billHoloder = (BonusBillHoloder) holder;

            billHoloder.bindBill(bill);
        }
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = inflater.inflate(R.layout.view_header, parent, false);

        Views.inject(this, header);

        return new RecyclerView.ViewHolder(header) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Keeps the bill last bound so that a click sends that bill's id.
     */
    class BonusBillHoloder extends RefreshRecyclerviewViewHolder {
        @InjectView(R.id.bonus_date_and_type)
        TextView billDate;

        @InjectView(R.id.bonus_validity)
        TextView billValidity;

        private BonusBill bill;

        public BonusBillHoloder(View rootView) {
            super(rootView);

            Views.inject(this, rootView);
        }

        @OnClick(R.id.to_send_bonus)
        public void onItemClick(View view) {
            L.get().d("click event");
            // Only the send button's id triggers a load, and a bill must have been bound first,
            // since bill.getId() is called without a null check.
            switch (view.getId()) {
                case R.id.to_send_bonus:
                    infoLoader.loadBonusInfo(bill.getId());
                    break;
            }
        }

        public void bindBill(BonusBill bill) {
            this.bill = bill;

            billDate.setText(dateFormat.format(new Date(bill.getCreateAtMillis())));
            // append keeps the formatted creation date and adds a space and the type description
            // after it.
            billDate.append(" ");
            billDate.append(bill.getTypeDescription());

            // The expiry time uses the same date pattern and is inserted into the
            // bonus_validity_pattern string.
            billValidity.setText(activity.getString(R.string.bonus_validity_pattern, dateFormat.format(new Date(bill.getExpireAtMillis()))));
        }
    }

    public interface BonusInfoLoader {
        void loadBonusInfo(@NonNull String bonusId);
    }
}
