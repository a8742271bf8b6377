/*
 * Opens navigation in the installed Baidu Maps app between two fixed points. The constructor
 * stores the endpoints and the setters may replace the default start and end labels.
 * startNavigation then copies all four values into a NaviParaOption before launching.
 */
package cn.com.calvelor.www.utils;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.poi.IllegalPoiSearchArgumentException;

public class BaiduMapNavigationHelp
{
    private Activity activity;
    private LatLng startPoint;
    private LatLng endPoint;
    private String startName = "从当前位置开始";
    private String endName = "到这里去";

    public BaiduMapNavigationHelp(Activity activity, LatLng startPoint, LatLng endPoint)
    {
        this.activity = activity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public void setStartName(String startName)
    {
        this.startName = startName;
    }

    public void setEndName(String endName)
    {
        this.endName = endName;
    }

    public void startNavigation()
    {
        NaviParaOption para = new NaviParaOption();
        para.startName(startName);
        para.startPoint(startPoint);
        para.endName(endName);
        para.endPoint(endPoint);
        // 打开百度地图内置导航，调起百度地图客户端

        try
        {
            // Every failure is only printed, including a missing or unsupported map app and bad
            // points, so the caller gets no signal that navigation did not open.
            BaiduMapNavigation.openBaiduMapNavi(para, activity);
        }
        catch (BaiduMapAppNotSupportNaviException e)
        {
            e.printStackTrace();
        }
        catch (IllegalPoiSearchArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
