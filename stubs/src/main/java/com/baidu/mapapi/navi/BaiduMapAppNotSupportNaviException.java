// Stand-in for the Baidu Map SDK: thrown by BaiduMapNavigation.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

	public BaiduMapAppNotSupportNaviException() {
	}

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
