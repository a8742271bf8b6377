/*
 * Binds the activity's webView field to the view with id webpage, and clears that field again in
 * reset.
 */
package cn.com.calvelor.www.activity;

import android.webkit.WebView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ShareInviteActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final ShareInviteActivity target, Object source) {
    target.webView = (WebView) finder.findById(source, R.id.webpage);
  }

  public static void reset(ShareInviteActivity target) {
    target.webView = null;
  }
}
