package cn.com.calvelor.www.ui.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.activity.WebviewActivity;

/**
 * The app's web page screen under the name the newer screens use.
 */
public class WebViewActivity extends WebviewActivity {

    /**
     * header: whether the page is requested with the app's request headers.
     */
    public static void startWithBundle(Context context, String url, Bundle extras, boolean header) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(WEB_URL, url);
        intent.putExtra("Header", header);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
