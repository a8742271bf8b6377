/*
 * Fills the four TextView fields of MissionHolder with the views that carry the mission reward
 * ids, found through the Views.Finder in the given source. reset sets the same fields back to
 * null, so the holder no longer refers to those views. Each lookup result is cast straight to
 * TextView.
 */
package cn.com.calvelor.www.adapter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MissionRefreshListAdapter$MissionHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final MissionRefreshListAdapter.MissionHolder target, Object source) {
    target.titleText = (TextView) finder.findById(source, R.id.mission_reward_title);
    target.infoText = (TextView) finder.findById(source, R.id.mission_reward_info);
    target.statusText = (TextView) finder.findById(source, R.id.mission_reward_status);
    target.amountText = (TextView) finder.findById(source, R.id.mission_reward_amount);
  }

  public static void reset(MissionRefreshListAdapter.MissionHolder target) {
    target.titleText = null;
    target.infoText = null;
    target.statusText = null;
    target.amountText = null;
  }
}
