/*
 * Binds ContractFinishedDetailFragment's attach container and scroll view to views found by id in
 * the inflated source, casting each to its field type. reset nulls both fields so the fragment no
 * longer holds them.
 */
package cn.com.calvelor.www.fragment;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractFinishedDetailFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.ContractFinishedDetailFragment target, Object source) {
    target.attachGroup = (FrameLayout) finder.findById(source, R.id.contract_multi_attach_container);
    target.scrollView = (ScrollView) finder.findById(source, R.id.contract_multi_detail_scroller);
  }

  public static void reset(cn.com.calvelor.www.fragment.ContractFinishedDetailFragment target) {
    target.attachGroup = null;
    target.scrollView = null;
  }
}
