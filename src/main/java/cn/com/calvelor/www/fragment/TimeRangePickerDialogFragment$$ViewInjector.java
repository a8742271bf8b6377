/*
 * Binds the two TimePicker fields of TimeRangePickerDialogFragment and routes clicks on both the
 * cancel and confirm buttons to buttonClick, which tells them apart by view id. reset clears only
 * the pickers, and the click listeners stay on the buttons.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TimeRangePickerDialogFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final TimeRangePickerDialogFragment target, Object source) {
    target.beginPicker = (android.widget.TimePicker) finder.findById(source, R.id.not_faze_begin);
    target.endPicker = (android.widget.TimePicker) finder.findById(source, R.id.not_faze_end);
    finder.findById(source, R.id.cancel_dialog).setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.buttonClick(view);
        }
      });
    finder.findById(source, R.id.confirm_dialog).setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.buttonClick(view);
        }
      });
  }

  public static void reset(TimeRangePickerDialogFragment target) {
    target.beginPicker = null;
    target.endPicker = null;
  }
}
