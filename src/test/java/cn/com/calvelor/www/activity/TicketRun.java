package cn.com.calvelor.www.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestApp;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.ValidTicket;

import com.alipay.sdk.app.PayTask;

import java.util.List;

/** Steps of the jobs on a bought bus ticket: a paid day of line B1 and the screens it leads to. */
final class TicketRun {

    private TicketRun() {
    }

    /** The first (or the last) day the booking calendar lets a user tick. */
    private static View day(Activity reserve, boolean last) {
        ViewGroup days = (ViewGroup) reserve.findViewById(R.id.select_day_container);
        View day = null;
        for (int r = 1; days != null && r < days.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                if (week.getChildAt(c).hasOnClickListeners() && (day == null || last)) {
                    day = week.getChildAt(c);
                }
            }
        }
        return day;
    }

    /**
     * On a line list signed in: books the first (or the last) day of B1 still open, both stations
     * chosen; the payment page.
     */
    static Activity bookedDay(Activity lines, boolean last) throws Exception {
        Activity reserve = BusRun.reserve(lines, "B1");
        BusRun.until("a day to book", () -> day(reserve, last) != null);
        day(reserve, last).performClick();
        BusRun.pickStations(reserve);
        Activity payment = BusRun.submit(reserve);
        BusRun.until("the payment page", () -> BusRun.text(payment, "确认支付") != null);
        return payment;
    }

    /**
     * From the launcher: a new account signed up through the app, a day of B1 booked and paid
     * with what the payment page offers (the third party it needs reports it paid). The ticket
     * list the payment leads to; the account has this one ticket.
     */
    static Activity paidDay(Context context, boolean lastDay) throws Exception {
        SignIn.signedUp(context, SignIn.freshMobile(), "123456");
        Activity payment = bookedDay(BusRun.lines(context), lastDay);
        PayTask.nextResult = "resultStatus={9000};memo={};result={}";
        try {
            payment.findViewById(R.id.pay_commit_btn).performClick();
            Activity window = BusRun.next(payment);
            window.findViewById(R.id.cancel_btn).performClick();
        } finally {
            PayTask.nextResult = null;
        }
        Activity list = BusRun.next(payment);
        BusRun.until("the ticket", () -> list.findViewById(R.id.content_view) != null);
        return list;
    }

    /** The ticket the list keeps on the device for showing offline. */
    static TicketMulti ticket(Context context) {
        return (TicketMulti) new VoucherRecorder(context).findBusShuttleValidVouchers().get(0);
    }

    /** The valid bus tickets of the signed-in account, as the backend answers the app. */
    static List<TicketMulti> serverTickets(Context context) {
        TestApp.Answer<ValidTicket> answer = new TestApp.Answer<ValidTicket>();
        NormenexApplication.from(context).getContractManager().getVouchers(answer);
        try {
            return answer.await().getBusTickets();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens my tickets from the home tab's tile. */
    static Activity myTickets(Context context) throws Exception {
        Activity main = AppRun.launchToMain(context);
        main.findViewById(R.id.tickets).performClick();
        return BusRun.next(main);
    }
}
