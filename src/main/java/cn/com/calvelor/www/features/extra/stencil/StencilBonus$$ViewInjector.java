/*
 * Binds StencilBonus's description text and its cancel and action buttons to views found by id in
 * a source object, and can null them again.
 */
package cn.com.calvelor.www.features.extra.stencil;

import butterknife.Views;

public class StencilBonus$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.features.extra.stencil.StencilBonus target, Object source) {
    target.contentText = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.content_text);
    target.cancelBtn = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.cancel_btn);
    target.actionBtn = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.action_btn);
  }

  /**
   * Nulls the three bound fields so the stencil no longer refers to the inflated views.
   */
  public static void reset(cn.com.calvelor.www.features.extra.stencil.StencilBonus target) {
    target.contentText = null;
    target.cancelBtn = null;
    target.actionBtn = null;
  }
}
