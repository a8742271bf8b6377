/*
 * Lets the user pick days of a multi-day contract and ask for a refund of those days. Arguments
 * give the contract id, seat dates and contract detail in onCreate, and onActivityCreated builds a
 * ChooseDayControl from the seat dates sorted as schedules. Tapping the refund text runs
 * submitRefund, which validates and shows a confirmation dialog. Confirming sends
 * refundTicketMultiList, and the answer comes back as a RefundTicketEvent on the event bus.
 * dialogBuilder and refundRequest serve as guards, so at most one dialog or request is pending at
 * a time.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.event.RefundTicketEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class ContractMultiRefundFragment extends InteractiveDataFragment {

    public static final String ARGUMENT_CONTRACT_ID = "argument_contract_id";
    public static final String ARGUMENT_SEAT_DATE_LIST = "argument_seat_date_list";

    private String contractId;

    private ArrayList<SeatDate> seatDates;

    /**
     * Non-null once the notice page has been launched, which blocks a second launch until onResume
     * clears it.
     */
    private Intent noticeIntent;

    /**
     * Created in onActivityCreated; both submitRefund and the confirm callback read the chosen
     * days from it.
     */
    private ChooseDayControl dayControl;

    /**
     * Supplies the text of the confirmation dialog.
     */
    private ContractMultiDetail contractDetail;

    @InjectView(R.id.refund_ticket_calendar)
    FrameLayout refundCalenderContainer;

    @InjectView(R.id.refund_ticket_notice_check)
    CheckBox noticeCheck;

    @InjectView(R.id.refund_ticket_contract)
    TextView refundTicket;
    private boolean noticeChecked = true;
    /**
     * The refund text is enabled only while the notice checkbox is checked, so unchecking it stops
     * taps from reaching submitRefund.
     */
    private CompoundButton.OnCheckedChangeListener noticeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refundTicket.setEnabled(isChecked);
        }
    };
    /**
     * Null when no account is logged in; it is passed as-is to the refund request.
     */
    private String userId;
    /**
     * Kept so a failed result can cancel the confirmation dialog.
     */
    private Dialog dialog;
    /**
     * Non-null from the time the dialog is shown until the user declines or a failure arrives, and
     * submitRefund refuses to open another dialog meanwhile.
     */
    private ConfirmDialogBuilder dialogBuilder;
    /**
     * On confirm with no request pending, shows loading and copies each chosen day's schedule date
     * in list order; three chosen days give a three-element array.
     */
    private ConfirmDialogCallback confirmCallback = new ConfirmDialogCallback() {
        @Override
        public boolean onConfirmDialogCallback(boolean isPositive) {
            if (isPositive) {
                if (refundRequest == null) {
                    loadingDialog(0,0);
                    List<LineSchedules> choosedDays = dayControl.getChoosedDays();
                    long[] scheduleDates = new long[choosedDays.size()];
                    for (int i = 0; i < choosedDays.size(); i++) {
                        scheduleDates[i]= choosedDays.get(i).getLineScheduleDate();
                    }
                    refundRequest = getContractManager().refundTicketMultiList(scheduleDates,
                            contractId, userId);
                }
            } else {
                // Declining drops the builder so the next tap on the refund text can open a fresh
                // dialog.
                dialogBuilder = null;
            }
            return false;
        }
    };
    /**
     * The outstanding refund request; the result event and onResume both clear it.
     */
    private Request refundRequest;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Reads the fragment's arguments, not the saved-state bundle passed in; without arguments,
        // contractId, seatDates and contractDetail stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            contractId = bundle.getString(ARGUMENT_CONTRACT_ID, null);
            seatDates = (ArrayList<SeatDate>) bundle.getSerializable(ARGUMENT_SEAT_DATE_LIST);
            // The detail is read under a literal key that is not one of the public argument
            // constants.
            contractDetail = (ContractMultiDetail) bundle.getSerializable("argument_content_multi_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_ticket, container, false);
        // Injection must come first, because noticeCheck is null until it runs.
        Views.inject(this, view);
        noticeCheck.setOnCheckedChangeListener(noticeCheckListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        getEventBus().register(this);
        getActivity().setTitle(R.string.apply_to_return_ticket);
        Account account = getAccountManager().getAccount();
        userId = account == null ? null : account.getUid();
        dayControl = new ChooseDayControl(getActivity());
        // Relies on the container injected in onCreateView.
        refundCalenderContainer.addView(dayControl.getView());
        ArrayList<LineSchedules> schedules = LineSchedules.transferSeatDateListToScheduleList(seatDates);
        // Sorts by the natural order of LineSchedules before handing the list to the day picker.
        Collections.sort(schedules);
        dayControl.setSchedules(schedules);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the notice web page resets noticeIntent, so the notice can be opened
        // again; it also clears any pending request marker.
        noticeIntent = null;
        refundRequest = null;
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @OnClick({R.id.refund_ticket_notice, R.id.refund_ticket_contract})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.refund_ticket_notice:
                if (noticeIntent == null) {
                    noticeIntent = new Intent(getActivity(), WebviewActivity.class);
                    noticeIntent.putExtra("web_url", "http://m.shuttle.example/notice/ticket_refund.html");
                    startActivity(noticeIntent);
                }
                break;
            case R.id.refund_ticket_contract:
                submitRefund();
                break;
        }
    }

    @Subscribe
    public void onEvent(RefundTicketEvent event) {
        // Cleared first, so that either outcome allows a new submission.
        refundRequest = null;
        switch (event.getResponse()) {
            case defaultSuccess:
                // On success the host activity finishes with RESULT_OK; the dialogs are not
                // dismissed here because the activity is closing.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                // On any other response, removes the loading and confirmation dialogs, resets the
                // builder and shows the event's message, falling back to the system error string.
                cancelLoadingDialog();
                if(dialog!=null){
                    dialog.cancel();
                }
                dialogBuilder = null;
                NormenexViewUtils.showToast(getActivity(), event.getErrorMessage(getString(R.string.error_system)));
                break;
        }
    }

    /**
     * Checks run in order: an empty selection gives a toast, no network gives a toast, a pending
     * dialog or request returns silently, and otherwise the confirmation dialog opens.
     */
    private void submitRefund() {
        List<LineSchedules> choosedDays = dayControl.getChoosedDays();
        FragmentActivity activity = getActivity();
        if (choosedDays == null || choosedDays.isEmpty()) {
            NormenexViewUtils.showToast(activity, getString(R.string.error_refund_selected_is_empty));
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            NormenexViewUtils.showToast(activity, getString(R.string.network_isnot_available));
            return;
        }
        // Stops a second dialog from opening while one is showing or a refund is already in
        // flight.
        if (dialogBuilder != null || refundRequest != null) {
            return;
        }
        dialogBuilder = new ConfirmDialogBuilder(getActivity())
                .titleEnabled(false)
                .msg(contractDetail.getResundMsg())
                .negative(R.string.cancel)
                .positive(R.string.text_confirm);
        dialog=dialogBuilder.show(confirmCallback);
    }

}
