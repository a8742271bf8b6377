// Stand-in for Umeng social 4.x media.UMImage: an image given by URL or path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
