/*
 * Binds StencilStyle3's close icon, title, description and action button to views found by id in a
 * source object, and can null them again.
 */
package cn.com.calvelor.www.features.extra.stencil;

import butterknife.Views;

public class StencilStyle3$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.features.extra.stencil.StencilStyle3 target, Object source) {
    target.closeBtn = (android.widget.ImageView) finder.findById(source, cn.com.calvelor.www.R.id.close_btn);
    target.titleText = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.title_text);
    target.contentText = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.content_text);
    target.actionBtn = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.action_btn);
  }

  /**
   * Nulls all four bound fields so the stencil drops its references to the inflated views.
   */
  public static void reset(cn.com.calvelor.www.features.extra.stencil.StencilStyle3 target) {
    target.closeBtn = null;
    target.titleText = null;
    target.contentText = null;
    target.actionBtn = null;
  }
}
