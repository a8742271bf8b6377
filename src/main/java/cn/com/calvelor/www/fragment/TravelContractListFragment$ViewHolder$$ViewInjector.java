/*
 * Fills the nine view fields of a contract row holder with views looked up by id in source,
 * casting each one to its field's type. reset clears every one of those fields to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelContractListFragment$ViewHolder$$ViewInjector {
  /**
   * Each lookup result is cast straight to the field's type, so a view whose class doesn't match
   * its field throws ClassCastException here. showContractDetail is stored as a plain View,
   * without a cast.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.TravelContractListFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.travel_title);
    target.travelTitle = (TextView) view;
    view = finder.findById(source, R.id.travel_date);
    target.travelDate = (TextView) view;
    view = finder.findById(source, R.id.ticket_number_text);
    target.ticketNum = (TextView) view;
    view = finder.findById(source, R.id.total_price_text);
    target.totalPrice = (TextView) view;
    view = finder.findById(source, R.id.ticket_component);
    target.ticketComponent = (TextView) view;
    view = finder.findById(source, R.id.contract_no_text);
    target.contractNo = (TextView) view;
    view = finder.findById(source, R.id.vehicle_location);
    target.vehicleLocation = (Button) view;
    view = finder.findById(source, R.id.ticket_refund);
    target.ticketRefund = (Button) view;
    view = finder.findById(source, R.id.show_contract_detail);
    target.showContractDetail = view;
  }

  /**
   * Nulls the same nine fields that inject sets, so the holder keeps no references to the row's
   * views.
   */
  public static void reset(cn.com.calvelor.www.fragment.TravelContractListFragment.ViewHolder target) {
    target.travelTitle = null;
    target.travelDate = null;
    target.ticketNum = null;
    target.totalPrice = null;
    target.ticketComponent = null;
    target.contractNo = null;
    target.vehicleLocation = null;
    target.ticketRefund = null;
    target.showContractDetail = null;
  }
}
