/*
 * Shows one unpaid multi-ride contract and lets the user start paying it. onCreate reads the
 * ContractMultiDetail from the arguments, and onCreateView inflates and binds the layout and
 * registers on the event bus. onViewCreated fills the text views, and onResume compares the
 * reservation deadline with the clock to show or hide the pay button. A tap sends one summary
 * request, and the matching PayContractMultiSummaryEvent either shows an error toast or opens
 * PaymentActivity and finishes the host activity. The bus registration in onCreateView is paired
 * with the unregistration in onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.PaymentActivity;
import cn.com.calvelor.www.event.PayContractMultiSummaryEvent;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.response.PayContractMultiSummaryResponse;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;

import yolu.tools.volley.Request;

/**
 * 待支付月票订单的详情
 */
public class AwaitPayContracDetailMultiFragment extends InteractiveDataFragment implements View.OnClickListener {
    /**
     * Serves as the tag passed to getPayContractSummaryInfo and checked against event.getIsNext(),
     * so summary events carrying other codes are ignored; it is also the startActivityForResult
     * code.
     */
    private static final int PAY_REQUEST_CODE = 13;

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

    @InjectView(R.id.schedule_date)
    TextView scheduleDate;

    @InjectView(R.id.last_pay_time)
    TextView lastPayTime;

    @InjectView(R.id.contract_pay_btn)
    Button contractPayBtn;

    @InjectView(R.id.ticket_detail_tag)
    TextView tagText;

    @InjectView(R.id.ticket_detail_tag_bg)
    View tagBg;


    /**
     * Non-null while a summary request is outstanding; onClick drops repeat taps while it is set,
     * and the matching event clears it.
     */
    private Request summaryRequest;
    /**
     * Set once PaymentActivity has been launched; later matching events skip the launch, so
     * payment opens at most once per fragment instance.
     */
    private Intent paymentIntent;

    /**
     * Read in onCreate and used by every later lifecycle step; if the argument key is absent this
     * stays null and onViewCreated throws NullPointerException.
     */
    private ContractMultiDetail contract;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        contract = (ContractMultiDetail) getArguments().getSerializable("argument_content_multi_detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_await_pay_contract_detail, container, false);
        Views.inject(this, view);
        // Registered together with the view so that, paired with the unregister in onDestroyView,
        // events are only delivered while the bound views exist.
        getEventBus().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contractPayBtn.setOnClickListener(this);
        // Both names pass through GeneralUtils.noNullString with an empty default before filling
        // the two-part path pattern.
        pathName.setText(getString(R.string.path_full_name_pattern, GeneralUtils.noNullString(contract.getDepartureName(), ""),
                GeneralUtils.noNullString(contract.getDestinationName(), "")));
        //车次
        pathNumber.setText(contract.getBus() == null ? "" : contract.getBus().getName());
        //发车站
        departName.setText(contract.getDeparture().getShortName());
        //下车站
        destName.setText(contract.getDestination().getShortName());
        //车票搭车日期
        departDate.setText(contract.getDeptDates());
        //车票上的搭车时间
        departTime.setText(contract.getDeptTime());
        //车票上的座位号
        seatNumber.setText(contract.getSeat());
        ticketPrice.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, Float.valueOf(contract.getAmount())));
        //订单时间
        long scheduleDateLong = contract.getDate() * 1000L;
        // getDate is in seconds and is scaled by 1000L in long arithmetic to milliseconds; for
        // example 1,500,000,000 s becomes 1,500,000,000,000 ms, which is then formatted both as a
        // date and as its weekday.
        scheduleDate.setText(getResources().getString(R.string.contract_order_time, DateUtils.formatDateSimple(scheduleDateLong), DateUtils.formatDayOfWeek(
                scheduleDateLong)));
        //订单编号
        orderNumber.setText(contract.getOrderNo());
        // A daily contract shows the server-supplied label on the day background; every other
        // type is shown as a monthly ticket.
        if (contract.getType() == ContractMulti.CONTRACT_TYPE_DAILY) {
            tagBg.setBackgroundResource(R.drawable.bg_for_day);
            tagText.setText(contract.getLabelInfo());
        } else {
            tagBg.setBackgroundResource(R.drawable.bg_for_month);
            tagText.setText(R.string.contract_multi_monthly);//文案“月票”
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; the action bar itself can be
        // null, for example under a theme without one, hence the check.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.contract_detail_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a request is in flight; the loading dialog shows before the
        // request is sent and is cancelled when the matching event arrives.
        if (summaryRequest == null) {
            //获取支付摘要信息
            loadingDialog(0, 0);
            summaryRequest = getContractManager().getPayContractSummaryInfo(contract.getId(), PAY_REQUEST_CODE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so that no bus event reaches the fragment once its view is
        // being torn down.
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so returning to the screen after the deadline hides the
        // pay button. A reserve end of 1,000 s gives a deadline of 1,000,000 ms, and a current
        // time exactly equal to it still counts as payable because the test is strictly greater.
        final long currentTime = System.currentTimeMillis();
        final long deadline = contract.getReserveEndTime() * 1000;
        if (currentTime > deadline) {
            lastPayTime.setText(R.string.pay_time_over);
            contractPayBtn.setVisibility(View.GONE);
        } else {
            lastPayTime.setText(getString(R.string.time_tip, DateUtils.formatTime(deadline)));
            contractPayBtn.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEvent(PayContractMultiSummaryEvent event) {
        // Only events tagged with this fragment's request code are handled.
        if (event.getIsNext() == PAY_REQUEST_CODE) {
            // The dialog and the in-flight request are cleared before any other check, so after a
            // failure the user can tap again to retry.
            cancelLoadingDialog();
            summaryRequest = null;
            if (paymentIntent == null) {
                PayContractMultiSummaryResponse response = event.getResponse();
                if (response == null) {
                    // A null response counts as failure; the generic system error string is passed
                    // to event.getErrorMessage and its result is shown as a toast.
                    NormenexViewUtils.showToast(getActivity(), event.getErrorMessage(getString(R.string.error_system)));
                } else {
                    // Copies the path names, the station short names, the line code and the
                    // payment contract built by the response into the extras.
                    Bundle bundle = new Bundle();
                    bundle.putString("PathFirstName", response.getDepartureName());
                    bundle.putString("PathLastName", response.getDestinationName());
                    bundle.putString("DepartStationName", response.getDeparture().getShortName());
                    bundle.putString("DestStationName", response.getDestination().getShortName());
                    bundle.putString("LineCode", response.getLineCode());
                    bundle.putSerializable("PaymentContract", response.generatePaymentContract());

                    paymentIntent = new Intent(getActivity(), PaymentActivity.class);
                    paymentIntent.putExtras(bundle);

                    startActivityForResult(paymentIntent, PAY_REQUEST_CODE);
                    // The host is finished right after the launch, so pressing back in
                    // PaymentActivity does not return to this detail screen.
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public boolean onBackEvent() {
        // Back finishes the host activity directly, and returning true consumes the event.
        getActivity().finish();
        return true;
    }


}
