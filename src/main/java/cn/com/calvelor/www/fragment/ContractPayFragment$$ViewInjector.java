/*
 * Binds the contract payment fragment's pay button from an inflated view, and clears that
 * reference again on reset.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractPayFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.ContractPayFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.pay_commit_btn);
    target.payCommitBtn = (TextView) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.ContractPayFragment target) {
    target.payCommitBtn = null;
  }
}
