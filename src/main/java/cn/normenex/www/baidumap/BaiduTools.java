/*
 * Static helpers around the Baidu map SDK: opening walking navigation between two points, asking
 * the user to install the Baidu map app, and reading the installed app version.
 */
package cn.normenex.www.baidumap;

import android.content.Context;

import cn.normenex.www.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.IllegalNaviArgumentException;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

public class BaiduTools
{

    public static boolean openBaiduNavigation(Context context, LatLng end, String endPoint,
            LatLng start, String startPoint)
    {
        // Stays true unless the SDK throws IllegalNaviArgumentException; falling back to web
        // navigation still counts as success.
        boolean isSuccessful = true;
        NaviParaOption naviPara = new NaviParaOption();
        // Each null name or coordinate is left out of the options, so the SDK receives only the
        // parts that were given.
        if (startPoint != null)
        {
            naviPara.startName(startPoint);
        }
        if (start != null)
        {
            naviPara.startPoint(start);
        }
        if (endPoint != null)
        {
            naviPara.endName(endPoint);
        }
        if (end != null)
        {
            naviPara.endPoint(end);
        }
        try
        {
            // Web navigation is enabled first so that the fallback below can be used.
            BaiduMapNavigation.setSupportWebNavi(true);
            // 客户端步行导航失败时改用网页导航
            if (!BaiduMapNavigation.openBaiduMapWalkNavi(naviPara, context))
            {
                BaiduMapNavigation.openWebBaiduMapNavi(naviPara, context);
            }
        }
        catch (IllegalNaviArgumentException e)
        {
            isSuccessful = false;
        }
        return isSuccessful;
    }

    private static void showInstallDialog(final Context context)
    {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
        builder.title(R.string.dialog_title);
        builder.msg("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.positive(R.string.ok);
        builder.negative(R.string.cancel);
        builder.show(new ConfirmDialogCallback()
        {
            @Override
            public boolean onConfirmDialogCallback(boolean result)
            {
                // On confirm the SDK helper is asked to fetch the latest Baidu map app; the choice
                // is returned unchanged.
                if (result)
                {
                    OpenClientUtil.getLatestBaiduMapApp(context);
                }
                return result;
            }

        });
    }

    /**
     * Returns the Baidu map app version exactly as the SDK reports it.
     */
    public static int isHasBaiduAppClient(Context context)
    {
        return OpenClientUtil.getBaiduMapVersion(context);
    }

}
