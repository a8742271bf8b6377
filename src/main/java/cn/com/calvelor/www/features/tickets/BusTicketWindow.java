/*
 * Shows a single bus ticket as a dialog and lets the user check it in. The constructor inflates
 * the layout and has the injector fill the view fields. show then stores the ticket, fills in its
 * text and picks one of three states from the current time, and applyStatus recolors the views and
 * shows or hides them for that state. Tapping the check button opens a confirmation, and
 * confirming runs submitCheck, which sends the check to the contract manager, marks the ticket
 * checked locally and posts an event. Closing or cancelling the dialog stops the ticket animation.
 */
package cn.com.calvelor.www.features.tickets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.FeaturesUtil;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.features.events.BusTicketCheckedEvent;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusTicketWindow extends Dialog implements DialogInterface.OnCancelListener {

    // A ticket becomes checkable this many seconds before departure
    private static final int CHECK_LEAD_SECONDS = 10 * 60;
    /**
     * Arrival time in epoch seconds, 43200 (12 * 3600) until show overwrites it from the ticket;
     * being static, it holds the last shown ticket's value for every instance.
     */
    private static long destAt = 12 * 3600;
    @InjectView(R.id.bus_ticket_top)
    View ticketTopContainer;
    @InjectView(R.id.bus_ticket_bottom)
    View ticketBottomContainer;
    @InjectView(R.id.bus_cancel_img)
    ImageView closeBtn;
    @InjectView(R.id.bus_line_code)
    TextView lineCode;
    @InjectView(R.id.bus_month_day)
    TextView monthDay;
    @InjectView(R.id.bus_time_divider)
    View timeDivider;
    @InjectView(R.id.bus_depart_time)
    TextView departTime;
    @InjectView(R.id.bus_line_name)
    TextView lineName;
    @InjectView(R.id.check_flag_img)
    ImageView checkFlagImg;
    @InjectView(R.id.bus_ticket_divider)
    View ticketDivider;
    @InjectView(R.id.label_seat_num)
    TextView labelSeatNum;
    @InjectView(R.id.bus_seat_num)
    TextView seatNumber;
    @InjectView(R.id.lable_plate_num)
    TextView labelPlateNum;
    @InjectView(R.id.bus_palte_num)
    TextView plateNum;
    @InjectView(R.id.bus_ticket_img)
    ImageView ticketImg;
    @InjectView(R.id.bus_ticket_check)
    TextView ticketCheckBtn;
    private Context context;
    private TicketMulti ticket;
    private Resources resources;
    private AnimationDrawable ticketAnimation;
    /**
     * Runs the check only when the user confirms; a refusal does nothing here.
     */
    private ConfirmDialogCallback confirmCallback = new ConfirmDialogCallback() {
        @Override
        public boolean onConfirmDialogCallback(boolean yes) {
            if (yes) {
                submitCheck();
            }
            return true;
        }
    };

    public BusTicketWindow(Activity context) {
        super(context, R.style.MyAlertDialog);
        this.context = context;
        resources = context.getResources();
        // Window features must be requested before setContentView, so this comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        View contentView = View.inflate(context, R.layout.bus_ticket_view, null);
        // Fills the @InjectView fields from contentView and sets the click listeners; every later
        // field read depends on this.
        Views.inject(this, contentView);

        super.setContentView(contentView);
        super.setOnCancelListener(this);
        // Must follow injection, since ticketImg is null before it; the image's drawable has to be
        // an AnimationDrawable or the cast throws.
        ticketAnimation = (AnimationDrawable) ticketImg.getDrawable();
    }

    @OnClick({R.id.bus_cancel_img, R.id.bus_ticket_check})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bus_cancel_img:
                ticketAnimation.stop();
                this.dismiss();
                break;
            case R.id.bus_ticket_check:
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
                builder.title(R.string.shuttle_label_tip)
                        .msg(R.string.shuttle_check_in_tip)
                        .negative(R.string.cancel)
                        .positive(R.string.text_confirm);

                builder.show(confirmCallback);
                break;
        }
    }

    /**
     * Needs show to have stored a ticket first. The local steps after the request call do not
     * depend on the listener's result: the ticket is marked checked, redrawn and announced on the
     * event bus right away.
     */
    private void submitCheck() {

        // The server call takes a list, here holding just this ticket's contract id and departure
        // time.
        CheckEntity check = new CheckEntity();
        check.setContractId(ticket.getContractId());
        check.setDepartAt(ticket.getDeptAt());
        List<CheckEntity> checkList = new ArrayList<>();
        checkList.add(check);

        NormenexApplication application = (NormenexApplication) context.getApplicationContext();
        application.getContractManager().checkBusTickets(checkList, new NormenexRequestListener<String>() {

            @Override
            public void onResponse(String ent, AttachData attachData, NormenexError normenexError) {
                handleCheckResponse(ent, attachData, normenexError);
            }

            // On every response the ticket's usable bus voucher entry is removed from the
            // recorder; a checked entry is added only when the response code is nonzero.
            public void handleCheckResponse(String ent, AttachData attachData, NormenexError normenexError) {
                VoucherRecorder voucherRecorder = new VoucherRecorder(context);
                voucherRecorder.removeVoucher(ticket,
                        VoucherRecorder.Category.CATEGORY_BUS,
                        VoucherRecorder.Status.USABLE);
                if (attachData.getCode() != 0) {
                    voucherRecorder.addVoucher(ticket,
                            VoucherRecorder.Category.CATEGORY_BUS,
                            VoucherRecorder.Status.CHECKED);
                }
            }
        });

        // Stores the check time in milliseconds, which applyStatus then formats into the button
        // text.
        ticket.setCheckedTime(System.currentTimeMillis());
        ticket.setChecked(true);
        applyStatus(TicketStatus.CHECKED);
        // Called with the same contract id and departure time that were sent to the server.
        TicketTools.splitRemoveContractMulti(context, ticket.getContractId(), ticket.getDeptAt());

        // Listeners on the application's event bus receive the checked ticket inside this event.
        BusTicketCheckedEvent checkedEvent = new BusTicketCheckedEvent();
        checkedEvent.setVoucher(ticket);
        application.getEventBus()
                .post(checkedEvent);
    }

    /**
     * A null ticket is ignored and the dialog stays hidden. currentTime is in seconds to match
     * getDeptAt and getDestAt, while bindTicketInfo converts to milliseconds for formatting.
     */
    public void show(TicketMulti ticket) {

        if (ticket != null) {
            this.ticket = ticket;
            ticketAnimation.start();
            long currentTime = System.currentTimeMillis() / 1000;
            long departAt = ticket.getDeptAt();
            long canBeCheckTime = departAt - CHECK_LEAD_SECONDS;
            destAt = ticket.getDestAt();
            bindTicketInfo();
            // A checked ticket shows as checked. Otherwise both ends are inclusive. For example,
            // with deptAt 36000 the ticket is checkable from 35400 up to and including destAt.
            if (ticket.isChecked()) {
                applyStatus(TicketStatus.CHECKED);
            } else if (currentTime >= canBeCheckTime && currentTime <= destAt) {
                applyStatus(TicketStatus.CHECKABLE);
            } else {
                applyStatus(TicketStatus.NORMAL);
            }
            super.show();
        }
    }

    /**
     * Reads this.ticket, so it must run after show has stored one. CHECKABLE tints with the ticket
     * color; CHECKED tints with the text4 color and shows the check time; NORMAL hides the flag
     * and button and clears the tints with null filters.
     */
    private void applyStatus(TicketStatus status) {
        ColorFilter bgFilter = null;
        ColorFilter grayFilter = null;
        // -1 equals Color.WHITE, so checkable and checked tickets get white detail text; NORMAL
        // sets 0, which skips the recoloring and leaves the detail text as it is.
        int wordColor = -1;
        if (status == TicketStatus.CHECKABLE) {
            int color = NormenexStringUtils.formatColorFromHexString(ticket
                    .getTicketColor());
            // The mask caps alpha at 0xCC: 0xFF3366FF & 0xCCFFFFFF gives 0xCC3366FF, a partly
            // transparent version of the ticket color for the ticket image.
            grayFilter = new PorterDuffColorFilter(color
                    & 0xCCFFFFFF, PorterDuff.Mode.SRC_IN);
            bgFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            checkFlagImg.setVisibility(View.GONE);
            ticketCheckBtn.setVisibility(View.VISIBLE);
            ticketCheckBtn.setEnabled(true);
            lineCode.setTextColor(Color.WHITE);
            monthDay.setTextColor(Color.WHITE);
        } else if (status == TicketStatus.CHECKED) {
            ticketAnimation.stop();

            int color = resources.getColor(R.color.text4);

            grayFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            bgFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            ticketCheckBtn.setText(resources.getString(R.string.label_text_39, DateUtils.formatLocalMonthAndTime(ticket.getCheckedTime())));
            checkFlagImg.setVisibility(View.VISIBLE);
            ticketCheckBtn.setVisibility(View.VISIBLE);
            ticketCheckBtn.setEnabled(false);
            // color is reused here: the filters above use text4, while the flag bitmap and the
            // line code and date text use the ticket's own color.
            color = NormenexStringUtils.formatColorFromHexString(ticket.getTicketColor());
            Bitmap bmp = FeaturesUtil.getCheckedBitmap(resources, color);
            checkFlagImg.setImageBitmap(bmp);
            lineCode.setTextColor(color);
            monthDay.setTextColor(color);
        } else {
            checkFlagImg.setVisibility(View.GONE);
            ticketCheckBtn.setVisibility(View.GONE);
            wordColor = 0;
        }
        if (wordColor != 0) {
            timeDivider.setBackgroundColor(wordColor);
            departTime.setTextColor(wordColor);
            lineName.setTextColor(wordColor);
            labelSeatNum.setTextColor(wordColor);
            seatNumber.setTextColor(wordColor);
            labelPlateNum.setTextColor(wordColor);
            plateNum.setTextColor(wordColor);
        }
        // Each background gets the chosen filter and is set back on its view; a null filter, as in
        // NORMAL, removes any earlier tint.
        Drawable drawable = ticketTopContainer.getBackground();
        drawable.setColorFilter(bgFilter);
        ticketTopContainer.setBackgroundDrawable(drawable);

        drawable = ticketBottomContainer.getBackground();
        drawable.setColorFilter(bgFilter);
        ticketBottomContainer.setBackgroundDrawable(drawable);

        drawable = ticketCheckBtn.getBackground();
        drawable.setColorFilter(bgFilter);
        ticketCheckBtn.setBackgroundDrawable(drawable);

        // The ticket image background takes grayFilter, which differs from bgFilter only in the
        // checkable state.
        drawable = ticketImg.getBackground();
        drawable.setColorFilter(grayFilter);
        ticketImg.setBackgroundDrawable(drawable);
    }


    private void bindTicketInfo() {
        // getDeptAt is in seconds, while the DateUtils helpers and Date take milliseconds; the
        // 1000L keeps the product a long.
        long departAt = ticket.getDeptAt() * 1000L;
        // The date pattern is read from string resources and applied with the default locale.
        SimpleDateFormat format = new SimpleDateFormat(resources.getString(R.string.shuttle_ticket_day_pattern));
        String weekDay = DateUtils.formatDayOfWeek(departAt);
        String time = DateUtils.formatTime(departAt);
        lineCode.setText(ticket.getBus().getName());
        monthDay.setText(format.format(new Date(departAt)));
        departTime.setText(weekDay + " " + time);
        lineName.setText(ticket.getDepartureName() + "-" + ticket.getDestinationName());
        seatNumber.setText(ticket.getSeat());
        plateNum.setText(ticket.getBus().getPlate());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ticketAnimation.stop();
    }

    /**
     * Chosen in show from the checked flag and the time window, and set to CHECKED by submitCheck.
     */
    enum TicketStatus {
        CHECKABLE, CHECKED, NORMAL
    }
}
