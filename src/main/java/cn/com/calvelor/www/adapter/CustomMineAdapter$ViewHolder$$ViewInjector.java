/*
 * Connects each view field of a CustomMineAdapter.ViewHolder to the child view with the matching
 * resource id, and can set those fields back to null.
 */
package cn.com.calvelor.www.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class CustomMineAdapter$ViewHolder$$ViewInjector {
  /**
   * Looks up each id in source through finder and casts the result to the field's type, so an id
   * that names a view of another class throws ClassCastException.
   */
  public static void inject(Views.Finder finder, final CustomMineAdapter.ViewHolder target, Object source) {
    target.mineNameView = (TextView) finder.findById(source, R.id.mine_name);
    target.mineStartPosView = (TextView) finder.findById(source, R.id.mine_start_pos);
    target.mineEndPosView = (TextView) finder.findById(source, R.id.mine_end_pos);
    target.mineTimeView = (TextView) finder.findById(source, R.id.mine_time);
    target.mineResultView = (TextView) finder.findById(source, R.id.mine_result);
    target.itemLayout = (LinearLayout) finder.findById(source, R.id.item_id);
    target.similarLayout = (LinearLayout) finder.findById(source, R.id.similar_id);
  }

  public static void reset(CustomMineAdapter.ViewHolder target) {
    target.mineNameView = null;
    target.mineStartPosView = null;
    target.mineEndPosView = null;
    target.mineTimeView = null;
    target.mineResultView = null;
    target.itemLayout = null;
    target.similarLayout = null;
  }
}
