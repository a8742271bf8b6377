// Stand-in for the Baidu Map SDK: thrown for bad arguments when calling up the Baidu Map app.
package com.baidu.mapapi.utils.poi;

public class IllegalPoiSearchArgumentException extends RuntimeException {

	public IllegalPoiSearchArgumentException() {
	}

	public IllegalPoiSearchArgumentException(String message) {
		super(message);
	}
}
