/*
 * Mutable holder that pairs a bitmap with a width and height, and is posted as the event itself to
 * SizedBitmapSubscriber handlers.
 */
package cn.com.calvelor.www.ui.home.event;

import android.graphics.Bitmap;

public class SizedBitmap {

    private Bitmap bitmap;
    private int width;
    private int height;

    public SizedBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves the bitmap null and both sizes at 0 until the setters are called.
     */
    public SizedBitmap() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
