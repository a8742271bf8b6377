// Stand-in for the Baidu Location SDK: the request settings a LocationClient works with.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean needAddress;
	private boolean openGps;
	private boolean locationNotify;
	private boolean ignoreKillProcess = true;
	private boolean ignoreCacheException = true;
	private boolean needLocationDescribe;
	private boolean needLocationPoiList;
	private boolean enableSimulateGps;

	public void setLocationMode(LocationMode mode) { locationMode = mode; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
	/** Below 1000 ms the client locates once per start; from 1000 ms on it repeats at this span. */
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public int getScanSpan() { return scanSpan; }
	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
	public boolean isNeedAddress() { return needAddress; }
	/** "all" asks for the address, as setIsNeedAddress(true) does. */
	public void setAddrType(String addrType) { this.needAddress = "all".equals(addrType); }
	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public boolean isOpenGps() { return openGps; }
	public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }
	public void setIgnoreKillProcess(boolean ignoreKillProcess) { this.ignoreKillProcess = ignoreKillProcess; }
	public void SetIgnoreCacheException(boolean ignoreCacheException) { this.ignoreCacheException = ignoreCacheException; }
	public void setIsNeedLocationDescribe(boolean need) { this.needLocationDescribe = need; }
	public void setIsNeedLocationPoiList(boolean need) { this.needLocationPoiList = need; }
	public void setEnableSimulateGps(boolean enable) { this.enableSimulateGps = enable; }
}
