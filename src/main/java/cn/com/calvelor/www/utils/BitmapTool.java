package cn.com.calvelor.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class BitmapTool {

    /**
     * A copy of the map image with the marker drawable drawn on it, the marker's bottom centre at
     * the image centre (the point the map is centred on). null when either bitmap is missing.
     */
    public static Bitmap drawComposeBitmap(Context context, Bitmap background, int markerRes) {
        if (background == null) {
            return null;
        }
        Bitmap marker = BitmapFactory.decodeResource(context.getResources(), markerRes);
        if (marker == null) {
            return null;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float left = (result.getWidth() - marker.getWidth()) / 2f;
        float top = result.getHeight() / 2f - marker.getHeight();
        canvas.drawBitmap(marker, left, top, null);
        return result;
    }
}
