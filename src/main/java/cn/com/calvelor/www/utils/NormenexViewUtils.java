/*
 * Holds static view helpers: pull-to-refresh setup with the app's header colour, a global click
 * throttle, centered and default-position toasts, a red-or-normal name colour, and a
 * visible-or-gone switch. The private constructor keeps the class from being instantiated.
 * onSingleClick keeps a single timestamp for the whole process, so every caller shares one
 * throttle.
 */
package cn.com.calvelor.www.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.R;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NormenexViewUtils {

    private static final long SINGLE_CLICK_INTERVAL = 600;//点击响应的最小间隔,防止连续点击

    /**
     * 界面刷新动画
     *
     * @param activity               当前Activity
     * @param pullToRefreshListener  刷新监听器
     * @param pullToRefreshLayout  刷新的视图
     */
    public static void setPtrConfig(Activity activity, OnRefreshListener pullToRefreshListener, PullToRefreshLayout pullToRefreshLayout) {
        // scrollDistance .4f is the fraction of the refreshable view the user must pull before a
        // refresh starts.
        Options options = Options.create()
                .scrollDistance(.4f)
                .build();

        ActionBarPullToRefresh.from(activity)
                .options(options)
                .allChildrenArePullable()
                .listener(pullToRefreshListener)
                .setup(pullToRefreshLayout);

        // change the color
        DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) pullToRefreshLayout.getHeaderTransformer();
        // The cast holds because the options set no custom header transformer, so setup installs
        // the library's default one; this must run after setup, which creates the header view.
        View tv = transformer.getHeaderView().findViewById(R.id.ptr_text);
        // header text background color
        tv.setBackgroundColor(activity.getResources().getColor(R.color.text12));
        // The header text background and the progress bar use the same colour resource.
        transformer.setProgressBarColor(activity.getResources().getColor(R.color.text12));
    }

    private NormenexViewUtils() {

    }

    /**
     * Uptime of the last onSingleClick call. It is 0 until the first call, so the first call
     * passes as soon as uptime exceeds the interval.
     */
    private static long lastClickTime;


    /**
     * Check that enough time has passed since the previous call.
     *
     * @return true if more than SINGLE_CLICK_INTERVAL ms passed since the last call, false otherwise
     */
    public static boolean onSingleClick() {
        final long currentTime = SystemClock.uptimeMillis();
        // Strictly more than 600 ms is needed: after a call at 1000, a call at 1400 gives 400 and
        // is rejected, while one at 1601 or later passes.
        final boolean result = (currentTime - lastClickTime > SINGLE_CLICK_INTERVAL);
        // The timestamp is updated even when the click is rejected, so taps that keep coming less
        // than 600 ms apart are all rejected: calls at 1000, 1400 and 1900 give true, false,
        // false.
        lastClickTime = currentTime;
        return result;
    }


    /**
     * 弹出提示信息
     * @param context
     * @param text
     */
    public static void showToast(Context context, String text) {
        // A null context or text shows nothing, so validators can pass a null context.
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * 弹出提示信息
     * @param context
     * @param text
     */
    public static void showToastBottom(Context context, String text) {
        // Only the text is checked here, and the toast appears at the system's default position.
        if (text == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * 设置名称的文字颜色
     * @param context
     * @param textView
     * @param isSign             是否标红
     */
    public static void setNameRedColor(Context context, TextView textView,
                                       boolean isSign) {
        if (isSign) {
            textView.setTextColor(Color.RED);
        } else {
            // Non-signed names use the normal text1 colour resource.
            textView.setTextColor(context.getResources().getColor(R.color.text1));
        }
    }

    /**
     * 显示或隐藏
     * @param view
     * @param isVisable
     */
    public static void setVisibility(View view, boolean isVisable) {
        if (view != null) {
            if (isVisable) {
                view.setVisibility(View.VISIBLE);
            } else {
                // GONE frees the view's layout space, unlike INVISIBLE.
                view.setVisibility(View.GONE);
            }
        }
    }
}
