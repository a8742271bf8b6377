/*
 * Shows a static map snapshot centered on one coordinate in an ImageView. doGet builds the Baidu
 * static-image request and checks, in order, a process-wide soft-reference memory cache, then a
 * PNG in the app's files directory (both keyed by the request's hash), and only then asks the
 * ImageLoader held by the application's UpYunManager. onResponse draws the bus marker onto the
 * downloaded image with BitmapTool, shows the result and fills both caches. imageView and cacheKey
 * are instance fields set by doGet, so a response goes to the view and key of the latest doGet
 * call on that instance.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.manager.UpYunManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import yolu.tools.utils.BitmapUtils;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

/**
 * 获取百度定位地址快照
 */
public class RemoteLocationBitmap implements ImageLoader.ImageListener {
	private Context context;
	private ImageView imageView;
	/**
	 * Shared by all instances; an entry whose bitmap the garbage collector has cleared falls
	 * through to the disk lookup.
	 */
	private static Map<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
	private static String staticMapUrl = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE&scale=2&zoom=15";
	private double latitude;
	private double longitude;
	private int cacheKey;
	private int defaultWidth = 200;
	private int defaultHeight = 130;
	/**
	 * The requested pixel size is part of the URL and so of the cache key, so setWidth and
	 * setHeight must be called before doGet to take effect.
	 */
	private int width = 484;
	private int height = 300;

	/**
	 * Keeps the application context, which doGet casts to NormenexApplication.
	 */
	public RemoteLocationBitmap(Context context, double latitude, double longitude) {
		this.context = context.getApplicationContext();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void doGet(ImageView imageView) {
		this.imageView = imageView;

		NormenexApplication application = (NormenexApplication)context;
		UpYunManager upYunManager = application.getUpYunManager();

		// The center is written longitude first, then latitude; the same coordinates with another
		// width or height give a different key and file.
		StringBuilder urlBuilder = new StringBuilder(staticMapUrl).append("&center=" + longitude + "," + latitude).append("&width=" + width).append("&height=" + height);
		String requestParams = urlBuilder.toString();
		cacheKey = requestParams.hashCode();

		if (bitmapCache.get(cacheKey) != null) {
			SoftReference<Bitmap> softReference = bitmapCache.get(cacheKey);
			// The soft reference may have been cleared since it was stored; in that case the code
			// goes on to the file cache.
			if (softReference != null && softReference.get() != null) {
				imageView.setImageBitmap(softReference.get());
				return;
			}
		}

		File file = context.getFilesDir();
		// The file is named after the key, and the key can be negative, giving names such as
		// "-12345.png".
		Bitmap bitmap = BitmapUtils.getBitmap(new File(file.getAbsolutePath() + "/" + cacheKey + ".png").getAbsolutePath());
		if (bitmap != null) {
			SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(cacheKey, softReference);
			imageView.setImageBitmap(softReference.get());
		}
		else {
			// Reached when the file gave no bitmap; this instance is the listener, so the result
			// arrives in onResponse.
			ImageLoader imageLoader = upYunManager.getImageLoader();
			imageLoader.get(requestParams, this);
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (response != null) {
			// The loader can call back without a bitmap; such calls do nothing, and only a real
			// bitmap is composed and cached.
			if (response.getBitmap() != null) {
				Bitmap bitmap = response.getBitmap();
				Bitmap newBitmap = BitmapTool.drawComposeBitmap(context, bitmap, R.drawable.ic_bus_marker_normal);
				if (newBitmap != null) {
					// Any exception while caching, showing or saving is dropped; the view is set
					// before the PNG is written, so a failed write still leaves the image on
					// screen.
					try {
						SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(newBitmap);
						bitmapCache.put(cacheKey, softReference);
						imageView.setImageBitmap(softReference.get());

						File file = context.getFilesDir();
						BitmapUtils.saveImageBitmap(newBitmap, new File(file.getAbsolutePath() + "/" + cacheKey + ".png"), 100,
								Bitmap.CompressFormat.PNG);
					}
					catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * A failed request leaves the ImageView as it was.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
