/*
 * Fills SummaryController's fields from source: thirteen TextViews for title, dates, texts, prices
 * and other info, the toggle CheckBox and the container for the other-info lines. It then attaches
 * a click listener on a separate toggle view that calls onToggleClick. reset nulls all fifteen
 * fields it set; the toggle view itself is held in no field, so only its listener keeps a
 * reference to target.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelLineDetailFragment$SummaryController$$ViewInjector {
  public static void inject(final Views.Finder finder, final cn.com.calvelor.www.fragment.TravelLineDetailFragment.SummaryController target, Object source) {
    View view;
    target.titleText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_title);
    target.eventDateText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_event_date);
    target.declarationText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_declaration);
    target.deptAtText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_dept_at);
    target.descText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_desc);
    target.feeDescText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_fee_desc);
    target.originPriceText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_origin_price);
    target.normenexPriceText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_normenex_price);
    target.vipPriceText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_vip_price);
    target.kidPriceText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_kid_price);
    target.partnerText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_partner);
    target.noticeText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_notice);
    target.assistantText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_assistant);
    // The checkbox and the clickable toggle view are different ids: onToggleClick reads and flips
    // the checkbox's checked state, so both must exist in the summary layout.
    target.toggleCheckBox = (android.widget.CheckBox) finder.findById(source, R.id.travel_line_detail_toggle_flag);
    target.otherContainerView = finder.findById(source, R.id.travel_line_detail_other_container);
    view = finder.findById(source, R.id.travel_line_detail_toggle);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onToggleClick(p0);
        }
      }
    );
  }

  /**
   * Nulling these lets SummaryController drop its references to the old view tree; the order of
   * the assignments does not matter.
   */
  public static void reset(cn.com.calvelor.www.fragment.TravelLineDetailFragment.SummaryController target) {
    target.titleText = null;
    target.eventDateText = null;
    target.declarationText = null;
    target.deptAtText = null;
    target.descText = null;
    target.feeDescText = null;
    target.originPriceText = null;
    target.normenexPriceText = null;
    target.vipPriceText = null;
    target.kidPriceText = null;
    target.partnerText = null;
    target.noticeText = null;
    target.assistantText = null;
    target.toggleCheckBox = null;
    target.otherContainerView = null;
  }
}
