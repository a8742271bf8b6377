/*
 * Lazily created singleton whose constructor and changeTextFont have empty bodies, so calls to it
 * return the shared instance and change no text.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 字体工具类
 */
public class FontTool {

    private static FontTool instance = null;

    public static FontTool getInstance(Context context) {
        if (null == instance) {
            instance = new FontTool(context);
        }
        return instance;
    }

    private FontTool(Context context) {
    }

    public void changeTextFont(TextView targetTv) {
    }


}
