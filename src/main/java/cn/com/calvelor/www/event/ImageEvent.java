/*
 * Immutable event pairing a URL string with a Bitmap; both are stored as passed, with no null
 * checks.
 */
package cn.com.calvelor.www.event;

import android.graphics.Bitmap;

public class ImageEvent {

    private final String url;
    private final Bitmap bitmap;

    public ImageEvent(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
