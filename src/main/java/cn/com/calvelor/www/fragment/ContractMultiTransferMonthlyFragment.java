/*
 * Lets the user choose days of a multi-day contract and transfer them to another account typed
 * into accountText. onCreate loads the sorted seat dates, contract id, detail and title from the
 * arguments, and onActivityCreated builds the day picker and fetches the logged-in account. The
 * button's enabled state is kept in step by both a text watcher and a global layout listener, and
 * the layout listener also scrolls the button into view when it moves. A click validates the
 * input, shows a confirmation dialog and hides the button; confirming sends
 * transferTicketMultiList, and a TransferTicketResultEvent then finishes the activity or shows an
 * error.
 */
package cn.com.calvelor.www.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.event.TransferTicketResultEvent;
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

import yolu.tools.volley.Request;

public class ContractMultiTransferMonthlyFragment extends InteractiveDataFragment {

    public static final String ARGUMENT_SEAT_DATE_LIST = "ARGUMENT_SEAT_DATE_LIST";
    public static final String ARGUMENT_CONTRACT_ID = "ARGUMENT_CONTRACT_ID";
    public static final String ARGUMENT_CONTRACT_DETAIL = "ARGUMENT_CONTRACT_DEAIL";
    public static final String ARGUMENT_TITLE = "ARGUMENT_TITLE";
    /**
     * Empty unless the arguments carry a list, which replaces its contents and is then sorted.
     */
    private ArrayList<SeatDate> seatDates = new ArrayList<>();
    @InjectView(R.id.transfer_account)
    TextView accountText;
    @InjectView(R.id.transfer_monthly_calendar)
    FrameLayout calendarGroup;
    @InjectView(R.id.transfer_monthly_contract)
    View button;
    @InjectView(R.id.monthly_transfer_scrollable)
    ScrollView transferScroll;
    /**
     * A reused buffer for getLocationOnScreen, where index 1 holds the screen y.
     */
    private int[] location = new int[2];
    private ChooseDayControl dayControl;
    private ConfirmDialogBuilder dialogBuilder;
    /**
     * Non-null while a delayed scroll is pending, so layout passes do not stack more posts.
     */
    private Handler handler = null;
    /**
     * The screen y the button is expected to have after the last scroll; a different current y
     * counts as the button having moved.
     */
    private int scrollY;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Enabled only when some days are chosen and the account text is longer than five
            // characters, so an 11-character number enables it and five characters do not. The
            // check runs on every layout pass, so the state also follows changes other than text
            // edits.
            button.setEnabled(!(dayControl == null
                    || dayControl.getChoosedDays() == null
                    || dayControl.getChoosedDays().size() <= 0
                    || accountText.getText().length() <= 5));
            button.getLocationOnScreen(location);
            // when the button moved, scroll it into view after the layout settles
            if (handler == null && scrollY != location[1]) {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler = null;
                        button.getLocationOnScreen(location);
                        int buttonY = location[1];
                        transferScroll.getLocationOnScreen(location);
                        // The largest scroll offset, which is the content height minus the scroll
                        // view's inner height, floored at 0; content of 1500 in an 800-high view
                        // with no padding gives 700.
                        int range = Math.max(0, transferScroll.getChildAt(0).getHeight()
                                - (transferScroll.getHeight() - transferScroll.getPaddingTop() - transferScroll.getPaddingBottom()));
                        // The current scroll plus the button's distance below the scroll view's
                        // top, clamped to 0..range; a scroll of 100, button y 900 and view top 200
                        // give 800, clamped to 700, and scrollY becomes 900 - 600 = 300.
                        int target = Math.max(0, Math.min(range, transferScroll.getScrollY() + buttonY - location[1]));
                        // screen y the button will have once the scroll ends
                        scrollY = buttonY - (target - transferScroll.getScrollY());
                        transferScroll.smoothScrollTo(0, target);
                    }
                }, 300);
            }
        }
    };

    private ContractMultiDetail contractDetail;

    private String title;
    private String contractId;
    private Dialog dialog;
    /**
     * On confirm with no request pending, shows loading and sends the chosen dates with the
     * detail, contract id, user id (null if logged out) and typed account. In every case it shows
     * the button again, since onViewClick hid it.
     */
    private ConfirmDialogCallback confirmCallback = new ConfirmDialogCallback() {
        @Override
        public boolean onConfirmDialogCallback(boolean isPositive) {
            if (isPositive) {
                if (transferRequest == null) {
                    loadingDialog(0,0);
                    List<LineSchedules> choosedDays = dayControl.getChoosedDays();
                    long[] scheduleDates = new long[choosedDays.size()];
                    for (int i = 0; i < choosedDays.size(); i++) {
                        scheduleDates[i]= choosedDays.get(i).getLineScheduleDate();
                    }
                    transferRequest = getContractManager().transferTicketMultiList(contractDetail,scheduleDates,
                            contractId, account == null ? null : account.getUid(), accountText.getText().toString());
                }
            } else {
                // Declining drops the builder so a later click can open a new dialog.
                dialogBuilder = null;
            }
            button.setVisibility(View.VISIBLE);
            return false;
        }
    };
    /**
     * The outstanding transfer request; it is cleared by the result event.
     */
    private Request transferRequest;

    /**
     * Fetched in onActivityCreated; it gives the user id and is used for the self-transfer check.
     */
    private Account account;

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Applies the same enable rule as the layout listener to the just-edited text.
            button.setEnabled(!(dayControl == null
                    || dayControl.getChoosedDays() == null
                    || dayControl.getChoosedDays().size() <= 0
                    || s.length() <= 5));
        }
    };

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Reads the fragment's arguments rather than the saved-state bundle.
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<SeatDate> arrayList = (ArrayList<SeatDate>) args.getSerializable(ARGUMENT_SEAT_DATE_LIST);
            if (arrayList != null) {
                seatDates.clear();
                seatDates.addAll(arrayList);
            }
            // The detail is replaced only when its key is present.
            if(args.containsKey(ARGUMENT_CONTRACT_DETAIL)){
                contractDetail=(ContractMultiDetail) args.getSerializable(ARGUMENT_CONTRACT_DETAIL);
            }
            // Sorts by SeatDate's natural order; with no list given this sorts an empty list.
            Collections.sort(seatDates);
            // Falls back to the current contractId, which is null on first creation.
            contractId = args.getString(ARGUMENT_CONTRACT_ID, contractId);
            title = args.getString(ARGUMENT_TITLE, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_monthly, container, false);
        if (title != null) {
            getActivity().setTitle(title);
        }
        Views.inject(this, view);
        // The listener fires on every layout of this tree, and that drives both the enable state
        // and the auto-scroll.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        accountText.addTextChangedListener(accountWatcher);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dayControl = new ChooseDayControl(getActivity());
        dayControl.getView().setBackgroundResource(R.color.normenex_bg_white);
        calendarGroup.addView(dayControl.getView());
        // seatDates is already sorted in onCreate, so the schedules are passed on without sorting
        // again.
        dayControl.setSchedules(LineSchedules.transferSeatDateListToScheduleList(seatDates));
        account = getAccountManager().getAccount();
        getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @OnClick({R.id.transfer_monthly_contract})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.transfer_monthly_contract:
                List<LineSchedules> selectedDays = dayControl.getChoosedDays();
                if (selectedDays == null || selectedDays.isEmpty()) {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.error_selected_is_empty));
                    return;
                }
                if (TextUtils.isEmpty(accountText.getText())) {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.error_account_is_empty));
                    return;
                }
                // Compares the typed text exactly with the user's mobile; when no one is logged
                // in, the check is skipped.
                if (account != null && account.getUser().getMobile().equals(accountText.getText().toString())) {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.error_transfer_to_self));
                    return;
                }
                if (dialogBuilder != null || transferRequest != null) {
                    return;
                }
                dialogBuilder = new ConfirmDialogBuilder(getActivity())
                        .titleEnabled(false)
                        .msg(getString(R.string.transfer_ticket_notice_pattern, accountText.getText()))
                        .negative(R.string.cancel)
                        .positive(R.string.text_confirm);
                dialog=dialogBuilder.show(confirmCallback);
                // Hidden while the dialog is up; the confirm callback makes it visible again.
                button.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Subscribe
    public void onEvent(TransferTicketResultEvent event) {
        // Every result resets both guards and the loading dialog before branching, so a new
        // transfer can be started.
        transferRequest = null;
        dialogBuilder = null;
        cancelLoadingDialog();
        switch (event.getType()) {
            case defaultSuccess:
                getActivity().finish();
                break;
            case defaultFail:
                NormenexError error = event.getError();
                // A toast appears only when an error is present with a code above -100, so -99
                // shows a message while -100 or a null error stays silent.
                if (error != null && error.getCode() > -100) {
                    NormenexViewUtils.showToast(getActivity(), event.getErrorMessage(getString(R.string.error_system)));
                }
                if(dialog!=null){
                    dialog.cancel();
                }
                break;
        }
    }
}
