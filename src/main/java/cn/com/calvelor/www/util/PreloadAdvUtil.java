package cn.com.calvelor.www.util;

import android.content.Context;

import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.utils.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Downloads advert images ahead of time into the cache folder, so an advert is only shown once its
 * picture is on the device.
 */
public class PreloadAdvUtil {

    private static final String DIR_NAME = "advert";

    private static PreloadAdvUtil instance;

    public static synchronized PreloadAdvUtil getInstance() {
        if (instance == null) {
            instance = new PreloadAdvUtil();
        }
        return instance;
    }

    private PreloadAdvUtil() {
    }

    public boolean isExist(Context context, String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        File file = getFile(context, url);
        return file.exists() && file.length() > 0;
    }

    /**
     * The cache file of an advert image, whether it is there yet or not.
     */
    public File getFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        return new File(dir, Md5.md5String(url));
    }

    public void preloadAdv(final Context context, List<AdvertInfo.Advert> adverts) {
        if (context == null || adverts == null) {
            return;
        }
        final List<String> urls = new ArrayList<>();
        for (AdvertInfo.Advert advert : adverts) {
            if (advert != null && advert.getImgUrl() != null && !isExist(context, advert.getImgUrl())) {
                urls.add(advert.getImgUrl());
            }
        }
        final Context appContext = context.getApplicationContext();
        Observable.from(urls)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        download(appContext, url);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void download(Context context, String url) {
        File target = getFile(context, url);
        File temp = new File(target.getPath() + ".tmp");
        target.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
