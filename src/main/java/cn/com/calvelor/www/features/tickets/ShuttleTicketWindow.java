/*
 * Shows one shuttle ticket as a dialog and lets the rider check it in. A factory stores either a
 * ShuttleLine or a ShuttleTicket as an argument; onCreate builds the missing one from it, and
 * onCreateView fills the layout, starts the ticket frame animation and, inside the colour window,
 * tints the ticket by its status. A tap on the check button opens a confirm dialog whose callback
 * marks the ticket used, repaints it, posts events on the host's EventBus and starts a
 * ShuttleTicketCheckMission whose result updates stored data. The cancel button, dismiss, cancel
 * and Back each report to an optional OnDialogCloseListener.
 */
package cn.com.calvelor.www.features.tickets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.ShuttleTicketCloseEvent;
import cn.com.calvelor.www.event.ShuttleTicketUsedEvent;
import cn.com.calvelor.www.features.FeaturesUtil;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.features.dialogs.OnDialogCloseListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.missions.ShuttleTicketCheckMission;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketCheckInfo;
import cn.com.calvelor.www.presenter.ShuttlePresenter;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.google.common.eventbus.EventBus;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 班车票组件
 */
public class ShuttleTicketWindow extends DialogFragment {

    /**
     * Argument keys read back in onCreate; each factory stores exactly one of them.
     */
    public static final String SHUTTLE_LINE_PARAM = "shuttle_line_param";
    public static final String SHUTTLE_TICKET_PARAM = "shuttle_ticket_param";

    @InjectView(R.id.shuttle_ticket_top)
    View ticketTopContainer;
    @InjectView(R.id.shuttle_ticket_bottom)
    View ticketBottomContainer;
    @InjectView(R.id.shuttle_cancel_img)
    ImageView cancelImage;
    @InjectView(R.id.check_flag_img)
    ImageView checkFlagImg;
    @InjectView(R.id.suhttle_month_day)
    TextView weekDayText;
    @InjectView(R.id.shuttle_time_divider)
    View timeDividerView;
    @InjectView(R.id.shuttle_working_time)
    TextView timeTextView;
    @InjectView(R.id.shuttle_line_name)
    TextView shuttleLineName;
    @InjectView(R.id.shuttle_ticket_divider)
    View ticketDividerView;
    @InjectView(R.id.label_shuttle_code)
    TextView labelShuttleCode;
    @InjectView(R.id.shuttle_bus_code)
    TextView shuttleBusCode;
    @InjectView(R.id.lable_shuttle_price)
    TextView labelShuttlePrice;
    @InjectView(R.id.shuttle_bus_price)
    TextView shuttleBusPrice;
    @InjectView(R.id.shuttle_ticket_img)
    ImageView ticketImage;
    @InjectView(R.id.shuttle_ticket_check)
    TextView shuttleTicketCheck;

    /**
     * Kept in a field so a value set before the Dialog exists, as both factories do, can be
     * applied in onCreateDialog.
     */
    private boolean cancelOnTouchOutside = true;
    private boolean ticketUsed = false;//该班车票是否已使用

    private EventBus eventBus;
    private ContractManager contractManager;

    private ShuttleTicket ticket;
    private ShuttleLine shuttleLine;
    private boolean ticketChecked;//是否检票
    private Resources resources;
    private Dialog confirmDialog;//提醒框
    private SimpleDateFormat dateFormat;
    /**
     * Milliseconds from System.currentTimeMillis, set when a check is confirmed in this window and
     * shown as the check date for status 2; it stays 0 until then.
     */
    private long checkedTime;//检票时间

    /**
     * Always points at the ImageView's current AnimationDrawable; resetAnimation swaps in a new
     * one, so stopping must go through this field after each reset.
     */
    private AnimationDrawable ticketAnimation;//检票的动态帧

    private OnDialogCloseListener dialogCloseListener;

    /**
     * Set in onCreateDialog and null before it, which is why setCanceledOnTouchOutside and the
     * cancel button check it first.
     */
    private Dialog dialog;

    /**
     * onCreate builds the ticket from this line. Touch outside is turned off before any Dialog
     * exists, so the value is only stored here and applied in onCreateDialog.
     */
    public static ShuttleTicketWindow newInstance(@NonNull ShuttleLine shuttleLine) {
        ShuttleTicketWindow window = new ShuttleTicketWindow();
        Bundle args = new Bundle();
        args.putSerializable(SHUTTLE_LINE_PARAM, shuttleLine);
        window.setArguments(args);
        window.setCanceledOnTouchOutside(false);
        return window;
    }

    /**
     * onCreate rebuilds a line from this ticket through generateShuttleLine and gives it status 1.
     */
    public static ShuttleTicketWindow newInstance(@NonNull ShuttleTicket shuttleTicket) {
        ShuttleTicketWindow window = new ShuttleTicketWindow();
        Bundle args = new Bundle();
        args.putSerializable(SHUTTLE_TICKET_PARAM, shuttleTicket);
        window.setArguments(args);
        window.setCanceledOnTouchOutside(false);
        return window;
    }

    public void setDialogCloseListener(OnDialogCloseListener dialogCloseListener) {
        this.dialogCloseListener = dialogCloseListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();

        resources = getActivity().getResources();

        shuttleLine = null;

        // With both keys present the line comes from the arguments and the ticket from its own
        // key; with only a ticket the line is rebuilt; with only a line the ticket is built by
        // ShuttleLine.generateShuttleTicket.
        if (bundle != null && bundle.containsKey(SHUTTLE_LINE_PARAM)) {
            Serializable shuttleLineSerial = bundle.getSerializable(SHUTTLE_LINE_PARAM);
            shuttleLine = (ShuttleLine) shuttleLineSerial;
        }

        if (bundle != null && bundle.containsKey(SHUTTLE_TICKET_PARAM)) {
            Serializable shuttleTicketSerial = bundle.getSerializable(SHUTTLE_TICKET_PARAM);
            ticket = (ShuttleTicket) shuttleTicketSerial;

            if (shuttleLine == null) {
                shuttleLine = generateShuttleLine(ticket);
                shuttleLine.setStatus(1);
            }
        } else {
            if (ticket == null)
                ticket = ShuttleLine.generateShuttleTicket(shuttleLine);
        }

        // The host must be a NormenexActivity. Any other activity makes these casts throw
        // ClassCastException.
        eventBus = ((NormenexActivity) getActivity()).getEventBus();
        contractManager = ((NormenexActivity) getActivity()).getContractManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shuttle_ticket_view, container, false);
        // Views.inject must run before any view field is touched. The ticket image in the layout
        // must hold an AnimationDrawable, or the cast below throws ClassCastException.
        Views.inject(this, view);

        // bindTicketInfo formats the day with dateFormat, so it is built before that call.
        dateFormat = new SimpleDateFormat(resources.getString(R.string.shuttle_ticket_day_pattern));
        ticketAnimation = (AnimationDrawable) ticketImage.getDrawable();
        ticketAnimation.start();

        bindTicketInfo();

        // Outside the colour window the layout keeps its own colours and the animation keeps
        // running.
        if (isShowColorTime()) {
            ticketAnimation = (AnimationDrawable) ticketImage.getDrawable();
            applyTicketColors();
        }
        return view;
    }

    /**
     * 当前时间是否在显示票色的时间段内
     */
    private boolean isShowColorTime() {
        // All values are in seconds. The window runs from showColorAheadInSeconds before departure
        // through arrival, both ends included: with deptAt 10000, an advance of 1800 and destAt
        // 13600, any time from 8200 through 13600 returns true.
        long curTimeSecond = System.currentTimeMillis() / 1000;
        long deptAt = ticket.getDeptAt();
        long destAt = ticket.getDestAt();

        long showColorTime = deptAt - ticket.getShowColorAheadInSeconds();
        if (curTimeSecond >= showColorTime && curTimeSecond <= destAt) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The background and the no-title feature are set here, before DialogFragment puts its
        // content view into the dialog, since a window feature can only be requested before
        // content is set.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Dismiss and cancel each notify the close listener, and the onDismiss override below
        // notifies it as well.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogCloseListener != null)
                    dialogCloseListener.onDialogClose();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogCloseListener != null)
                    dialogCloseListener.onDialogClose();
            }
        });
        // The close listener runs when Back is released. Returning false lets Back close the
        // dialog as usual and leaves every other key to the dialog and its views.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (dialogCloseListener != null && i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dialogCloseListener.onDialogClose();
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRemoving tells a real removal apart from a stop while the fragment stays, such as the
        // activity going to the background; only a removal posts the close event, while the
        // animation is reset on every stop.
        if (isRemoving()) {
            eventBus.post(new ShuttleTicketCloseEvent(ShuttleTicketCloseEvent.CloseType.removed));
        }
        resetAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dialogCloseListener != null)
            dialogCloseListener.onDialogClose();
    }

    /**
     * Before onCreateDialog the value is only stored; once the Dialog exists it is also applied to
     * it at once.
     */
    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    //绑定票牌信息
    private void bindTicketInfo() {
        // deptAt is in seconds while Date and DateUtils.formatDayOfWeek take milliseconds; the
        // 1000L literal keeps the product in long, so 3600 becomes 3,600,000 with no int overflow.
        long deptMillis = ticket.getDeptAt() * 1000L;
        weekDayText.setText(dateFormat.format(new Date(deptMillis)));
        timeTextView.setText(getString(R.string.shuttle_full_name_pattern, DateUtils.formatDayOfWeek(deptMillis), ticket.getBusinessHour()));
        shuttleLineName.setText(ticket.getLineName());
        shuttleBusCode.setText(ticket.getLineCode());
        shuttleBusPrice.setText(getString(R.string.price_yuan_pattern, GeneralUtils.formatPrice(ticket.getPrice())));
    }


    /**
     * 应用票牌颜色
     */
    private void applyTicketColors() {
        // A colorToUse of 0 means no branch chose a text colour; only the status 1 and status 2
        // branches set it, so only they recolour the labels below.
        int colorToUse = 0;
        PorterDuffColorFilter iconPorterDuffColorFilter = null;
        PorterDuffColorFilter itemIconBgPorterDuffColorFilter = null;

        // Status 1: the ticket colour fills the backgrounds and a copy with its alpha masked by
        // 0xcc tints the icon, so 0xff3366aa becomes 0xcc3366aa; texts turn white and the check
        // button shows.
        if (ticket.getStatus() == 1) {
            int itemColor = NormenexStringUtils.formatColorFromHexString(ticket.getTicketColor());
            colorToUse = resources.getColor(R.color.white);
            iconPorterDuffColorFilter = new PorterDuffColorFilter((0xccffffff & itemColor), PorterDuff.Mode.SRC_IN);
            itemIconBgPorterDuffColorFilter = new PorterDuffColorFilter(itemColor, PorterDuff.Mode.SRC_IN);
            shuttleTicketCheck.setVisibility(View.VISIBLE);
            weekDayText.setTextColor(colorToUse);
            timeTextView.setTextColor(colorToUse);
        } else if (ticket.getStatus() == 2) {
            // Status 2: the animation is stopped first, backgrounds and icon take the text4
            // colour, the check button stays visible but disabled with the check date, and a
            // check-flag bitmap is drawn in the ticket colour.
            resetAnimation();
            int color = resources.getColor(R.color.text4);
            colorToUse = resources.getColor(R.color.white);
            iconPorterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            itemIconBgPorterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

            checkFlagImg.setVisibility(View.VISIBLE);
            shuttleTicketCheck.setVisibility(View.VISIBLE);
            shuttleTicketCheck.setEnabled(false);
            // checkedTime is in milliseconds, the unit formatCheckTicketTime expects.
            shuttleTicketCheck.setText(getString(R.string.shuttle_checked, TicketTools.formatCheckTicketTime(checkedTime)));

            int ticketColor = NormenexStringUtils.formatColorFromHexString(ticket.getTicketColor());
            Bitmap bitmap = FeaturesUtil.getCheckedBitmap(resources, ticketColor);
            checkFlagImg.setImageBitmap(bitmap);

            // The time text is set again to colorToUse below, so here only the week-day text keeps
            // the ticket colour.
            weekDayText.setTextColor(ticketColor);
            timeTextView.setTextColor(ticketColor);
        } else {
            // Any other status: no text colour is chosen, the icon and background take fixed
            // colours, and the check button is removed from layout with GONE.
            iconPorterDuffColorFilter = new PorterDuffColorFilter(resources.getColor(R.color.color1), PorterDuff.Mode.SRC_IN);
            itemIconBgPorterDuffColorFilter = new PorterDuffColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            shuttleTicketCheck.setVisibility(View.GONE);
        }

        // Runs after the status branches, so these colours replace any set for the same views
        // above.
        if (colorToUse != 0) {
            timeTextView.setTextColor(colorToUse);
            labelShuttleCode.setTextColor(colorToUse);
            labelShuttlePrice.setTextColor(colorToUse);
            shuttleBusCode.setTextColor(colorToUse);
            shuttleTicketCheck.setTextColor(colorToUse);
            timeDividerView.setBackgroundColor(colorToUse);
            shuttleLineName.setTextColor(colorToUse);
            shuttleBusPrice.setTextColor(colorToUse);
        }

        //改变背景
        if (itemIconBgPorterDuffColorFilter != null) {
            Drawable itemIconBgWrapper = ticketTopContainer.getBackground();
            itemIconBgWrapper.setColorFilter(itemIconBgPorterDuffColorFilter);
            ticketTopContainer.setBackgroundDrawable(itemIconBgWrapper);

            itemIconBgWrapper = ticketBottomContainer.getBackground();
            itemIconBgWrapper.setColorFilter(itemIconBgPorterDuffColorFilter);
            ticketBottomContainer.setBackgroundDrawable(itemIconBgWrapper);

            itemIconBgWrapper = shuttleTicketCheck.getBackground();
            itemIconBgWrapper.setColorFilter(itemIconBgPorterDuffColorFilter);
            shuttleTicketCheck.setBackgroundDrawable(itemIconBgWrapper);
        }

        //改变Image颜色
        if (iconPorterDuffColorFilter != null) {
            Drawable drawable = ticketImage.getBackground();
            drawable.setColorFilter(iconPorterDuffColorFilter);
            ticketImage.setBackgroundDrawable(drawable);
        }
    }

    @OnClick({R.id.shuttle_ticket_cancel, R.id.shuttle_ticket_check})
    public void onItemClick(View view) {
        // The cancel branch both dismisses the dialog and calls the close listener directly.
        switch (view.getId()) {
            case R.id.shuttle_ticket_cancel://关闭票牌
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (dialogCloseListener != null)
                    dialogCloseListener.onDialogClose();
                break;
            case R.id.shuttle_ticket_check:
                // The null check stops repeated taps from stacking confirm dialogs; the callback
                // sets the field back to null when the confirm dialog closes.
                if (confirmDialog == null) {
                    ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
                    builder.title(R.string.shuttle_label_tip).msg(R.string.shuttle_check_in_tip).negative(R.string.cancel).positive(R.string.text_confirm);
                    confirmDialog = builder.show(confirmCallback);
                }
                break;
        }
    }

    //还原帧
    private void resetAnimation() {
        //close anim.
        ticketAnimation.stop();
        // Clearing the drawable first makes ImageView load anim_ticket_head again even while it
        // already shows that resource, giving a fresh AnimationDrawable at its first frame that is
        // not started.
        ticketImage.setImageDrawable(null);
        ticketImage.setImageResource(R.drawable.anim_ticket_head);
        // The new drawable is stored so the next stop acts on the one actually shown.
        ticketAnimation = (AnimationDrawable) ticketImage.getDrawable();
    }

    //检票弹窗
    private ConfirmDialogCallback confirmCallback = new ConfirmDialogCallback() {
        @Override
        public boolean onConfirmDialogCallback(boolean isOk) {
            // Only a confirm changes state; either answer then closes the confirm dialog at the
            // end.
            if (isOk) {
                // Local state changes before any network result: ticket status 2 and checked 1,
                // line status 0. applyTicketColors then draws the used look, and its status 2
                // branch already resets the animation.
                ticketUsed = true;
                checkedTime = System.currentTimeMillis();
                ticket.setStatus(2);//已使用
                ticket.setChecked(1);//已检票
                shuttleLine.setStatus(0);

                applyTicketColors();
                resetAnimation();

                // This close event carries a used event at once, before the mission reports.
                eventBus.post(new ShuttleTicketCloseEvent(ShuttleTicketCloseEvent.CloseType.used,
                        new ShuttleTicketUsedEvent(2, ticket.getLineId(), ticket.getContractId(), R.id.shuttle_ticket_check)));

                ShuttleTicketCheckMission mission = new ShuttleTicketCheckMission(getActivity());
                // The answer may come after the window has closed, when getActivity() is null.
                final Context appContext = getActivity().getApplicationContext();

                mission.setOnCheckTicketListener(new ShuttleTicketCheckMission.OnCheckTicketListener() {
                    @Override
                    public void onCheckFinish(boolean isChecked) {
                        // Runs whatever the check result: the stored ticket is deleted and the
                        // line updated in both cases, and only a failed check adds a
                        // TicketCheckInfo.
                        ShuttlePresenter presenter = new ShuttlePresenter(appContext);
                        //删除对应的车票
                        presenter.deleteShuttleTicket(ticket.getContractId());
                        //更新票牌
                        presenter.updateShuttleLine(shuttleLine);

                        if(!isChecked){//检票未成功时，保存检票记录
                            TicketCheckInfo ticketCheckInfo=new TicketCheckInfo();
                            ticketCheckInfo.setLienId(shuttleLine.getLineId());
                            ticketCheckInfo.setContractId(ticket.getContractId());
                            presenter.addTicketCheckInfo(ticketCheckInfo);
                        }

                        // A second used event, this one carrying the mission's result in
                        // isChecked.
                        ShuttleTicketUsedEvent ticketUsedEvent=new ShuttleTicketUsedEvent(2, ticket.getLineId(), ticket.getContractId(), R.id.shuttle_ticket_check);
                        ticketUsedEvent.isChecked=isChecked;
                        eventBus.post(ticketUsedEvent);

                        //移除可用凭证
                        VoucherRecorder voucherRecorder = new VoucherRecorder(appContext);
                        voucherRecorder.removeVoucher(ticket, VoucherRecorder.Category.CATEGORY_SHUTTLE, VoucherRecorder.Status.USABLE);

                    }
                });

                // The listener is attached before the mission starts, so its result always has a
                // receiver.
                mission.goMission(ticket.getContractId());

            }

            // Reached for both answers; clearing the field lets the next tap on the check button
            // open a new confirm dialog.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            return false;
        }
    };


    /**
     * 根据车票,生成班车地址段
     */
    public static ShuttleLine generateShuttleLine(ShuttleTicket shuttleTicket) {
        // A null ticket gives null. Line fields copy across one to one, and the contract's cursor
        // id, contract id, colour and creation time go into a nested ShuttleLine.Contract. Status
        // is not copied, so the caller sets it, as onCreate does with 1.
        ShuttleLine shuttleLine = null;
        if (shuttleTicket == null)
            return null;

        shuttleLine = new ShuttleLine();

        shuttleLine.setLineId(shuttleTicket.getLineId());
        shuttleLine.setLineCode(shuttleTicket.getLineCode());
        shuttleLine.setBusinessHour(shuttleTicket.getBusinessHour());
        shuttleLine.setNextTime(shuttleTicket.getNextTime());
        shuttleLine.setIntervalTime(shuttleTicket.getIntervalTime());
        shuttleLine.setLineName(shuttleTicket.getLineName());
        shuttleLine.setDeptAt(shuttleTicket.getDeptAt());
        shuttleLine.setDestAt(shuttleTicket.getDestAt());
        shuttleLine.setPrice(shuttleTicket.getPrice());
        shuttleLine.setShowColorAheadInSeconds(shuttleTicket.getShowColorAheadInSeconds());

        ShuttleLine.Contract contract = new ShuttleLine.Contract();
        contract.setCursorId(shuttleTicket.getCursorId());
        contract.setContractId(shuttleTicket.getContractId());
        contract.setTicketColor(shuttleTicket.getTicketColor());
        contract.setContractCreatedAt(shuttleTicket.getCreateTime());

        shuttleLine.setContract(contract);

        return shuttleLine;
    }
}
