/*
 * Binds the detail screen's attach container and scroll view into ContractMultiDetailFragment's
 * fields, and reset clears both; inject must run before either field is used.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractMultiDetailFragment$$ViewInjector {
  public static void inject(Views.Finder finder, ContractMultiDetailFragment target, Object source) {
    target.attachGroup = (android.widget.FrameLayout) finder.findById(source, R.id.contract_multi_attach_container);
    target.scrollView = (android.widget.ScrollView) finder.findById(source, R.id.contract_multi_detail_scroller);
  }

  public static void reset(ContractMultiDetailFragment target) {
    target.attachGroup = null;
    target.scrollView = null;
  }
}
