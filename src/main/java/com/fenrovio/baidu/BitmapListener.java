/*
 * Callback interface that hands a single Bitmap result to its implementer.
 */
package com.fenrovio.baidu;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onResult(Bitmap bitmap);
}
