/*
 * Binds ComplainFragment's widget fields to views found in an inflated layout, and clears them
 * again. inject looks up each id through the finder on the given source and casts the result to
 * the field's declared type. reset nulls the same eight fields, so the fragment stops holding its
 * views.
 */
package cn.com.calvelor.www.fragment;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ComplainFragment$$ViewInjector {
  /**
   * The inputContract field is filled from the input_contact id. A view of another widget type
   * fails here with a ClassCastException.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.ComplainFragment target, Object source) {
    target.complainChoiceArea = (LinearLayout) finder.findById(source, R.id.complain_choice_area);
    target.inputBusPath = (EditText) finder.findById(source, R.id.input_bus_path);
    target.inputDate = (TextView) finder.findById(source, R.id.input_date);
    target.inputContract = (EditText) finder.findById(source, R.id.input_contact);
    target.inputComplainDesc = (EditText) finder.findById(source, R.id.input_complain_desc);
    target.characterStatistics = (TextView) finder.findById(source, R.id.character_statistics);
    target.labelbusPath = (TextView) finder.findById(source, R.id.label_bus_path);
    target.searchViewContainer = (LinearLayout) finder.findById(source, R.id.search_view_container);
  }

  public static void reset(cn.com.calvelor.www.fragment.ComplainFragment target) {
    target.complainChoiceArea = null;
    target.inputBusPath = null;
    target.inputDate = null;
    target.inputContract = null;
    target.inputComplainDesc = null;
    target.characterStatistics = null;
    target.labelbusPath = null;
    target.searchViewContainer = null;
  }
}
