/*
 * Assigns the image view and entry button found in a page's view to a VectoringPageHolder's
 * fields, and reset sets both back to null.
 */
package cn.com.calvelor.www.activity;

import android.widget.Button;
import android.widget.ImageView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class VectoringPageActivity$VectoringPageHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.VectoringPageActivity.VectoringPageHolder target, Object source) {
    target.vectoringImgview = (ImageView) finder.findById(source, R.id.vectoring_imgview);
    target.entryBtn = (Button) finder.findById(source, R.id.entry_btn);
  }

  public static void reset(cn.com.calvelor.www.activity.VectoringPageActivity.VectoringPageHolder target) {
    target.vectoringImgview = null;
    target.entryBtn = null;
  }
}
