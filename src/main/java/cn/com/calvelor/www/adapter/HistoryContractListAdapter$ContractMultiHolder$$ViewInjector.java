/*
 * Connects each view field of a HistoryContractListAdapter.ContractMultiHolder to the child view
 * with the matching resource id, and routes clicks on two of those views to the holder's
 * onItemClick. inject sets the fields in a fixed order, and reset sets them all back to null.
 */
package cn.com.calvelor.www.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class HistoryContractListAdapter$ContractMultiHolder$$ViewInjector {
  /**
   * Every lookup goes through finder on source and is cast to the field's type; an id that names a
   * view of another class throws ClassCastException at that cast.
   */
  public static void inject(Views.Finder finder, final HistoryContractListAdapter.ContractMultiHolder target, Object source) {
    View view;
    // The content view is kept in a local so it can be both stored and given a click listener; a
    // tap on it calls onItemClick with that view.
    view = finder.findById(source, R.id.content_view);
    target.busContractView = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onItemClick(p0);
        }
      });
    target.shuttleContractView = (View) finder.findById(source, R.id.shuttle_contract_view);
    target.bsTicketBodyView = (View) finder.findById(source, R.id.ticket_body_view);
    target.btnGroup0 = (View) finder.findById(source, R.id.btn_group_0_view);
    target.btnGroup1 = (View) finder.findById(source, R.id.btn_group_1_view);
    target.bsContractTypeText = (TextView) finder.findById(source, R.id.contract_type);
    target.bsSerialNumberText = (TextView) finder.findById(source, R.id.serial_number);
    target.bsPathNameText = (TextView) finder.findById(source, R.id.path_name);
    target.bsDepartDateText = (TextView) finder.findById(source, R.id.depart_date);
    target.bsDepartSiteText = (TextView) finder.findById(source, R.id.depart_station);
    target.bsDestSiteText = (TextView) finder.findById(source, R.id.dest_station);
    target.bsDepartTimeText = (TextView) finder.findById(source, R.id.depart_time);
    target.bsOneButtonView = (TextView) finder.findById(source, R.id.btn_one);
    target.bsTwoButtonView = (TextView) finder.findById(source, R.id.btn_two);
    // The third bus button gets the same listener, so onItemClick can tell the two apart only by
    // the id of the view it receives.
    view = finder.findById(source, R.id.btn_three);
    target.bsThreeButtonView = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onItemClick(p0);
        }
      });
    target.bsLabelDepartTime = (TextView) finder.findById(source, R.id.label_depart_time);
    target.appraiseBtn = (TextView) finder.findById(source, R.id.appraise_btn);
    target.stSerialNumberText = (TextView) finder.findById(source, R.id.shuttle_serial_number);
    target.stPathNameText = (TextView) finder.findById(source, R.id.shuttle_path_name);
    target.stDepartTimeText = (TextView) finder.findById(source, R.id.depart_date_time);
    target.stBuyDateTimeText = (TextView) finder.findById(source, R.id.buy_date_time);
    target.stOneButtonView = (TextView) finder.findById(source, R.id.shuttle_btn_one);
    target.stTwoButtonView = (TextView) finder.findById(source, R.id.shuttle_btn_two);
    target.stThreeButtonView = (TextView) finder.findById(source, R.id.shuttle_btn_three);
    target.stButtonContentLayout = (View) finder.findById(source, R.id.shuttle_btn_layout_view);
  }

  /**
   * Nulls all 25 fields that inject set, dropping the holder's references to the row's views; the
   * two click listeners stay on the views themselves.
   */
  public static void reset(HistoryContractListAdapter.ContractMultiHolder target) {
    target.busContractView = null;
    target.shuttleContractView = null;
    target.bsTicketBodyView = null;
    target.btnGroup0 = null;
    target.btnGroup1 = null;
    target.bsContractTypeText = null;
    target.bsSerialNumberText = null;
    target.bsPathNameText = null;
    target.bsDepartDateText = null;
    target.bsDepartSiteText = null;
    target.bsDestSiteText = null;
    target.bsDepartTimeText = null;
    target.bsOneButtonView = null;
    target.bsTwoButtonView = null;
    target.bsThreeButtonView = null;
    target.bsLabelDepartTime = null;
    target.appraiseBtn = null;
    target.stSerialNumberText = null;
    target.stPathNameText = null;
    target.stDepartTimeText = null;
    target.stBuyDateTimeText = null;
    target.stOneButtonView = null;
    target.stTwoButtonView = null;
    target.stThreeButtonView = null;
    target.stButtonContentLayout = null;
  }
}
