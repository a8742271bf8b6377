/*
 * Binds the views that CustomEditActivity uses to its fields and releases them again. inject looks
 * up each of the nine views by resource id through the finder and casts it to the field's declared
 * type. reset sets those same nine fields back to null.
 */
package cn.com.calvelor.www.activity;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class CustomEditActivity$$ViewInjector {
  /**
   * The finder searches the given source object. A view whose type differs from its field's type
   * makes the cast throw, so the layout ids and the field types must stay in step.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.CustomEditActivity target, Object source) {
    target.startPostLayout = (android.widget.LinearLayout) finder.findById(source, R.id.start_pos);
    target.endPosLayout = (android.widget.LinearLayout) finder.findById(source, R.id.end_pos);
    target.startTimeLayout = (android.widget.LinearLayout) finder.findById(source, R.id.start_time);
    target.endTimeLayout = (android.widget.LinearLayout) finder.findById(source, R.id.end_time);
    target.startPosTextView = (android.widget.TextView) finder.findById(source, R.id.start_pos_text);
    target.endPosTextView = (android.widget.TextView) finder.findById(source, R.id.end_pos_text);
    target.startTimeTextView = (android.widget.TextView) finder.findById(source, R.id.start_time_text);
    target.endTimeTextView = (android.widget.TextView) finder.findById(source, R.id.end_time_text);
    target.deleteView = (android.widget.TextView) finder.findById(source, R.id.delete);
  }

  /**
   * After this call the activity holds none of these views, so any code that touches them later
   * must not rely on them being set.
   */
  public static void reset(cn.com.calvelor.www.activity.CustomEditActivity target) {
    target.startPostLayout = null;
    target.endPosLayout = null;
    target.startTimeLayout = null;
    target.endTimeLayout = null;
    target.startPosTextView = null;
    target.endPosTextView = null;
    target.startTimeTextView = null;
    target.endTimeTextView = null;
    target.deleteView = null;
  }
}
