/*
 * Binds the banner fragment's pager, placeholder image and indicator strip by resource id, casting
 * each to its field type. reset sets all three fields back to null.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

public class BannerFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.BannerFragment target, Object source) {
    target.bannerViewPager = (cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager) finder.findById(source, cn.com.calvelor.www.R.id.banner_viewpager);
    target.emptyImgview = (android.widget.ImageView) finder.findById(source, cn.com.calvelor.www.R.id.empty_imgview);
    target.blueLineView = (android.widget.LinearLayout) finder.findById(source, cn.com.calvelor.www.R.id.blue_line);
  }

  public static void reset(cn.com.calvelor.www.fragment.BannerFragment target) {
    target.bannerViewPager = null;
    target.emptyImgview = null;
    target.blueLineView = null;
  }
}
