// Stand-in for the Baidu Map SDK: makes BitmapDescriptors; nothing is decoded, a view is only measured and laid out as the SDK does before its snapshot.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor("resource:" + resourceId, null, null, 0, 0);
	}

	public static BitmapDescriptor fromAsset(String assetName) {
		return new BitmapDescriptor("asset:" + assetName, null, null, 0, 0);
	}

	public static BitmapDescriptor fromAssetWithDpi(String assetName) {
		return new BitmapDescriptor("asset:" + assetName, null, null, 0, 0);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDescriptor("bitmap", bitmap, null, bitmap.getWidth(), bitmap.getHeight());
	}

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return null;
		}
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return new BitmapDescriptor("view", null, view, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
