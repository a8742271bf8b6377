// Stand-in for the Baidu Map SDK: a marker/line image; it keeps where the image comes from and draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {

	/** One of: "resource:<id>", "asset:<name>", "bitmap", "view". */
	final String source;
	final Bitmap bitmap;
	final View view;
	final int width;
	final int height;

	BitmapDescriptor(String source, Bitmap bitmap, View view, int width, int height) {
		this.source = source;
		this.bitmap = bitmap;
		this.view = view;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "BitmapDescriptor[" + source + " " + width + "x" + height + "]";
	}
}
