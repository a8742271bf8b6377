/*
 * Shows the details of one bought bus ticket, filled from fragment arguments: a serialized
 * PaymentContract under "PaymentContract", plus the line code, path and station names as strings.
 * onCreateView inflates the layout and injects the view fields, and onViewCreated then reads the
 * arguments and writes the text, so the arguments must be set before the fragment is shown. A
 * daily contract type shows the ride-date container, the ticket count and the day flag. Any other
 * type is shown as a month ticket with its effective dates and the month flag.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.model.CashAccount;
import cn.com.calvelor.www.model.Contract;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.utils.NormenexStringUtils;

public class TicketDetailsFragment extends NormenexFragment {

    @InjectView(R.id.ticket_date_text)
    TextView ticketDateText;

    @InjectView(R.id.ticket_type_flag)
    TextView ticketTypeFlag;

    @InjectView(R.id.bus_path_text)
    TextView busPathText;

    @InjectView(R.id.forday_date_container)
    View fordayDateContainer;

    @InjectView(R.id.ride_date_group)
    TextView rideDateGroup;

    @InjectView(R.id.ride_date_text)
    TextView rideDateText;

    @InjectView(R.id.depart_station_text)
    TextView departDateText;

    @InjectView(R.id.dest_station_text)
    TextView destStationText;

    @InjectView(R.id.seat_num_text)
    TextView seatNumText;

    @InjectView(R.id.price__label_text)
    TextView priceLabelText;

    @InjectView(R.id.ticket_price_text)
    TextView ticketPriceText;

    @InjectView(R.id.count_label_text)
    TextView countLabelText;

    @InjectView(R.id.ticket_count_text)
    TextView ticketCountText;

    @InjectView(R.id.count_unit_text)
    TextView countUnitText;

    @InjectView(R.id.effective_day_text)
    TextView effectiveDayText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned view to the
        // container afterwards.
        View view = inflater.inflate(R.layout.fragment_ticket_details, null);

        // Injection has to happen here, because onViewCreated writes into these fields right after
        // this method returns.
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // No null checks: missing arguments, a missing PaymentContract, or one with no contract or
        // cash account makes the lines below throw.
        PaymentContract paymentContract = (PaymentContract) args.getSerializable("PaymentContract");
        Contract contract = paymentContract.getContract();
        CashAccount cashAccount = paymentContract.getCashAccount();

        String lineCode = args.getString("LineCode");
        String pathFirstName = args.getString("PathFirstName");
        String pathLastName = args.getString("PathLastName");

        String departStationName = args.getString("DepartStationName");
        String destStationName = args.getString("DestStationName");

        // For example, line "12" with path names "A" and "B" gives "12  A--B"; a missing string
        // argument shows up as the text "null".
        busPathText.setText(lineCode + "  " + pathFirstName + "--" + pathLastName);
        // Each label string is joined directly to its value, with no separator added here, so any
        // spacing must come from the string resource.
        rideDateText.setText(getResources().getString(R.string.ride_time) + contract.getDeptTime());
        departDateText.setText(getResources().getString(R.string.depart_station_name) + departStationName);
        destStationText.setText(getResources().getString(R.string.dest_station_name) + destStationName);

        seatNumText.setText(getResources().getString(R.string.my_seat_number) + contract.getSeat());

        priceLabelText.setText(getResources().getString(R.string.ticket_price_text));

        float currentPrice = cashAccount.getBusCost();
        // The price is the cash account's bus cost, formatted through the line_enroll_price
        // string, and a yuan sign is put in front.
        String priceText = NormenexStringUtils.formatPrice(getActivity(), R.string.line_enroll_price, currentPrice);
        ticketPriceText.setText("¥" + priceText);

        // Only the daily type takes this branch. Every other contract type falls through to the
        // month layout.
        if (contract.getType() == ContractMulti.CONTRACT_TYPE_DAILY) {

            fordayDateContainer.setVisibility(View.VISIBLE);
            rideDateGroup.setText(contract.getDates());

            ticketTypeFlag.setText(contract.getLabelInfo());
            ticketTypeFlag.setBackgroundResource(R.drawable.bg_for_day);


            countLabelText.setText(getResources().getString(R.string.total_count_text));
            // Joining with an empty string passes text, so setText never gets a number that it
            // would look up as a string resource id.
            ticketCountText.setText("" + contract.getCount());
            countUnitText.setText(getResources().getString(R.string.travel_zhang));

            // The count views are made visible only for daily tickets; on the month path they keep
            // whatever visibility the layout gives them.
            countLabelText.setVisibility(View.VISIBLE);
            ticketCountText.setVisibility(View.VISIBLE);
            countUnitText.setVisibility(View.VISIBLE);
        } else {

            // Month ticket
            effectiveDayText.setText(contract.getDates());
            // The month path writes ticketDateText and effectiveDayText, which the daily path
            // never touches, and leaves the ride-date container in its layout state.
            ticketDateText.setText(contract.getLabelInfo());

            ticketTypeFlag.setBackgroundResource(R.drawable.bg_for_month);
            ticketTypeFlag.setText(getString(R.string.month_ticket));
        }
    }
}
