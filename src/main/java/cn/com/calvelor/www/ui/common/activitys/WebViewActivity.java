package cn.com.calvelor.www.ui.common.activitys;

import cn.com.calvelor.www.activity.WebviewActivity;

/**
 * The app's web page screen under the name the newer screens use.
 */
public class WebViewActivity extends WebviewActivity {
}
