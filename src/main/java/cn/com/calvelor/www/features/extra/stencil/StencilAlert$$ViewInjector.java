/*
 * Binds StencilAlert's five TextView fields to the views found by id in a source object, and can
 * null them again.
 */
package cn.com.calvelor.www.features.extra.stencil;

import butterknife.Views;

public class StencilAlert$$ViewInjector {
  /**
   * finder looks up each id inside source. Each cast expects that id to be a TextView in the
   * inflated layout.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.features.extra.stencil.StencilAlert target, Object source) {
    target.titleText = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.title_text);
    target.contentText = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.content_text);
    target.buttonOne = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.button_one);
    target.buttonTwo = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.button_two);
    target.buttonThree = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.button_three);
  }

  /**
   * Clears only these five fields. StencilAlert's buttons array is built from them but is not
   * touched here.
   */
  public static void reset(cn.com.calvelor.www.features.extra.stencil.StencilAlert target) {
    target.titleText = null;
    target.contentText = null;
    target.buttonOne = null;
    target.buttonTwo = null;
    target.buttonThree = null;
  }
}
