/*
 * Binds the two tabs and their labels in the switch action bar to FragmentSwitchController, and
 * sends a tap on either tab to tabSelect.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class FragmentSwitchController$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.FragmentSwitchController target, Object source) {
    target.actionView0 = finder.findById(source, R.id.action_bar_switch_0);
    // tabSelect tells the tabs apart by the tapped view's id; performClick in switchActionBar also
    // arrives through these listeners.
    target.actionView0.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.tabSelect(view);
      }
    });
    target.actionView1 = finder.findById(source, R.id.action_bar_switch_1);
    target.actionView1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.tabSelect(view);
      }
    });
    target.actionView0Text = (TextView) finder.findById(source, R.id.action_bar_switch_0_text);
    target.actionView1Text = (TextView) finder.findById(source, R.id.action_bar_switch_1_text);
  }

  /**
   * Clears the four references; the click listeners set by inject stay on the views.
   */
  public static void reset(cn.com.calvelor.www.fragment.FragmentSwitchController target) {
    target.actionView0 = null;
    target.actionView1 = null;
    target.actionView0Text = null;
    target.actionView1Text = null;
  }
}
