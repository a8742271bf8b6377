package cn.com.calvelor.www.activity;

import android.webkit.WebView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * ViewInjector for target class: cn.com.calvelor.www.activity.WebviewActivity
 * WebviewActivity$$ViewInjector class responds for view injection for WebviewActivity.
 *
 */
public class WebviewActivity$$ViewInjector {

    /**
     * View fields of WebviewActivity will be injected by this method.
     *
     * @param finder injection finder.
     * @param target target host, activity or fragment.
     * @param source the root view when injection.
     *
     */
    public static void inject(Views.Finder finder, final WebviewActivity target, Object source) {
        //inject views
        target.webView = (WebView) finder.findById(source, R.id.webpage);
    }

    /**
     * Unbind target view fields and view listeners from injected view.
     *
     * @param target Target activity or fragment to be reset.
     */
    public static void reset(WebviewActivity target) {
        //reset views
        target.webView = null;
    }
}
