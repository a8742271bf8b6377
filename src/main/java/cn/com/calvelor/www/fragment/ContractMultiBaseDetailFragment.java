/*
 * Shows the read-only detail of one contract. onCreate takes the detail from the arguments,
 * onCreateView inflates and binds the views, and onActivityCreated builds the date formatters and
 * fills the views through bindDetail. The detail must be in the arguments under
 * ARGUMENT_CONTRACT_MULTI_DETAIL, since both onCreate and bindDetail use it without a check. The
 * optional plate, refund date and used date rows are only ever switched to visible, and only when
 * their text is non-empty.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ContractMultiBaseDetailFragment extends InteractiveDataFragment {

	/**
	 * ContractMultiDetailFragment writes the fetched detail under this constant before it creates
	 * the detail fragment.
	 */
	public static final String ARGUMENT_CONTRACT_MULTI_DETAIL = "argument_content_multi_detail";

	@InjectView(R.id.order_number)
	TextView orderNumber;
	@InjectView(R.id.path_name)
	TextView pathName;
	@InjectView(R.id.path_number)
	TextView pathNumber;
	@InjectView(R.id.depart_name)
	TextView departName;
	@InjectView(R.id.dest_name)
	TextView destName;
	@InjectView(R.id.depart_date)
	TextView departDate;
	@InjectView(R.id.depart_time)
	TextView departTime;
	@InjectView(R.id.seat_number)
	TextView seatNumber;
	@InjectView(R.id.ticket_price)
	TextView ticketPrice;
	@InjectView(R.id.pay_manner)
	TextView payManner;
	@InjectView(R.id.reality_price)
	TextView realityPrice;

	@InjectView(R.id.refund_ticket_date_label)
	TextView refundTicketDateTitle;
	@InjectView(R.id.refund_ticket_date)
	TextView refundTicketDateText;

	@InjectView(R.id.schedule_date)//下单时间
	TextView scheduleDate;

	@InjectView(R.id.used_ticket_date_label)
	TextView lbUsedTicketDate;
	@InjectView(R.id.used_ticket_date)
	TextView usedTicketDate;
	@InjectView(R.id.plate_num_label)
	TextView plateNumLabel;
	@InjectView(R.id.plate_number)
	TextView plateNumber;

	@InjectView(R.id.ticket_detail_tag)
	TextView tagText;

	@InjectView(R.id.ticket_detail_tag_bg)
	View tagBg;

	private ContractMultiDetail contractDetail;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dayFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments must be non-null here; there is no fallback detail.
		contractDetail = (ContractMultiDetail) args.getSerializable(ARGUMENT_CONTRACT_MULTI_DETAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket_detail, container, false);
		Views.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		monthFormat = new SimpleDateFormat(getString(R.string.seat_month_pattern), Locale.getDefault());
		dayFormat = new SimpleDateFormat(getString(R.string.seat_day_pattern), Locale.getDefault());
		// Runs after onCreateView, so the injected views exist when bindDetail fills them.
		bindDetail(contractDetail);
	}

	private void bindDetail(ContractMultiDetail detail) {

		orderNumber.setText(detail.getOrderNo());
		pathName.setText(getString(R.string.path_full_name_pattern, GeneralUtils.noNullString(detail.getDepartureName(), ""),
				GeneralUtils.noNullString(detail.getDestinationName(), "")));
		// A missing bus leaves the route number and plate empty rather than failing; departure and
		// destination have no such guard and must be present.
		pathNumber.setText(detail.getBus() == null ? "" : detail.getBus().getName());
		departName.setText(detail.getDeparture().getShortName());
		destName.setText(detail.getDestination().getShortName());
		departTime.setText(detail.getDeptTime());
		seatNumber.setText(detail.getSeat());
		// Both prices are formatted with the same price_yuan_pattern resource.
		ticketPrice.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, detail.getAmount()));
		payManner.setText(detail.getTradeType());
		realityPrice.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, detail.getRealPay()));
		// getDate is in seconds; multiplying by 1000L gives the milliseconds the DateUtils helpers
		// take, in long arithmetic even if getDate returns an int. Example: 1,500,000,000 s
		// becomes 1,500,000,000,000 ms.
		long datemil=detail.getDate()*1000L;

		scheduleDate.setText(getResources().getString(R.string.contract_order_time,DateUtils.formatDateSimple(datemil),DateUtils.formatDayOfWeek(datemil)));
		// This label stays unless it is null, in which case the type branch below supplies a
		// default.
		tagText.setText(detail.getLabelInfo());
		String plateNum = detail.getBus() == null ? null : detail.getBus().getPlate();

		departDate.setText(detail.getDeptDates());
		// A daily contract uses the day tag and, without a label, shows the seat date count.
		// Every other type uses the monthly tag.
		if (detail.getType() == ContractMulti.CONTRACT_TYPE_DAILY) {
			// Example: a daily contract with no label and three seat dates shows the ticket_count
			// text for 3.
			tagBg.setBackgroundResource(R.drawable.bg_for_day);

			//detail.getLabelInfo() may be null
			if(detail.getLabelInfo() == null)
				tagText.setText(getString(R.string.ticket_count, detail.getDateSeats().size()));
		} else {
			// Every type other than daily, including unknown values, gets the monthly background
			// and label.
			tagBg.setBackgroundResource(R.drawable.bg_for_month);

			//detail.getLabelInfo() may be null
			if(detail.getLabelInfo() == null)
				tagText.setText(R.string.contract_multi_monthly);
		}

		// Nothing here hides these rows, so an empty value leaves them as the layout inflated
		// them.
		if (!TextUtils.isEmpty(plateNum)) {
			plateNumber.setVisibility(View.VISIBLE);
			plateNumLabel.setVisibility(View.VISIBLE);
			plateNumber.setText(plateNum);
		}

		// The refund date and used date rows follow the same rule; TextUtils.isEmpty counts both
		// null and empty as missing.
		if (!TextUtils.isEmpty(detail.getRefundDates())) {
			refundTicketDateTitle.setVisibility(View.VISIBLE);
			refundTicketDateText.setVisibility(View.VISIBLE);
			refundTicketDateText.setText(detail.getRefundDates());
		}

		if (!TextUtils.isEmpty(detail.getUsedDates())) {
			lbUsedTicketDate.setVisibility(View.VISIBLE);
			usedTicketDate.setVisibility(View.VISIBLE);
			usedTicketDate.setText(detail.getUsedDates());
		}
	}
}
