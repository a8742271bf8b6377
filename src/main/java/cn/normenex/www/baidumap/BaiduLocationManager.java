/*
 * Shares one Baidu LocationClient among many location listeners and fans each location fix out to
 * them. init must run before getInstance, which otherwise returns null. The client is registered
 * and started when the first listener is added, and it is unregistered and stopped once a fix
 * arrives and no listeners are left. Removal requests are queued in removedListeners and applied
 * only after that fix has been delivered. Position-reminder notifications go through
 * NotifyWrapper, which removes itself after three callbacks.
 */
package cn.normenex.www.baidumap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationManager implements BDLocationListener
{

    private LocationClient client;

    private List<BDLocationListener> listeners;
    /**
     * Listeners waiting to be dropped; each still receives the next accepted fix before it is
     * removed.
     */
    private List<BDLocationListener> removedListeners;

    private static BaiduLocationManager instance;

    /**
     * Scan period in milliseconds, applied by configureOptions in the constructor and on each change.
     */
    private int spanInterval = 3000;

    private BaiduLocationManager(Context context)
    {
        this.client = new LocationClient(context.getApplicationContext());
        this.listeners = new ArrayList<BDLocationListener>();
        this.removedListeners = new ArrayList<BDLocationListener>();
        this.configureOptions();
    }

    public void setSpanInterval(int spanInterval)
    {
        // Values under 1000 ms are ignored, so 500 keeps the current 3000; an accepted value
        // reapplies all client options.
        if (spanInterval < 1000)
        {
            return;
        }
        this.spanInterval = spanInterval;
        this.configureOptions();
    }

    public static void init(Context context)
    {
        if (instance == null)
        {
            instance = new BaiduLocationManager(context);
        }
    }

    public static BaiduLocationManager getInstance()
    {
        return instance;
    }

    public void addLocationListener(BDLocationListener locationListener)
    {
        if (locationListener != null)
        {
            listeners.add(locationListener);
            // The client starts only on the step from zero to one listener, so later additions
            // share the running client; adding the same listener twice makes it receive each fix
            // twice.
            if (listeners.size() == 1)
            {
                client.registerLocationListener(this);
                client.start();
            }
        }
    }

    public void removeLocationListener(BDLocationListener locationListener)
    {
        if (locationListener != null)
        {
            removedListeners.add(locationListener);
        }
    }

    public void removeAllListeners()
    {
        client.stop();
        listeners.clear();
    }

    private void configureOptions()
    {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(spanInterval);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        client.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation location)
    {
        // Returning here also skips the pending removals and the stop check below, so they wait
        // for the next accepted fix.
        if (location.getLocType() == 167 || location.getLocType() == 63
                || location.getLocType() == 62)
        {
            return;// 定位失败
        }
        // 回调监听
        if (listeners.size() != 0)
        {
            // 通知调用者位置更新
            for (BDLocationListener listener : listeners)
            {
                listener.onReceiveLocation(location);
            }
        }

        if (listeners.size() != 0 && removedListeners.size() != 0)
        {
            // removeAll drops every occurrence, so a listener added twice is gone after a single
            // removal request.
            listeners.removeAll(removedListeners);
            removedListeners.clear();
        }

        // 取消注册
        if (listeners.size() == 0)
        {
            client.unRegisterLocationListener(this);
            client.stop();
        }
    }

    public void setLocationNotify(LatLng point, BDNotifyListener listener, int accuracy)
    {
        // The point must be non-null, because its latitude and longitude are read directly.
        NotifyWrapper wrapper = new NotifyWrapper(listener);
        wrapper.SetNotifyLocation(point.latitude, point.longitude, accuracy, "bd09ll"); // 4个参数代表要位置提醒的点的坐标，具体含义依次为：纬度，经度，距离范围，坐标系类型(gcj02,gps,bd09,bd09ll)
        client.registerNotify(wrapper);
    }

    class NotifyWrapper extends BDNotifyListener
    {

        private BDNotifyListener listener;
        /**
         * Callbacks are counted even when the wrapped listener is null, so the wrapper is removed
         * after three notifications either way.
         */
        private int notifyCount = 0;

        private NotifyWrapper(BDNotifyListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onNotify(BDLocation mlocation, float distance)
        {
            notifyCount++;
            if (listener != null)
            {
                listener.onNotify(mlocation, distance);
            }
            // 提醒三次后移除
            if (notifyCount >= 3)
            {
                client.removeNotifyEvent(this);
            }
        }
    }
}
