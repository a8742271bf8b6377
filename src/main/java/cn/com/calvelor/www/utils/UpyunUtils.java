/*
 * Prepares photos for upload and addresses them on the photo host. Bitmaps are shrunk by
 * power-of-two sampling while decoding, then scaled to a target size under the class lock. Paths
 * from generatePhotoUriOnBucket become full addresses once the host is put in front of them.
 * signature and dateString produce the authorization text and the GMT date for a request.
 */
package cn.com.calvelor.www.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.litesuits.common.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UpyunUtils {

    public enum PhotoType {
        origin, full, small, mini, tiny, nano, deflate;
    }

    public static final int IMAGE_MAX_WIDTH = 540;
    public static final int IMAGE_MAX_HEIGHT = 960;

    /**
     * Landscape sources swap the limits so the larger limit meets the longer side, then the factor
     * doubles until both sides fit. Example: 4000x3000 with limits 540x960 uses 960x540; factors
     * 1, 2 and 4 leave heights 3000, 1500 and 750, all above 540, and 8 gives 500x375, so 8 is
     * returned.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if(width > height){
            int tmp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = tmp;
        }

        while (height/inSampleSize > reqHeight || width/inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight, so the sample size is known before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap demoteBitmap(Bitmap bitmap, int width, int height){
        synchronized (UpyunUtils.class){
            // 只在原图比较大图时压缩， 在原图比较小图的情况下传递原图
            if(bitmap.getWidth() > width && bitmap.getHeight() > height){
                bitmap = BitmapUtil.scaleImageTo(bitmap, width, height);
            }
        }

        return bitmap;
    }

    public static Bitmap promoteBitmp(Bitmap bitmap, int width, int height){
        synchronized (UpyunUtils.class) {
            // The factor can be below 1, so a larger bitmap is shrunk here too; when it is exactly
            // 1, the same bitmap is returned.
            float scale = calculatePromoteScale(bitmap.getWidth(), bitmap.getHeight(), width, height);
            if (scale != 1) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            return bitmap;
        }
    }

    public static float calculatePromoteScale(int width, int height, int reqWidth, int reqHeight) {
        // The larger ratio makes the result cover both requested sides. Example: 300x400 toward
        // 540x960 gives max(1.8, 2.4) = 2.4, so the bitmap becomes 720x960.
        return Math.max(reqWidth * 1.0f / width, reqHeight * 1.0f / height);
    }

    /**
     * Builds "/bucket/year/month/bucket_timestamp" plus the suffix. Calendar.MONTH is zero-based,
     * so one is added and January gives 1.
     */
    public static String generatePhotoUriOnBucket(String bucket, String suffix) {

        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final long curTs = System.currentTimeMillis();

        // The month is not zero-padded, and the year and month follow the default time zone, while
        // the timestamp is in epoch milliseconds.
        final String uri = String.format("/%1$s/%2$d/%3$d/%1$s_%4$d%5$s",
                bucket, year, month, curTs, suffix);

        return uri;
    }

    public static String getUpyunUrl(String path){
        return photoHost() + path;
    }

    public static String createUpyunUrl(String path, PhotoType type){
        // The constant's name follows an exclamation mark, so PhotoType.small turns "/a.jpg" into
        // the host plus "/a.jpg!small".
        return photoHost() + path + "!" + type;
    }

    // The setting normenex.photo.host points the picture host elsewhere (the backend stand-in).
    private static String photoHost() {
        return System.getProperty("normenex.photo.host", "http://photos.appvendor.example");
    }

    /**
     * @param method HTTP约定的请求方法名称，须确保为大写。
     * @param uri    访问的URI值，不包含协议和域名，如：/space_name/2013/05/10/1368167440293.png
     * @param date   请求的时间戳，如 Thu, 09 May 2013 20:45:29 GMT
     * @param length 文件的大小，以字节为单位，不包含HTTP协议Header区域部分。
     * @param key    密钥
     * @return 生成签名
     */
    public static String signature(String method, String uri, String date, int length, String key) {
        // The fields are joined with & in this fixed order; the key appears only in this hashed
        // text, not in the returned value.
        String sign = String.format("%1$s&%2$s&%3$s&%4$d&%5$s",
                method, uri, date, length, key);

        String auth = String.format("UpYun demo_operator:%1$s", Md5.md5String(sign));

        return auth;
    }

    /*
     * 生成date字段
     */
    public static String dateString() {
        // A new formatter per call avoids sharing SimpleDateFormat across threads, Locale.US keeps
        // English day and month names, and the GMT zone matches the literal suffix.
        SimpleDateFormat ft =  new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        ft.setTimeZone(TimeZone.getTimeZone("GMT"));
        return ft.format(new Date());
    }
}
