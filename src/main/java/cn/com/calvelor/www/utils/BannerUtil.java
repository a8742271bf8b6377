/*
 * Supplies banner data and banner images, taking each from private app storage first and from the
 * network only when nothing usable is stored. getBanners parses the cached JSON file or falls back
 * to loadNewBanners, which asks the contract manager, reports the parsed list and rewrites the
 * cache. loadBannerBitmap decodes a stored image on a worker thread. The handler then either
 * returns that image to the bitmap listener as old, or asks the UpYun manager to download it, and
 * imageListener saves the download under the same file name and reports it as new. Listeners are
 * read when each result arrives, so one set later misses earlier results.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.BannerEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class BannerUtil
{
    private static final String BANNERS_FILE = "banners.data";
    private Context context;
    private OnBannerLoadListener bannerLoadListener;
    private OnLoadBannerBmListener bitmapLoadListener;

    /**
     * Bound to the looper of the constructing thread. BitmapLoadTask sends what 1 with a bitmap
     * decoded from storage, or what 2 with a URL whose image was not stored and must be
     * downloaded.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            if (msg.what == 1)
            {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (null != bitmapLoadListener)
                {
                    bitmapLoadListener.onBmLoadFinish(false, bitmap);
                }
            } else if (msg.what == 2)
            {
                // The download starts here on the handler's thread rather than in the worker, and
                // its result comes back through imageListener.
                String uri = (String) msg.obj;
                ((NormenexApplication) context).getUpYunManager().loadImage(uri, imageListener);
            }
        }
    };
    /**
     * Handles downloads started from the handler. A response without a bitmap is ignored and
     * download errors are dropped silently. A real bitmap is stored under its URL's last path
     * segment before it is reported with isNew true.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener()
    {
        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate)
        {
            String url = imageContainer.getRequestUrl();
            Bitmap bitmap = imageContainer.getBitmap();
            if (null == bitmap)
            {
                return;
            }
            String bmFileName = getBmName(url);
            saveBannerBitmap(bmFileName, bitmap);
            if (null != bitmapLoadListener)
            {
                bitmapLoadListener.onBmLoadFinish(true, bitmap);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError)
        {
        }
    };

    public BannerUtil(Context context)
    {
        // Only the application context is kept, and every manager lookup casts it to
        // NormenexApplication, so the app must use that class.
        this.context = context.getApplicationContext();
    }

    public void setOnBannerLoadListaner(OnBannerLoadListener listener)
    {
        this.bannerLoadListener = listener;
    }

    public void setOnLoadBannerBmListener(OnLoadBannerBmListener listener)
    {
        this.bitmapLoadListener = listener;
    }

    /**
     * Everything after the last '/' becomes the local file name, so "img/a1.png" gives "a1.png"; a
     * URL with no '/' is used whole because lastIndexOf returns -1.
     */
    public String getBmName(String url)
    {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * A non-empty cache always wins, so once banners.data holds data this method does not contact
     * the server; only loadNewBanners refreshes it. The String overload of parserBanners is used
     * here and the JSONObject one after a download.
     */
    public void getBanners()
    {
        String bannerdata = readBannersFile();
        if (bannerdata != null && !"".equals(bannerdata))
        {
            ArrayList<BannerEntity> banners = ((NormenexApplication)context).getJsonManager().parserBanners(bannerdata);
            if (bannerLoadListener != null)
            {
                bannerLoadListener.onLoaded(banners);
            }
        } else
        {
            loadNewBanners();
        }
    }

    /**
     * Returns at once. The lookup runs on a new thread, and its result reaches the bitmap listener
     * through handler, with a download as the fallback.
     */
    public void loadBannerBitmap(String url)
    {
        if (url == null)
        {
            return;
        }
        BitmapLoadTask task = new BitmapLoadTask(url);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * The first argument is used as the storage file name exactly as given, so callers pass a name
     * from getBmName, as imageListener does. Writing happens on a new thread.
     */
    public void saveBannerBitmap(String url, Bitmap bitmap)
    {
        if (url == null || bitmap == null)
        {
            return;
        }
        BitmapSaveTask task = new BitmapSaveTask(url, bitmap);
        Thread thread = new Thread(task);
        thread.start();
    }

    public void loadNewBanners()
    {
        ((NormenexApplication)context).getContractManager().getBanners(new NormenexRequestListener()
        {
            @Override
            public void onResponse(Object jsonObject, AttachData attachData, NormenexError normenexError)
            {
                handleBannerResponse((JSONObject)jsonObject, attachData, normenexError);
            }

            public void handleBannerResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError)
            {
                // Parsing, reporting and caching happen only when a JSON body came back; with a
                // null body neither the listener nor the cache is touched.
                if (jsonObject != null)
                {
                    ArrayList<BannerEntity> banners = ((NormenexApplication) context).getJsonManager().parserBanners(jsonObject);
                    if (null != bannerLoadListener)
                    {
                        bannerLoadListener.onLoaded(banners);
                    }
                    saveBannersFile(jsonObject.toString());
                }
            }
        });
    }

    /**
     * Picks the encoder from the name's ending, with PNG as the default. "a.webp" gives WEBP and
     * "a.jpeg" gives JPEG, while "a.JPG" gives PNG because the checks are case-sensitive.
     */
    private Bitmap.CompressFormat getCompressFormat(String bmFileName)
    {
        return bmFileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : (bmFileName.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG
                : (bmFileName.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : (bmFileName.endsWith(".webp") ? Bitmap.CompressFormat.WEBP
                        : Bitmap.CompressFormat.PNG)));
    }

    /**
     * Replaces any earlier cache, since MODE_PRIVATE without append truncates the file. Text is
     * stored in the platform default charset, which matches how readBannersFile decodes it.
     */
    private void saveBannersFile(String bannersData)
    {
        FileOutputStream fos = null;
        try
        {
            fos = context.openFileOutput(BANNERS_FILE, Context.MODE_PRIVATE);
            fos.write(bannersData.getBytes());
            fos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (null != fos)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is missing or unreadable; getBanners treats that like an empty
     * cache and answers with a download.
     */
    private String readBannersFile()
    {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        String bannersData = null;
        try
        {
            fis = context.openFileInput(BANNERS_FILE);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int pos = 0;
            while ((pos = fis.read(buffer)) > 0)
            {
                bos.write(buffer, 0, pos);
            }
            // Chunks of up to 1024 bytes are gathered before any text is decoded, so a multi-byte
            // character split across two reads still decodes correctly.
            bannersData = new String(bos.toByteArray());

        } catch (FileNotFoundException e)
        {
            // no cached banners yet
        } catch (IOException e)
        {
            // an unreadable cache counts as missing
        } finally
        {
            if (null != fis)
            {
                try
                {
                    fis.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != bos)
            {
                try
                {
                    bos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bannersData;
    }

    public static interface OnLoadBannerBmListener
    {
        /**
         * isNew is false for an image decoded from storage and true for one just downloaded.
         */
        public void onBmLoadFinish(boolean isNew, Bitmap bitmap);
    }

    public static interface OnBannerLoadListener
    {
        public void onLoaded(ArrayList<BannerEntity> bannerEntities);
    }

    /**
     * Runs on a worker thread. It tries the stored file for the URL and then sends one message to
     * handler, carrying either the bitmap or the URL to download.
     */
    class BitmapLoadTask implements Runnable
    {
        private String url;

        private BitmapLoadTask(String url)
        {
            this.url = url;
        }

        @Override
        public void run()
        {
            String bmname = getBmName(url);
            FileInputStream fis = null;
            Bitmap bitmap = null;
            try
            {
                fis = context.openFileInput(bmname);
                bitmap = BitmapFactory.decodeStream(fis);

            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (null != fis)
                {
                    try
                    {
                        fis.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            Message msg = handler.obtainMessage();
            // A missing file and an undecodable file both end here with a null bitmap, so either
            // case leads to a fresh download.
            if (bitmap == null)
            {
                msg.what = 2;
                msg.obj = url;
            } else
            {
                msg.what = 1;
                msg.obj = bitmap;
            }
            handler.sendMessage(msg);
        }
    }

    class BitmapSaveTask implements Runnable
    {
        private String fileName;
        private Bitmap bitmap;

        private BitmapSaveTask(String fileName, Bitmap bitmap)
        {
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        public void run()
        {
            FileOutputStream fis = null;
            try
            {
                fis = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                // Quality 100 affects only lossy formats such as JPEG and WEBP; PNG ignores it.
                bitmap.compress(getCompressFormat(fileName), 100, fis);
                fis.flush();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (null != fis)
                {
                    try
                    {
                        fis.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

}
