/*
 * Static helpers that open the sign-in screen, check for a connected network, trim a zero fraction
 * from a coupon amount, and build a recolored check-mark bitmap. The methods share no state and
 * can be called in any order.
 */
package cn.com.calvelor.www.features;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.UserSignActivity;

public class FeaturesUtil {

    public static void toUserLogin(Context context) {
        Intent intent = new Intent(context, UserSignActivity.class);
        intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
        // Android requires this flag to start an activity from a context that is not an Activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkValid(Context context) {
        boolean valid = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        // A null or empty array from the connectivity service leaves the result false; otherwise
        // the loop stops at the first network in the CONNECTED state.
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * The value must be non-null. For example, "5.0" and "5.00" become "5", while "5.50" and "5"
     * are returned unchanged.
     */
    public static String couponValueFormat(String value){
        String rt = value;
        if (value.endsWith(".0") || value.endsWith(".00")){
            rt = value.substring(0, value.indexOf('.'));
        }

        return rt;
    }

    public static Bitmap getCheckedBitmap(Resources res, int strokeColor) {
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.bg_tk_checked)
                .copy(Bitmap.Config.ARGB_8888, true);
        Bitmap fontAwesome = BitmapFactory.decodeResource(res, R.drawable.ic_tk_checked);
        int w = b.getWidth();
        int h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        //将bitmap中不透明的像素换成指定颜色

        for (int i = 0; i < pixels.length; i++) {
            // Any pixel with nonzero alpha, even a faint edge pixel, is replaced by strokeColor,
            // including that color's own alpha. Fully transparent pixels stay transparent.
            if ((pixels[i] & 0xFF000000) != 0) {
                pixels[i] = strokeColor;
            }
        }

        Bitmap blue = Bitmap.createBitmap(pixels, 0, w, b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap n = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(n);
        //将替换颜色后的背景与图标bitmap融合
        canvas.drawBitmap(blue,0,0,null);
        // The icon is drawn after the tinted background, so it sits on top of it.
        canvas.drawBitmap(fontAwesome,0,0,null);

        return n;
    }
}
