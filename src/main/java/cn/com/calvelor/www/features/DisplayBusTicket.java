/*
 * Shows a bus ticket window for a contract or for a prepared TicketMulti. The contract path sends
 * users without an account to login. Otherwise it picks the current seat date through TicketTools,
 * passing 600, wraps it with the contract in a TicketMulti and shows that. Each display builds a
 * new BusTicketWindow with this object as its cancel listener.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.tickets.BusTicketWindow;
import cn.com.calvelor.www.features.tickets.TicketTools;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.model.TicketMulti;

/**
 * *
 * 显示班车车票
 */
public class DisplayBusTicket implements DialogInterface.OnCancelListener {

    private Activity activity;
    private TicketMulti ticketMulti;

    public DisplayBusTicket(Activity activity) {
        this.activity = activity;
    }


    public void display(ContractMulti contractMulti) {
        NormenexApplication application = (NormenexApplication) activity.getApplicationContext();
        if (null == application.getAccountManager().getAccount()) {
            FeaturesUtil.toUserLogin(activity);
        } else {
            // contractMulti must be non-null here, because its contract is read before any check.
            SeatDate seatDate = TicketTools.findCurrentSeatDate(contractMulti.getContract().getDateSeats(), 600);
            TicketMulti ticketMulti = new TicketMulti(seatDate, contractMulti);
            display(ticketMulti);
        }
    }

    /**
     * A null ticketMulti is ignored. Otherwise it is kept and shown.
     */
    public void display(TicketMulti ticketMulti) {
        if (null != ticketMulti) {
            this.ticketMulti = ticketMulti;
            showTicketWindow(this.ticketMulti);
        }
    }

    private void showTicketWindow(TicketMulti ticketMulti) {
        BusTicketWindow busTicketWindow = new BusTicketWindow(activity);
        busTicketWindow.setOnCancelListener(this);
        busTicketWindow.show(ticketMulti);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
