// Stand-in for the Baidu Map SDK: thrown by BaiduMapNavigation.
package com.baidu.mapapi.navi;

public class IllegalNaviArgumentException extends RuntimeException {

	public IllegalNaviArgumentException() {
	}

	public IllegalNaviArgumentException(String message) {
		super(message);
	}
}
