/*
 * Looks up the four text views of the line-info layout by ID and assigns them to the fragment's
 * fields, and reset nulls the same four; each view is cast to TextView, so another widget type at
 * one of these IDs makes inject throw.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ShuttleLineInfoFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.ShuttleLineInfoFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.shuttle_line_name);
    target.nameText = (TextView) view;
    view = finder.findById(source, R.id.shuttle_current_position);
    target.positionText = (TextView) view;
    view = finder.findById(source, R.id.shuttle_time_interval);
    target.intervalText = (TextView) view;
    view = finder.findById(source, R.id.shuttle_operating_time);
    target.operateText = (TextView) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.ShuttleLineInfoFragment target) {
    target.nameText = null;
    target.positionText = null;
    target.intervalText = null;
    target.operateText = null;
  }
}
