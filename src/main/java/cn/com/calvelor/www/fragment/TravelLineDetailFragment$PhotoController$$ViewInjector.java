/*
 * Finds the single photo ImageView of one gallery tile in source and stores it in photoImage;
 * reset sets that field back to null.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelLineDetailFragment$PhotoController$$ViewInjector {
  public static void inject(final Views.Finder finder, final cn.com.calvelor.www.fragment.TravelLineDetailFragment.PhotoController target, Object source) {
    target.photoImage = (android.widget.ImageView) finder.findById(source, R.id.travel_line_photo);
  }

  public static void reset(cn.com.calvelor.www.fragment.TravelLineDetailFragment.PhotoController target) {
    target.photoImage = null;
  }
}
