package cn.normenex.www.baidumap;

import cn.normenex.www.threadpool.ThreadPool;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;

public class BaiduMapManager
{

    private static BaiduMapManager instance;

    private BaiduMapManager()
    {
    }

    public static BaiduMapManager getInstance()
    {
        if (instance == null)
        {
            instance = new BaiduMapManager();
        }
        return instance;
    }

    /**
     * Names are matched exactly, both against downloaded maps and in searchCity.
     */
    private static final String[] cities = new String[] { "北京市", "天津" };

    /**
     * Queues one ThreadPool task per city. Each task checks on its own whether its city is already
     * present.
     */
    public void downloadOfflineMap()
    {
        for (int i = 0; i < cities.length; i++)
        {
            ThreadPool.enqueue(new OfflineDownloadTask(cities[i]));
        }

    }

    class OfflineDownloadTask implements Runnable
    {

        private String cityName;
        private MKOfflineMap offlineMap;
        /**
         * State callbacks are ignored, so download progress and completion are not reported.
         */
        private MKOfflineMapListener listener = new MKOfflineMapListener()
        {

            @Override
            public void onGetOfflineMapState(int type, int state)
            {

            }

        };

        private OfflineDownloadTask(String cityName)
        {
            this.cityName = cityName;
            // Each task gets its own MKOfflineMap, created on the thread that builds the task.
            offlineMap = new MKOfflineMap();
            offlineMap.init(listener);

        }

        @Override
        public void run()
        {
            // 已有该城市的离线地图则不再下载
            ArrayList<MKOLUpdateElement> arrayList = offlineMap.getAllUpdateInfo();
            // A city is skipped if any existing update record has the same cityName.
            if (arrayList != null && arrayList.size() != 0)
            {
                for (MKOLUpdateElement element : arrayList)
                {
                    if (cityName.equals(element.cityName))
                    {
                        return;
                    }
                }

            }
            ArrayList<MKOLSearchRecord> arrayCity = offlineMap.searchCity(cityName);
            // Download only on exactly one search match. No match or several matches skip the
            // city.
            if (arrayCity == null || arrayCity.size() != 1)
            {
                return;
            }

            for (MKOLSearchRecord r : arrayCity)
            {
                offlineMap.start(r.cityID);
            }
        }

    }
}
