package cn.com.calvelor.www.im.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Image view for a full-screen picture that the user can pinch to zoom, double-tap and pan.
 */
public class PhotoView extends ImageViewTouch {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
