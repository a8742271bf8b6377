// Stand-in for Umeng social 6.x media.UMImage under its shrunk name media.h: an image given by URL or resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class h {

    private final String url;
    private final int resId;

    public h(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public h(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
