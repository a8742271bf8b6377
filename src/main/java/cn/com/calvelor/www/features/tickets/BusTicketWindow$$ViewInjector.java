/*
 * Binds the ticket dialog's view fields to views in an inflated layout, and unbinds them again.
 * inject looks up each view by resource id on the given source through the Finder and stores it in
 * the matching field of the target. It also wires the close image and the check button to the
 * target's onViewClick. reset sets every one of those fields back to null, mirroring inject field
 * for field.
 */
package cn.com.calvelor.www.features.tickets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class BusTicketWindow$$ViewInjector {
    /**
     * The Finder decides how ids are resolved against source; BusTicketWindow passes its inflated
     * content view. Each cast throws ClassCastException if a layout id points at a view of another
     * type.
     */
    public static void inject(Views.Finder finder, final cn.com.calvelor.www.features.tickets.BusTicketWindow target, Object source) {
        target.ticketTopContainer = finder.findById(source, R.id.bus_ticket_top);
        target.ticketBottomContainer = finder.findById(source, R.id.bus_ticket_bottom);
        View view;
        // The shared local keeps the untyped view so the listener can be set on it after the typed
        // field is stored.
        view = finder.findById(source, R.id.bus_cancel_img);
        target.closeBtn = (ImageView) view;
        // Both click listeners forward to the same target method, which branches on the clicked
        // view's id.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clickedView
                    ) {
                        target.onViewClick(clickedView);
                    }
                });
        target.lineCode = (TextView) finder.findById(source, R.id.bus_line_code);
        target.monthDay = (TextView) finder.findById(source, R.id.bus_month_day);
        target.timeDivider = finder.findById(source, R.id.bus_time_divider);
        target.departTime = (TextView) finder.findById(source, R.id.bus_depart_time);
        target.lineName = (TextView) finder.findById(source, R.id.bus_line_name);
        target.checkFlagImg = (ImageView) finder.findById(source, R.id.check_flag_img);
        target.ticketDivider = finder.findById(source, R.id.bus_ticket_divider);
        target.labelSeatNum = (TextView) finder.findById(source, R.id.label_seat_num);
        target.seatNumber = (TextView) finder.findById(source, R.id.bus_seat_num);
        target.labelPlateNum = (TextView) finder.findById(source, R.id.lable_plate_num);
        target.plateNum = (TextView) finder.findById(source, R.id.bus_palte_num);
        target.ticketImg = (ImageView) finder.findById(source, R.id.bus_ticket_img);
        view = finder.findById(source, R.id.bus_ticket_check);
        target.ticketCheckBtn = (TextView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View clickedView
                    ) {
                        target.onViewClick(clickedView);
                    }
                });
    }

    /**
     * Clears each field that inject filled so the target no longer holds the views; the click
     * listeners set in inject stay on the views.
     */
    public static void reset(cn.com.calvelor.www.features.tickets.BusTicketWindow target) {
        target.ticketTopContainer = null;
        target.ticketBottomContainer = null;
        target.closeBtn = null;
        target.lineCode = null;
        target.monthDay = null;
        target.timeDivider = null;
        target.departTime = null;
        target.lineName = null;
        target.checkFlagImg = null;
        target.ticketDivider = null;
        target.labelSeatNum = null;
        target.seatNumber = null;
        target.labelPlateNum = null;
        target.plateNum = null;
        target.ticketImg = null;
        target.ticketCheckBtn = null;
    }
}
