/*
 * Drives the bus-ticket booking screen. The screen is filled from a LineDetail in the fragment
 * arguments. The user picks a date, stations and a seat through dialogs, PopListView items or
 * ChoiceSeatActivity, and submits to create a payment contract. The chosen line, schedule,
 * stations and seat are kept in fields that onClick checks and navigateToPayment reads. The
 * arguments Bundle is shared state: it carries the LineDetail under "BusLineDetailInfo" and a
 * pending error, and it becomes the payment fragment's arguments. On first use it also shows a
 * one-time guide over the depart-station title, triggered from a layout listener.
 */
package cn.com.calvelor.www.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.ChoiceSeatActivity;
import cn.com.calvelor.www.activity.SubscribeTicketActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.dialogs.WeelRideDateChoiceDialog;
import cn.com.calvelor.www.dialogs.WeelStationChoiceDialog;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.model.UserSeat;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.GuideView;
import cn.normenex.www.view.PopListView;

import com.litesuits.common.utils.ToastUtil;
import com.google.common.eventbus.Subscribe;

import halo.views.halo.HaloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own fields through onClick, and PopListView item picks through
 * onItemClick; both routes update the same selection fields.
 */
public class SubscribeTicketEntryFragment extends NormenexFragment implements View.OnClickListener, PopListView.OnItemClickEvent {

    @InjectView(R.id.path_start_name)
    TextView pathStartName;
    @InjectView(R.id.path_end_name)
    TextView pathEndName;
    @InjectView(R.id.ride_date)
    TextView rideDate;
    @InjectView(R.id.depart_station)
    TextView departStation;
    @InjectView(R.id.dest_station)
    TextView destStation;
    @InjectView(R.id.my_seate)
    TextView mySeat;
    @InjectView(R.id.price_ticket)
    TextView priceTicket;
    @InjectView(R.id.buy_ticket_commit)
    TextView buyTicketCommit;

    /**
     * The depart and destination stations chosen so far; both stay null until the line has exactly
     * one station or the user picks one, and submitting is refused while either is null.
     */
    private Station selectedDepart;
    private Station selectedDest;

    /**
     * The line from the last LineDetail shown, and the schedule chosen for it; submitting is
     * refused while either is null.
     */
    private Line line;
    private LineSchedules lineSchedules;
    /**
     * Price string from the line, shown in the price field through buildPriceHtml.
     */
    private String payPrice;
    /**
     * Holds the seat picked on ChoiceSeatActivity; a fresh empty instance is created each time
     * onEvent(LineDetail) runs.
     */
    private UserSeat userSeat;
    /**
     * One progress dialog shared by the contract-creation and contract-summary requests; each
     * response dismisses it if it is showing.
     */
    private HaloProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Releases a locked seat on the server using the held schedule id and seat number; it does
     * nothing when no seat is held or the seat number is negative. The server's response is
     * ignored.
     */
    public void unLockSubscribeOrder() {
        if (userSeat == null || userSeat.getSeat() < 0 ) return;
        getApp().getContractManager().unLockSeat(userSeat.getBusScheduleId(), userSeat.getSeat(), new NormenexRequestListener<String>() {
            @Override
            public void onResponse(String s, AttachData attachData, NormenexError normenexError) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout is not attached here; the host attaches the
        // returned view.
        View contentView = inflater.inflate(R.layout.subscribe_ticket_entry, null);
        Views.inject(this, contentView);
        progressDialog = new HaloProgressDialog(getActivity());
        // Registered here so the seat chosen on ChoiceSeatActivity (onEvent(UserSeat)) arrives over
        // the event bus; unregistered in onDestroyView.
        getEventBus().register(this);

        // The guide is wanted only while the account manager still reports "FIRST_BUS_SITE" as a
        // first show; guideFinish clears that flag.
        if (getAccountManager().isFirstShow("FIRST_BUS_SITE")) {
            // show the guide once the depart station title has been laid out.
            departTitle.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must be non-null here. Without a "LineDetail" entry nothing is filled in and
        // the buy button stays disabled, so the screen cannot submit.
        super.onViewCreated(view, savedInstanceState);

        buyTicketCommit.setOnClickListener(this);
        departStation.setOnClickListener(this);
        destStation.setOnClickListener(this);
        rideDate.setOnClickListener(this);
        mySeat.setOnClickListener(this);
        // The seat field starts disabled; onEvent(LineDetail) enables it only when the line allows
        // choosing a seat.
        mySeat.setEnabled(false);

        Bundle argument = getArguments();
        if (argument.containsKey("LineDetail")) {
            LineDetail lineDetail = (LineDetail) argument.getSerializable("LineDetail");
            onEvent(lineDetail);
        } else {
            buyTicketCommit.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assumes the host is an AppCompatActivity with a support action bar. The title gets the
        // line code in brackets when the argument LineDetail has a line.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        Bundle argument = getArguments();
        if (argument.containsKey("LineDetail")) {
            LineDetail lineDetail = (LineDetail) argument.getSerializable("LineDetail");
            if (lineDetail.getLine() != null) {
                supportActionBar.setTitle("预定车票" + "(" + lineDetail.getLine().getLineCode() + ")");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the guide listener and leaves the event bus in step with onCreateView, so no
        // further layout or seat events reach a destroyed view.
        departTitle.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * Receives the seat chosen on ChoiceSeatActivity through the event bus. It copies the event
     * into the userSeat instance that onEvent(LineDetail) created, then shows the formatted seat
     * number when the event is not null.
     */
    @Subscribe
    public void onEvent(UserSeat seat) {
        userSeat.setUserSeat(seat);
        if (seat != null) {
            String seatNumber = GeneralUtils.formatSeatNumber(seat.getSeat());
            mySeat.setText(seatNumber);
        }
    }

    /**
     * Fills the screen from a LineDetail and is called directly from onViewCreated. It stores the
     * detail under "BusLineDetailInfo" because the click and item handlers read the station and
     * schedule lists back from there.
     */
    public void onEvent(LineDetail lineDetail) {
        if (lineDetail != null) {
            userSeat = new UserSeat();
            getArguments().putSerializable("BusLineDetailInfo", lineDetail);

            // A station is preselected only when its list has exactly one entry; with two or more,
            // the user must pick one before submitting.
            if ( lineDetail.getDeparture() != null
                    && lineDetail.getDeparture().size() == 1) {
                selectedDepart = lineDetail.getDeparture().get(0);
                departStation.setText(selectedDepart.getShortName());
            }

            if ( lineDetail.getDestination() != null
                    && lineDetail.getDestination().size() == 1) {
                selectedDest = lineDetail.getDestination().get(0);
                destStation.setText(selectedDest.getShortName());
            }

            line = lineDetail.getLine();
            pathStartName.setText(line.getDeptName());
            pathEndName.setText(line.getDestName());

            payPrice = line.getPayPrice();
            priceTicket.setText(Html.fromHtml(buildPriceHtml(payPrice)));

            // The schedule field is only replaced when a match is found, so with no status-0
            // schedule it keeps its earlier value, which is null on first fill.
            if (line.getLineSchedules() != null && line.getLineSchedules().size() > 0) {

                // pick the first schedule whose status is 0.
                for (LineSchedules schedules : line.getLineSchedules()) {
                    if (schedules.getLineScheduleStatus() == 0) {
                        lineSchedules = schedules;
                        break;
                    }
                }

                if (lineSchedules != null) {
                    // The schedule date is in seconds and is multiplied by 1000 for the
                    // millisecond formatter; for example 86400 becomes 86,400,000 ms. The L suffix
                    // makes the product a long, so large second counts do not overflow int.
                    long dateMs = lineSchedules.getLineScheduleDate() * 1000L;
                    rideDate.setText(DateUtils.formatDateForTicket(dateMs));
                }
            }

            if (line.isCanChooseSeat()) {
                mySeat.setEnabled(true);
            } else {
                mySeat.setEnabled(false);
            }

            // A LineDetail is now on screen, so submitting is allowed; the missing-field checks in
            // onClick still run on press.
            buyTicketCommit.setEnabled(true);
        }
    }

    /**
     * Wraps the price in an orange font tag and three nested big tags, then puts the label and the
     * price in an html body for Html.fromHtml. The price string is inserted as is.
     */
    private String buildPriceHtml(String price) {
        String priceNumber = "<font color='#ff8800'><big><big><big>" + price + "</big></big></big></font>";
        return "<html><body>票价 " + priceNumber + " </body></html>";
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id. Each dialog branch needs "BusLineDetailInfo" in the
        // arguments and does nothing without it.
        final int viewId = v.getId();

        if (R.id.ride_date == viewId) {
            // choice ride date.

            Bundle argument = getArguments();
            if (argument.containsKey("BusLineDetailInfo")) {
                LineDetail lineDetail = (LineDetail) argument.getSerializable("BusLineDetailInfo");
                // This local lineSchedules list shadows the field, which is why the chosen
                // schedule is read and written through this.lineSchedules and
                // SubscribeTicketEntryFragment.this.lineSchedules.
                ArrayList<LineSchedules> lineSchedules = lineDetail.getLine().getLineSchedules();
                // Passes -1 as the default date when no schedule is chosen yet; otherwise it
                // passes the current schedule's date in seconds.
                long defaultScheduleDate = this.lineSchedules == null ? -1 : this.lineSchedules.getLineScheduleDate();

                WeelRideDateChoiceDialog dialog = new WeelRideDateChoiceDialog(getActivity(),
                        lineSchedules,
                        defaultScheduleDate
                );
                dialog.setOnSelectedListener(new WeelRideDateChoiceDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(LineSchedules schedules, String label) {
                        // Picking a date replaces the schedule and clears any error set earlier by
                        // showError.
                        SubscribeTicketEntryFragment.this.lineSchedules = schedules;
                        rideDate.setText(label);
                        rideDate.setError(null);
                    }
                });
                dialog.show();
            }
        } else if (R.id.depart_station == viewId) {
            // choice depart station.

            Bundle argument = getArguments();

            if (argument.containsKey("BusLineDetailInfo")) {
                LineDetail lineDetail = (LineDetail) argument.getSerializable("BusLineDetailInfo");
                List<Station> departList = lineDetail.getDeparture();

                // The dialog preselects the current station by id, or nothing when none is chosen;
                // the destination branch below works the same way.
                String selectStationId = selectedDepart != null ? selectedDepart.getStationId() : null;

                WeelStationChoiceDialog dialog = new WeelStationChoiceDialog(getActivity(),
                        departList, selectStationId
                );

                dialog.setOnSelectedListener(new WeelStationChoiceDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(Station station, String label) {
                        selectedDepart = station;
                        departStation.setText(label);
                        departStation.setError(null);
                    }
                });
                dialog.show();
            }
        } else if (R.id.dest_station == viewId) {
            // choice dest station.

            Bundle argument = getArguments();

            if (argument.containsKey("BusLineDetailInfo")) {
                LineDetail lineDetail = (LineDetail) argument.getSerializable("BusLineDetailInfo");
                List<Station> destinationList = lineDetail.getDestination();

                String selectStationId = selectedDest != null ? selectedDest.getStationId() : null;

                WeelStationChoiceDialog dialog = new WeelStationChoiceDialog(getActivity(),
                        destinationList, selectStationId
                );

                dialog.setOnSelectedListener(new WeelStationChoiceDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(Station station, String label) {
                        selectedDest = station;
                        destStation.setText(label);
                        destStation.setError(null);
                    }
                });
                dialog.show();
            }
        } else if (R.id.my_seate == viewId) {
            // select seate to go.

            if (lineSchedules != null) {

                Bundle bundle = new Bundle();
                bundle.putString("line_schedule_id", lineSchedules.getLineScheduleId());

                Intent intent = new Intent(getActivity(), ChoiceSeatActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (R.id.buy_ticket_commit == viewId) {
            // create the contract.

            if (line == null || lineSchedules == null) {
                showError(rideDate, getString(R.string.error_date_is_null));
                return;
            }

            final String lineScheduleId = lineSchedules.getLineScheduleId();
            if (selectedDepart == null) {
                showError(departStation, getString(R.string.error_depart_is_null));
                return;
            }

            final String from = selectedDepart.getStationId();
            if (selectedDest == null) {
                showError(destStation, getString(R.string.error_dest_is_null));
                return;
            }

            final String to = selectedDest.getStationId();

            // With no seat object, the schedule id is sent as null and the seat number as -1. When
            // there is one, the seatNo argument takes the seat's bus schedule id.
            String seatNo = null;
            int seatId = -1;
            if (userSeat != null) {
                seatNo = userSeat.getBusScheduleId();
                seatId = userSeat.getSeat();
            }

            // Disabled while the request is in flight so repeated taps cannot create two
            // contracts; both response paths turn it back on.
            buyTicketCommit.setEnabled(false);

            getApp().getContractManager().createContract(lineScheduleId, seatNo,
                    from, to, seatId, null, new NormenexRequestListener<PaymentContract>() {

                        @Override
                        public void onResponse(PaymentContract paymentContract, AttachData attachData, NormenexError normenexError) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            buyTicketCommit.setEnabled(true);

                            if (paymentContract != null) {

                                navigateToPayment(paymentContract);

                            } else if (normenexError != null) {

                                // Code -20001 is handled as an order that is already booked but
                                // unpaid. The error is parked in the arguments so the dialog's
                                // click handler can read its body later.
                                if (normenexError.getCode() == -20001) {

                                    getArguments().putSerializable("NormenexError", normenexError);

                                    GeneralUtils.createDialog(getActivity(), "提示", "该订单已经预约过，但还未支付，是否去支付?",
                                            "去支付", null, "取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        // navigate to payment page.
                                                        NormenexError normenexError = (NormenexError) getArguments()
                                                                .getSerializable("NormenexError");

                                                        if (normenexError != null) {
                                                            // the error body carries the contract id.
                                                            String contractId = getJsonManager().parserContractId(normenexError.getBody());

                                                            fetchContractSummary(contractId);
                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }
                                    ).show();

                                } else {
                                    // Other errors show a long toast unless the message is exactly
                                    // the empty string.
                                    if (!"".equals(normenexError.getMessage())) {
                                        ToastUtil.getInstance().showToastLong(getActivity(),
                                                normenexError.getMessage());
                                    }
                                }
                            }
                        }
                    });

            // The progress dialog is shown after the request is started, and only if it is not
            // already showing.
            if (!progressDialog.isShowing()) progressDialog.show();
        }
    }

    /**
     * Reports a validation error twice: as a toast, and as the error mark on the field. Selecting
     * a new value clears the mark.
     */
    private void showError(TextView textView, String info) {
        NormenexViewUtils.showToast(getActivity(), info);
        textView.setError(info);
    }

    /**
     * Loads an existing contract by id and goes to payment on success; on failure it toasts the
     * error message. It uses the same progress-dialog handling as contract creation.
     */
    private void fetchContractSummary(String contractId) {
        getContractManager().getContractSummary(contractId, new NormenexRequestListener<PaymentContract>() {

            @Override
            public void onResponse(PaymentContract paymentContract, AttachData attachData, NormenexError normenexError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (paymentContract != null) {

                    navigateToPayment(paymentContract);

                } else if (normenexError != null) {
                    ToastUtil.getInstance().showToastLong(getActivity(),
                            normenexError.getMessage());
                }
            }
        });

        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Reuses this fragment's own arguments Bundle, so the payment fragment also receives the
     * LineDetail and any parked error. It relies on line, both stations, lineSchedules and
     * userSeat being set, which the submit checks and onEvent(LineDetail) provide before any
     * request starts.
     */
    private void navigateToPayment(PaymentContract paymentContract) {

        Bundle bundle = getArguments();

        bundle.putString("PathFirstName", line.getDeptName());
        bundle.putString("PathLastName", line.getDestName());
        bundle.putString("DepartStationName", selectedDepart.getShortName());
        bundle.putString("DestStationName", selectedDest.getShortName());
        bundle.putString("LineCode", line.getLineCode());
        // The contract amount is parsed with Float.valueOf before formatting, so a non-numeric
        // amount throws NumberFormatException here.
        bundle.putString("Price", NormenexStringUtils.formatPrice(getActivity(), R.string.travel_price_yuan_pattern, Float.valueOf(paymentContract.getContract().getAmount())));
        bundle.putLong("DeptAt", lineSchedules.getLineScheduleDate());
        bundle.putInt("SeatNumber", userSeat.getSeat());
        bundle.putSerializable("PaymentContract", paymentContract);

        ContractPayFragment paymentFragment = new ContractPayFragment();
        paymentFragment.setArguments(bundle);

        ((SubscribeTicketActivity) getActivity()).changeFragment(paymentFragment);
    }

    /**
     * A PopListView alternative to the dialogs. position indexes the same departure, destination
     * or schedule list held in "BusLineDetailInfo", and the displayed label is commit's
     * toString().
     */
    @Override
    public void onItemClick(int position, Object commit, View view) {
        Bundle argument = getArguments();

        switch (view.getId()) {

            case R.id.depart_station:

                LineDetail lineDetail = (LineDetail) argument.getSerializable("BusLineDetailInfo");
                selectedDepart = lineDetail.getDeparture().get(position);
                departStation.setText(commit.toString());
                departStation.setError(null);
                break;

            case R.id.dest_station:

                lineDetail = (LineDetail) argument.getSerializable("BusLineDetailInfo");
                selectedDest = lineDetail.getDestination().get(position);
                destStation.setText(commit.toString());
                destStation.setError(null);
                break;

            case R.id.ride_date:

                lineDetail = (LineDetail) argument.getSerializable("BusLineDetailInfo");
                lineSchedules = lineDetail.getLine().getLineSchedules().get(position);
                rideDate.setText(commit.toString());
                rideDate.setError(null);
                break;

            default:
                break;
        }
    }

    /**
     * The depart station title; it is the anchor the first-use guide points at and the view whose
     * layout triggers it.
     */
    @InjectView(R.id.depart_station_title)
    TextView departTitle;

    /**
     * The guide dialog currently showing, or null; showGuide checks it so repeated layout passes
     * do not open a second guide.
     */
    private SuperWiserDialogFragment guideDialog;

    /**
     * Runs when the guide ends, and also from the dialog's onDestroyView. It returns at once if
     * this fragment is no longer added. Otherwise it dismisses and forgets the dialog, marks
     * "FIRST_BUS_SITE" as shown, and removes the layout listener so the guide is not offered
     * again.
     */
    private GuideView.GuideFinish guideFinish = new GuideView.GuideFinish() {

        @Override
        public void onGuideFinish(boolean isNext) {
            if (!SubscribeTicketEntryFragment.this.isAdded()) {
                return;
            }

            if (guideDialog != null) {
                guideDialog.dismiss();
                guideDialog = null;
            }
            getAccountManager().firstShow("FIRST_BUS_SITE", false);
            departTitle.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    };

    /**
     * Called on every global layout of the tree while registered, so showGuide is written to be
     * called many times.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            showGuide(departTitle);
        }
    };

    private void showGuide(View view) {

        // Skipped when the fragment is detached, because the account manager and fragment manager
        // are needed below.
        if (!isAdded()) return;

        if (getAccountManager().isFirstShow("FIRST_BUS_SITE")) {
            if (guideDialog == null) {
                guideDialog = SuperWiserDialogFragment.newInstance(view, R.drawable.img_superwiser_site, "FIRST_BUS_SITE");
                guideDialog.setGuideFinish(guideFinish);
                // The guide centre is shifted right by the anchor's full width, with no vertical
                // shift.
                guideDialog.setCenterOffset(view.getWidth(), 0);
                guideDialog.show(getFragmentManager(), HomeFragment.class.getName());
            }
        }
    }
}
