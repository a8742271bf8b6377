/*
 * Lists past trips of two kinds in one RecyclerView: each item is either a ContractMulti, shown as
 * a bus ticket, or a ShuttleTicket, shown as a shuttle ticket. ContractMultiHolder holds both
 * layouts and fixes their shared look once in its constructor. In bind it shows the layout that
 * matches the item's class. Taps on the bus content view or on its third button go to the
 * OnContractAction listener with the bound item and the view id. Before a bus item is drawn,
 * checkExpired may change its status from 2 to 3 on the model itself.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.content.res.Resources;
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
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.util.LinkedList;
import java.util.List;

public class HistoryContractListAdapter extends RefreshViewAdapter {
    private LayoutInflater inflater;
    /**
     * Backing list owned by the adapter; setData and addData copy into it, so later changes to the
     * caller's list do not show up here.
     */
    private List<Object> items;
    private Activity activity;
    private Resources resources;
    private OnContractAction actionListener;

    public HistoryContractListAdapter(Activity activity, OnContractAction btnClickListener) {
        this.activity = activity;
        this.actionListener = btnClickListener;
        this.inflater = LayoutInflater.from(activity);
        this.items = new LinkedList<>();
        this.resources = activity.getResources();
    }

    /**
     * A null argument is ignored and keeps the current items; an empty list clears them.
     */
    public void setData(List<Object> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Appends after the current items and redraws all rows; null is ignored.
     */
    public void addData(List<Object> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_history_contract_view, parent, false);
        return new ContractMultiHolder(view);
    }


    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions at or past the item count are left unbound.
        if (position < getAdapterItemCount()) {
            ((ContractMultiHolder) holder).bind(items.get(position));
        }
    }

    class ContractMultiHolder extends RefreshRecyclerviewViewHolder {
        @InjectView(R.id.content_view)
        View busContractView;
        @InjectView(R.id.serial_number)
        TextView bsSerialNumberText;
        @InjectView(R.id.path_name)
        TextView bsPathNameText;
        @InjectView(R.id.depart_date)
        TextView bsDepartDateText;
        @InjectView(R.id.depart_station)
        TextView bsDepartSiteText;
        @InjectView(R.id.dest_station)
        TextView bsDestSiteText;
        @InjectView(R.id.depart_time)
        TextView bsDepartTimeText;
        @InjectView(R.id.contract_type)
        TextView bsContractTypeText;
        @InjectView(R.id.appraise_btn)
        TextView appraiseBtn;
        @InjectView(R.id.ticket_body_view)
        View bsTicketBodyView;
        @InjectView(R.id.btn_group_0_view)
        View btnGroup0;
        @InjectView(R.id.btn_group_1_view)
        View btnGroup1;
        @InjectView(R.id.label_depart_time)
        TextView bsLabelDepartTime;
        @InjectView(R.id.btn_one)
        TextView bsOneButtonView;
        @InjectView(R.id.btn_two)
        TextView bsTwoButtonView;
        @InjectView(R.id.btn_three)
        TextView bsThreeButtonView;

        @InjectView(R.id.shuttle_contract_view)
        View shuttleContractView;
        @InjectView(R.id.shuttle_serial_number)
        TextView stSerialNumberText;
        @InjectView(R.id.shuttle_path_name)
        TextView stPathNameText;
        @InjectView(R.id.depart_date_time)
        TextView stDepartTimeText;
        @InjectView(R.id.buy_date_time)
        TextView stBuyDateTimeText;
        @InjectView(R.id.shuttle_btn_layout_view)
        View stButtonContentLayout;
        @InjectView(R.id.shuttle_btn_one)
        TextView stOneButtonView;
        @InjectView(R.id.shuttle_btn_two)
        TextView stTwoButtonView;
        @InjectView(R.id.shuttle_btn_three)
        TextView stThreeButtonView;

        private Object data;


        /**
         * State set here is applied once per holder and bind never touches it, so every recycled
         * row keeps it: the appraise button hidden, group 1 shown, the second bus button gone, and
         * the shuttle third button disabled with label_text_19.
         */
        ContractMultiHolder(View itemView) {
            super(itemView);
            Views.inject(this, itemView);

            appraiseBtn.setVisibility(View.INVISIBLE);
            btnGroup0.setVisibility(View.GONE);
            btnGroup1.setVisibility(View.VISIBLE);
            bsTwoButtonView.setVisibility(View.GONE);

            int normalTxtColor = resources.getColor(R.color.text4);
            bsDepartTimeText.setTextColor(normalTxtColor);
            bsDepartSiteText.setTextColor(normalTxtColor);
            bsDestSiteText.setTextColor(normalTxtColor);

            stOneButtonView.setVisibility(View.GONE);
            stTwoButtonView.setVisibility(View.GONE);
            stThreeButtonView.setText(R.string.label_text_19);
            stThreeButtonView.setTextColor(resources.getColor(R.color.text4));
            stThreeButtonView.setEnabled(false);
        }

        /**
         * Receives clicks on content_view and btn_three; the listener gets the item last passed to
         * bind and the id of the tapped view, and nothing happens when no listener was given.
         */
        @OnClick({R.id.content_view, R.id.btn_three})
        public void onItemClick(View btn) {
            if (actionListener != null) {
                actionListener.onAction(data, btn.getId());
            }
        }

        public void bind(Object data) {
            // Stored before any branch, so clicks report the current item even when it is neither
            // type; such an item leaves both layouts as the previous bind left them.
            this.data = data;
            if (data instanceof ContractMulti) {
                busContractView.setVisibility(View.VISIBLE);
                shuttleContractView.setVisibility(View.GONE);
                bindBusContract((ContractMulti) data);
            } else if (data instanceof ShuttleTicket) {
                busContractView.setVisibility(View.GONE);
                shuttleContractView.setVisibility(View.VISIBLE);
                bindShuttleContract((ShuttleTicket) data);
            }
        }

        private void bindBusContract(ContractMulti data) {

            // Null departure or destination names become empty strings in the pattern, but
            // getDeparture() and getDestination() below must be non-null for the short names.
            bsPathNameText.setText(activity.getString(R.string.path_full_name_pattern,
                    GeneralUtils.noNullString(data.getDepartureName(), ""),
                    GeneralUtils.noNullString(data.getDestinationName(), "")));

            bsSerialNumberText.setText(data.getLineCode());
            bsDepartTimeText.setText(data.getDepartTime());
            bsDepartSiteText.setText(data.getDeparture().getShortName());
            bsDestSiteText.setText(data.getDestination().getShortName());
            bsContractTypeText.setText(data.getContract().getLabelInfo());

            bsDepartSiteText.setEnabled(false);
            bsDestSiteText.setEnabled(false);
            // Runs before the status is read below, so a status 2 ticket whose seats have all
            // arrived already shows the status 3 button.
            checkExpired(data);
            bsDepartDateText.setText(data.getDepartDate());

            // ticket background by contract type
            switch (data.getType()) {
                // Types other than 1 and 2 set no background, so the view keeps the one from its
                // previous item.
                case 1:
                    bsTicketBodyView.setBackgroundResource(R.drawable.bg_ticket_style_1);
                    break;
                case 2:
                    bsTicketBodyView.setBackgroundResource(R.drawable.bg_ticket_style_2);
                    break;
            }

            int ticketStatus = data.getContract().getTicketStatus();
            // Only status 3 enables the third button, with text_estimate; status 5 shows
            // label_text_36, and 4 or any unlisted status shows label_text_17, all disabled.
            switch (ticketStatus) {
                case 3:
                    bsThreeButtonView.setText(activity.getString(R.string.text_estimate));
                    bsThreeButtonView.setTextColor(resources.getColor(R.color.text5));
                    bsThreeButtonView.setEnabled(true);
                    break;
                case 5:
                    bsThreeButtonView.setText(activity.getString(R.string.label_text_36));
                    bsThreeButtonView.setTextColor(resources.getColor(R.color.text4));
                    bsThreeButtonView.setEnabled(false);
                    break;
                case 4:
                    bsThreeButtonView.setText(activity.getString(R.string.label_text_17));
                    bsThreeButtonView.setTextColor(resources.getColor(R.color.text4));
                    bsThreeButtonView.setEnabled(false);
                    break;
                default:
                    bsThreeButtonView.setText(activity.getString(R.string.label_text_17));
                    bsThreeButtonView.setTextColor(resources.getColor(R.color.text4));
                    bsThreeButtonView.setEnabled(false);
                    break;
            }
        }

        private void bindShuttleContract(ShuttleTicket data) {
            stSerialNumberText.setText(data.getLineCode());
            stPathNameText.setText(data.getLineName());
            stDepartTimeText.setText(data.getDepartString());
            stBuyDateTimeText.setText(data.getCreateDateTimeString());

            // Status 3 shows label_text_36 and any other status shows label_text_19; the button
            // stays disabled as the constructor left it, and its text color is not changed here.
            if (data.getStatus() == 3) {
                stThreeButtonView.setText(resources.getString(R.string.label_text_36));
            } else {
                stThreeButtonView.setText(R.string.label_text_19);
            }

        }

        // a valid ticket whose seats have all arrived is marked as used
        private void checkExpired(ContractMulti multi) {
            int ticketStatus = multi.getContract().getTicketStatus();
            if (ticketStatus == 2) {
                // destAt is compared against whole seconds, so the current time is divided down
                // from milliseconds.
                long nowSecond = System.currentTimeMillis() / 1000;
                boolean hasValid = false;
                // hasValid ends true only if some non-null seat has destAt after now, since the
                // loop stops at the first such seat; null seats and an empty list leave it false.
                // Example: with now at 1000, seats at 900 then 1200 give true and the status stays
                // 2, while seats at 900 and 950 give false and the status becomes 3.
                for (SeatDate seat : multi.getContract().getDateSeats()) {
                    if (seat != null && seat.getDestAt() > nowSecond) {
                        hasValid = true;
                    } else {
                        hasValid = false;
                    }
                    if (hasValid) {
                        break;
                    }
                }
                if (!hasValid) {
                    // Changes the model object held in items, so the new status stays for later
                    // binds of the same item.
                    multi.getContract().setTicketStatus(3);
                }
            }
        }
    }

    /**
     * The id passed is the tapped view's resource id, content_view or btn_three, as routed by
     * onItemClick.
     */
    public interface OnContractAction {
        void onAction(Object data, int id);
    }
}
