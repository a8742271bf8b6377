/*
 * Looks up the detail fragment's views in source by id through finder, casts each one to its
 * field's widget type, and sends clicks on the booking button and the departure-station view to
 * onItemClick, which tells the two apart by view id. reset sets the four fields back to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelLineDetailFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final cn.com.calvelor.www.fragment.TravelLineDetailFragment target, Object source) {
    View view;
    target.detailSummaryView = finder.findById(source, R.id.travel_line_summary);
    target.detailGalleryView = (android.widget.GridLayout) finder.findById(source, R.id.travel_line_gallery);
    target.applyDueToText = (android.widget.TextView) finder.findById(source, R.id.travel_line_detail_apply_due_to);
    view = finder.findById(source, R.id.travel_to_book_it);
    target.bookButton = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      }
    );
    // The departure-station view gets a click listener but is kept in no field, so reset has
    // nothing to clear for it.
    view = finder.findById(source, R.id.travel_line_detail_dept_station);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      }
    );
  }

  public static void reset(cn.com.calvelor.www.fragment.TravelLineDetailFragment target) {
    target.detailSummaryView = null;
    target.detailGalleryView = null;
    target.applyDueToText = null;
    target.bookButton = null;
  }
}
