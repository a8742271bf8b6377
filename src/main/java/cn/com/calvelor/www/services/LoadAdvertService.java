/*
 * Service that, once created, loads advert data on a new thread and stops itself at once. The
 * thread asks the feature manager for advert JSON and parses it with the JSON manager. If the
 * parsed list holds adverts, it saves the raw JSON in the private SharedPreferences file "Adverts"
 * under key "data" and downloads each advert image not yet in the "Adverts" files subdirectory. An
 * empty list instead deletes every cached image and saves an empty string.
 */
package cn.com.calvelor.www.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.AdvertInfo;

import java.util.List;

import org.json.JSONObject;

import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

/**
 * 加载广告信息
 */
public class LoadAdvertService extends Service {

    public LoadAdvertService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Thread thread = new Thread(new AdvertLoadTask());
        thread.start();
        // The loading thread is not tied to the service, so stopping right after starting it
        // leaves the load running.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    class AdvertLoadTask implements Runnable {
        private NormenexApplication app;

        private AdvertLoadTask() {
            // The application object must be a NormenexApplication, or this cast throws.
            app = (NormenexApplication) getApplicationContext();
        }

        @Override
        public void run() {
            loadAdverts();
        }

        private void loadAdverts() {
            app.getSupportFeatureManager().loadAdvertData(new NormenexRequestListener() {
                @Override
                public void onResponse(Object result, AttachData attachData, NormenexError error) {
                    // The result is cast to JSONObject, so any other result type throws here.
                    handleAdvertResponse((JSONObject) result, attachData, error);
                }

                public void handleAdvertResponse(JSONObject response, AttachData attachData, NormenexError error) {
                    // A null response or a null parse result changes neither the saved JSON nor
                    // the cached images.
                    if (response != null) {
                        List<AdvertInfo> advertInfos = app.getJsonManager().parserAdverts(response);
                        if (advertInfos != null) {
                            if (advertInfos.size() > 0) {
                                saveAdvertsData(response.toString());
                                for (AdvertInfo bean : advertInfos) {
                                    // Images already on disk are not fetched again, and files for
                                    // adverts dropped from a non-empty list are left in place.
                                    if (!ServiceUtils.isFileExist(app, "Adverts", bean.getShortName())) {
                                        downloadAdvertImage(bean.getImageUrl());
                                    }
                                }
                            } else {
                                ServiceUtils.deleteAllFiles(app, "Adverts");
                                saveAdvertsData("");
                            }
                        }
                    }
                }
            });
        }

        private void saveAdvertsData(String data) {
            SharedPreferences sp = app.getSharedPreferences("Adverts",
                    app.MODE_PRIVATE);
            // commit writes synchronously on this worker thread, replacing any earlier value.
            sp.edit().putString("data", data).commit();
        }

        private void downloadAdvertImage(String url) {
            app.getUpYunManager().loadImageForUrl(url,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response,
                                boolean isImmediate) {
                            Bitmap bitmap = response.getBitmap();
                            if (bitmap != null) {
                                String imgUrl = response.getRequestUrl();
                                // The file name is the request URL's last path segment, e.g.
                                // "ads/banner.jpg" gives "banner.jpg", which ServiceUtils writes
                                // as JPEG; the check above finds it again only if
                                // bean.getShortName() yields the same name.
                                String imgName = imgUrl.substring(imgUrl
                                        .lastIndexOf('/') + 1);
                                ServiceUtils.writeToFile(app,
                                        "Adverts", imgName, bitmap);
                            }
                        }

                        // Failures are ignored; as the file stays missing, the next run tries that
                        // image again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }
}
