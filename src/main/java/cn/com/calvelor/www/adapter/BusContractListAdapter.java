/*
 * A RecyclerView adapter, built on RefreshViewAdapter, that draws one ticket card per
 * ContractMulti in a list it owns. setData, addData and removeContractMulti change that list in
 * place, and each call that changes it notifies the view. Each holder binds one contract and maps
 * its type and ticket status to a background, button labels and group visibility. Clicks on any
 * row pass through one shared 500 ms gate before reaching OnContractAction with the contract and
 * the clicked view id. The header hooks return -1, null and nothing, so no header is produced.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusContractListAdapter extends RefreshViewAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private OnContractAction contractAction;
    private List<ContractMulti> contractList;

    /**
     * Shared by every holder, so one click anywhere blocks clicks on all rows until
     * enableClickRunnable runs.
     */
    private boolean clickEnabled = true;
    private Handler handler = new Handler();
    private int clickIntervalMs = 500;
    private Runnable enableClickRunnable = new Runnable() {
        public void run() {
            clickEnabled = true;
            handler.removeCallbacks(this);
        }
    };


    public BusContractListAdapter(Activity activity, OnContractAction contractAction) {
        this.activity = activity;
        this.contractAction = contractAction;
        this.inflater = LayoutInflater.from(activity);
        // Created once and only mutated afterwards, so references handed out by
        // getContractMultiList stay current.
        this.contractList = new ArrayList<ContractMulti>();
    }

    /**
     * 设置数据
     *
     * @param list 列表数据
     */
    public void setData(List<ContractMulti> list) {
        // A null list leaves the current data untouched. An empty list clears everything, unlike
        // addData, which ignores empty input.
        if (list == null) return;
        contractList.clear();
        contractList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first contract whose voucher id equals contractId. The method returns right
     * after the removal, so the for-each iterator is never advanced after the list changes. If
     * nothing matches, no notification is sent.
     */
    public void removeContractMulti(String contractId){
        for(ContractMulti contractMulti:contractList){
            if(contractMulti.getVoucherId().equals(contractId)){
                contractList.remove(contractMulti);
                notifyDataSetChanged();
                return;
            }
        }
    }
    /**
     * 追加数据
     *
     * @param list 列表数据
     */
    public void addData(List<ContractMulti> list) {
        if (list == null || list.size() == 0) return;
        contractList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 返回ContractMulti数据对象
     *
     * @return 数据列表
     */
    public List<ContractMulti> getContractMultiList() {
        // Returns the adapter's own list; changes made through it bypass notifyDataSetChanged.
        return contractList;
    }

    /**
     * 返回列表大小
     *
     * @return 列表大小
     */
    public int getCount() {
        return contractList.size();
    }

    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_bus_contract_view, parent, false);
        return new ContractMultiHolder(itemView);
    }

    @Override
    public int getAdapterItemCount() {
        return contractList == null ? 0 : contractList.size();
    }

    @Override
    public long generateHeaderId(int i) {
        // Every position gets the same id, -1.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the data size are left unbound.
        if (position < getAdapterItemCount()) {
            ContractMultiHolder contractMultiHolder = (ContractMultiHolder) holder;
            ContractMulti contract = contractList.get(position);
            contractMultiHolder.bind(contract);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 返回当前的ContractMulti对象
     *
     * @param pos 索引
     * @return 当前的ContractMulti对象
     */
    public ContractMulti getContractMulti(int pos) {
        // Positions at or past the list size give null instead of throwing.
        return contractList != null && contractList.size() > pos ? contractList.get(pos) : null;
    }


    /**
     * A non-static inner class, so each holder reads the adapter's activity, handler and shared
     * click gate.
     */
    class ContractMultiHolder extends RefreshRecyclerviewViewHolder {
        @InjectView(R.id.contract_type)
        TextView contractTypeText;

        @InjectView(R.id.ticket_body_view)
        View ticketBodyView;

        @InjectView(R.id.serial_number)
        TextView serialNumberText;

        @InjectView(R.id.path_name)
        TextView pathNameText;

        @InjectView(R.id.depart_date)
        TextView departDateText;

        @InjectView(R.id.depart_station)
        TextView departSiteText;

        @InjectView(R.id.dest_station)
        TextView destSiteText;

        @InjectView(R.id.depart_time)
        TextView departTimeText;

        @InjectView(R.id.btn_group_0_view)
        View btnGroupView0;

        @InjectView(R.id.btn_group_1_view)
        View btnGroupView1;

        @InjectView(R.id.btn_zero)
        TextView zeroButtonView;

        @InjectView(R.id.btn_one)
        TextView oneButtonView;

        @InjectView(R.id.btn_two)
        TextView twoButtonView;

        @InjectView(R.id.btn_three)
        TextView threeButtonView;

        @InjectView(R.id.appraise_btn)
        TextView appraiseBtn;

        /**
         * Set in bind and passed to the callback on click, so it always reflects the last contract
         * bound to this recycled view.
         */
        private ContractMulti contract;

        ContractMultiHolder(View view) {
            super(view);
            Views.inject(this, view);
        }

        @OnClick({R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.appraise_btn,
                R.id.depart_station, R.id.dest_station, R.id.content_view})
        public void onItemClick(View view) {
            // With no listener, clicks are ignored and the gate stays open. Example: a click at 0
            // ms fires and closes the gate, a click at 200 ms is dropped, and after 500 ms clicks
            // work again.
            if(contractAction != null && clickEnabled) {
                clickEnabled = false;
                handler.postDelayed(enableClickRunnable, clickIntervalMs);
                contractAction.onAction(this.contract, view.getId());
            }
        }

        public void bind(ContractMulti contract) {
            this.contract = contract;
            // Null departure or destination names become empty strings before they are formatted
            // into the path pattern.
            pathNameText.setText(activity.getString(R.string.path_full_name_pattern,
                    GeneralUtils.noNullString(contract.getDepartureName(), ""),
                    GeneralUtils.noNullString(contract.getDestinationName(), "")));
            serialNumberText.setText(contract.getLineCode());
            departSiteText.setText(this.contract.getDeparture().getShortName());
            destSiteText.setText(this.contract.getDestination().getShortName());
            contractTypeText.setText(this.contract.getContract().getLabelInfo());

            departDateText.setText(contract.getDepartDate());
            departTimeText.setText(contract.getDeparture().getArrivedAt());
            // Only types 1 and 2 set a background; any other type keeps the background the view
            // already had.
            switch (contract.getType()) {
                case 1:
                    ticketBodyView.setBackgroundResource(R.drawable.bg_ticket_style_1);
                    break;
                case 2:
                    ticketBodyView.setBackgroundResource(R.drawable.bg_ticket_style_2);
                    break;
            }

            if(this.contract.getContract().getAllowComment() == 1) {
                appraiseBtn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, so the other views do not
                // shift.
                appraiseBtn.setVisibility(View.INVISIBLE);
            }

            // Each case sets only some views, so statuses outside 1 to 5 leave a recycled row as
            // it was last bound. Case 2 shows button two again because case 3 hides it.
            switch (this.contract.getContract().getTicketStatus()) {
                case 1:
                    zeroButtonView.setText(activity.getString(R.string.label_text_30));
                    oneButtonView.setText(activity.getString(R.string.label_text_14));
                    oneButtonView.setVisibility(View.VISIBLE);
                    oneButtonView.setEnabled(true);
                    btnGroupView0.setVisibility(View.VISIBLE);
                    btnGroupView1.setVisibility(View.GONE);
                    break;
                case 2:
                    twoButtonView.setText(activity.getString(R.string.label_text_15));
                    threeButtonView.setText(activity.getString(R.string.label_text_16));
                    twoButtonView.setVisibility(View.VISIBLE);
                    btnGroupView0.setVisibility(View.GONE);
                    btnGroupView1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    threeButtonView.setText(activity.getString(R.string.text_estimate));
                    btnGroupView1.setVisibility(View.VISIBLE);
                    btnGroupView0.setVisibility(View.GONE);
                    twoButtonView.setVisibility(View.GONE);
                    break;
                case 4:
                    oneButtonView.setText(activity.getString(R.string.label_text_17));
                    oneButtonView.setVisibility(View.VISIBLE);
                    // Status 4 shows button one with a new label but disabled, so it cannot be
                    // tapped.
                    oneButtonView.setEnabled(false);
                    btnGroupView0.setVisibility(View.VISIBLE);
                    btnGroupView1.setVisibility(View.GONE);
                    break;
                case 5:
                    oneButtonView.setVisibility(View.GONE);
                    btnGroupView0.setVisibility(View.GONE);
                    btnGroupView1.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * 设置已过期的车票
         */
        private void updateExpiredStatus() {
            // Only status 2 is checked. Seats that are null or whose getDestAt is at or before the
            // current epoch second count as expired, and the loop stops at the first seat that is
            // not expired. Example: at 1000 s, seats at 900 and 1200 leave the status alone, while
            // 900 and 1000 set it to 3. An empty seat list also sets 3.
            if (this.contract.getContract().getTicketStatus() == 2) {
                boolean isAllSeatExpired = true;
                long nowSeconds = System.currentTimeMillis() / 1000;
                for (SeatDate seatDate : contract.getContract().getDateSeats()) {
                    if (seatDate == null || seatDate.getDestAt() <= nowSeconds) {
                        isAllSeatExpired = true;
                    } else {
                        isAllSeatExpired = false;
                    }
                    if (!isAllSeatExpired) break;
                }

                if (isAllSeatExpired) {
                    this.contract.getContract().setTicketStatus(3);
                }
            }
        }
    }

    public interface OnContractAction {
        /**
         * 车票操作
         *
         * @param contract 当前选中的车票对象
         * @param viewId   当前点击的按钮
         */
        void onAction(ContractMulti contract, int viewId);
    }

    public interface ContractMultiAction {
        /**
         * 取消车票
         *
         * @param contractMulti 车票对象
         */
        void cancelContractMulti(ContractMulti contractMulti);

        /**
         * 车票评论
         *
         * @param contractMulti 车票对象
         */
        void evaluateContractMulti(ContractMulti contractMulti);

    }
}
