/*
 * Builds shuttle map-marker images that show a direction arrow, rotated to a heading, under a
 * shuttle icon, in a green and an orange variant. The constructor decodes the four source bitmaps
 * once. composeBitmap draws one arrow and one icon onto a new square bitmap; for both colours its
 * side is the green arrow's height. getBitmapDescriptor caches one Baidu BitmapDescriptor per
 * whole-degree angle and colour, while getBitmap composes a new Bitmap on every call.
 * composeBitmap is synchronized because it reuses the single matrix field.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.SparseArray;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

public class ShuttleMarkerBitmapDescriptorHelper {
    private Bitmap shuttleOrangeBitmap;
    private Bitmap directOrangeBitmap;
    private int directOrangeWidth;

    private Bitmap shuttleGreenBitmap;
    private Bitmap directGreenBitmap;
    private int directGreenWidth;
    private int directGreenHeight;
    /**
     * Offset that centers the green shuttle icon in the square canvas, used for both x and y and
     * for both colours: an arrow height of 80 and an icon height of 30 give 40 - 15 = 25, so the
     * icon spans 25 to 55 around the center at 40.
     */
    private int iconOffsetY;
    private Matrix matrix = new Matrix();

    /**
     * Keyed by the truncated angle, one array per colour, and filled lazily on first use of each
     * angle.
     */
    private SparseArray<BitmapDescriptor> orangeDescriptors;
    private SparseArray<BitmapDescriptor> greenDescriptors;

    public ShuttleMarkerBitmapDescriptorHelper(Context context) {
        Resources resources = context.getResources();
        shuttleOrangeBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_shuttle_orange);
        directOrangeBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_direct_orange);

        shuttleGreenBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_shuttle_green);
        directGreenBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_direct_green);

        orangeDescriptors = new SparseArray<BitmapDescriptor>();
        greenDescriptors = new SparseArray<BitmapDescriptor>();

        directOrangeWidth = directOrangeBitmap.getWidth();

        directGreenWidth = directGreenBitmap.getWidth();
        directGreenHeight = directGreenBitmap.getHeight();
        iconOffsetY = directGreenHeight / 2 - shuttleGreenBitmap.getHeight() / 2;
    }

    public BitmapDescriptor getBitmapDescriptor(boolean isGreen, double angle) {
        // The fraction is dropped first, then the angle is reduced modulo 360 with its sign kept:
        // 370.9 becomes 10 and -30.7 becomes -30. Headings such as -30 and 330 draw the same but
        // get separate cache entries.
        angle = (int) angle % 360;
        return isGreen ? createGreenDescriptor((int) angle) : createOrangeDescriptor((int) angle);
    }

    public Bitmap getBitmap(boolean isGreen, double angle) {
        // Same angle reduction as above, but the composed bitmap is neither cached nor shared.
        angle = (int) angle % 360;
        return isGreen ?
                composeBitmap((int) angle, directGreenWidth, shuttleGreenBitmap, directGreenBitmap)
                : composeBitmap((int) angle, directOrangeWidth, shuttleOrangeBitmap, directOrangeBitmap);
    }

    private BitmapDescriptor createGreenDescriptor(int angle) {
        BitmapDescriptor descriptor = greenDescriptors.get(angle);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(composeBitmap(angle, directGreenWidth, shuttleGreenBitmap, directGreenBitmap));
            greenDescriptors.put(angle, descriptor);
        }
        return descriptor;
    }

    private BitmapDescriptor createOrangeDescriptor(int angle) {
        BitmapDescriptor descriptor = orangeDescriptors.get(angle);
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(composeBitmap(angle, directOrangeWidth, shuttleOrangeBitmap, directOrangeBitmap));
            orangeDescriptors.put(angle, descriptor);
        }

        return descriptor;
    }

    private synchronized Bitmap composeBitmap(int angle, int directBitmapOffsetX, Bitmap shuttleBitmap, Bitmap directBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(directGreenHeight, directGreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        matrix.reset();
        // Shifts the arrow so it is centered horizontally with its top edge at 0: a canvas of 80
        // and an arrow 40 wide give a shift of 20. Integer division drops odd halves.
        matrix.postTranslate(directGreenHeight / 2 - directBitmapOffsetX / 2, 0);
        // The rotation comes after the shift and turns around the canvas center, so the arrow
        // swings around the icon.
        matrix.postRotate(angle, directGreenHeight / 2, directGreenHeight / 2);
        canvas.drawBitmap(directBitmap, matrix, null);
        // The shuttle icon is drawn last, so it sits on top of the arrow.
        canvas.drawBitmap(shuttleBitmap, iconOffsetY, iconOffsetY, paint);
        return bitmap;
    }
}
