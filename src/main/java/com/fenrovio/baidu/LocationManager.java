/*
 * Lazily created singleton around the Baidu LocationClient. init must run once before getInstance
 * returns anything but null. start and stop drive the client. One internal receiver filters each
 * fix, stores it as lastLocation and fans it out to a synchronized map of caller listeners.
 */
package com.fenrovio.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位管理器
 * 
 */
public class LocationManager {
	
	/**
	 * Stays null until init is called, and later init calls do not replace it.
	 */
	private static LocationManager instance;
	
	private LocationClient client = null;
	private BDLocationListener listener = new LocationReceiver();
	private BDLocation lastLocation;
	
	// 定位请求间隔(毫秒)
	private int scanSpan = 5000;	
	/**
	 * Each listener is keyed by itself, so adding the same listener twice keeps a single entry.
	 */
	private Map<Object, BDLocationListener> listeners = new HashMap<Object, BDLocationListener>();
	
	static void init(Context context) {
		if(instance == null) {
			instance = new LocationManager(context);
		}
	}
	
	public static LocationManager getInstance() {
		return instance;
	}
	
	/**
	 * Uses the application context so the client does not hold on to an activity context.
	 */
	private LocationManager(Context context) {
		client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(listener);
		LocationClientOption opt = new LocationClientOption();
		opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		
		opt.setCoorType("bd09ll");//设置返回的定位结果坐标系为bd09ll
		
		opt.setScanSpan(scanSpan);//设置发起定位请求的间隔
		
		opt.setIsNeedAddress(true);//需要地址信息
		
		opt.setOpenGps(true);//使用gps
		
		opt.setLocationNotify(true);//GPS有效时输出GPS结果
		/**
		 * setIsNeedLocationDescribe：需要位置语义化结果
		 * setIsNeedLocationPoiList：需要POI结果
		 * setIgnoreKillProcess：stop的时候不忽略杀死定位进程
		 */
		opt.setIsNeedLocationDescribe(true);
		opt.setIsNeedLocationPoiList(true);
		opt.setIgnoreKillProcess(false);
		opt.SetIgnoreCacheException(false);//收集CRASH信息
		opt.setEnableSimulateGps(false);//过滤gps仿真结果
		
		client.setLocOption(opt);
	}
		
	public BDLocation getLastLocation() {
		return lastLocation;
	}
	
	/**
	 * A newly added listener is first given the last accepted fix, if there is one, then receives
	 * every later accepted fix.
	 */
	public void addListener(BDLocationListener listener) {
		if(listener!=null) {
			if(lastLocation != null) {
				listener.onReceiveLocation(lastLocation);
			}
			synchronized(listeners) {
				listeners.put(listener, listener);
			}
		}
	}
	
	public void removeListener(BDLocationListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}
	
	public void start() {
		if(!client.isStarted()) {
			client.start();
		}
	}
	
	/**
	 * stop also clears every listener, so callers must add their listeners again after a later
	 * start.
	 */
	public void stop() {
		if(client.isStarted()) {
			synchronized(listeners) {
				listeners.clear();
				client.stop();
			}
		}
	}
	
	public boolean isStarted() {
		return client.isStarted();
	}
	
	/**
	 * 定位接口
	 */
	private class LocationReceiver implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// 61：GPS定位结果
			// 161：网络定位结果
			// 65：定位缓存的结果
			// 66：离线定位结果
			if (location.getLocType() == 61
					|| location.getLocType() == 161
					|| location.getLocType() == 65
					|| location.getLocType() == 66) {
				
				// 记录当前位置
				lastLocation = location;
				
				if (listeners.size() == 0) {
					return;
				}
				
				// 通知所有监听器
				synchronized (listeners) {
					// Iterates over a copy of the values rather than the map itself.
					List<BDLocationListener> list = new ArrayList<BDLocationListener>();
					list.addAll(listeners.values());
					for (com.baidu.location.BDLocationListener l : list) {
						try {
							// A listener that throws is skipped, and the remaining listeners are
							// still notified.
							l.onReceiveLocation(location);
						} catch (Exception e) {
							// 监听器的异常不对外抛出
						}
					}
				}
			}
		}
	}
}
