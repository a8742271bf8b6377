/*
 * Connects SuperWiserDialogFragment's guideView field to the super_wiser_guide view in the source
 * layout; reset sets it back to null.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.GuideView;

public class SuperWiserDialogFragment$$ViewInjector  {
  public static void inject(Views.Finder finder, final SuperWiserDialogFragment target, Object source) {
    target.guideView = (GuideView) finder.findById(source, R.id.super_wiser_guide);
  }

  public static void reset(SuperWiserDialogFragment target) {
    target.guideView = null;
  }
}
