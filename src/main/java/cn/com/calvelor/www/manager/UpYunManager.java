package cn.com.calvelor.www.manager;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexBitmapLruCache;
import cn.com.calvelor.www.core.NormenexDiskLruImageCache;
import cn.com.calvelor.www.event.ImageEvent;
import cn.com.calvelor.www.utils.Md5;
import cn.com.calvelor.www.utils.UpyunUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.google.common.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.volley.NetworkResponse;
import yolu.tools.volley.Request;
import yolu.tools.volley.Response;
import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

/**
 * Pictures: uploads to the UpYun storage space over its REST interface (an HTTP PUT of the file
 * under /space/path, signed with the operator key), downloads through a memory-cached image
 * loader, and keeps downloaded avatars in a disk cache.
 */
public class UpYunManager {

    /**
     * UpYun storage space and operator password of the app. UpyunUtils.signature names the
     * operator.
     */
    private static final String UPYUN_BUCKET = "YOUR_UPYUN_BUCKET";
    private static final String UPYUN_PASSWORD = "YOUR_UPYUN_PASSWORD";
    private static final String DISK_CACHE_FOLDER = "images";
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Static, so changeHost changes the host of every upload made afterwards.
     */
    private static String putHost = ServerConfig.UP_YUN_PUT_HOST;

    private Context context;
    private TaskQueue taskQueue;
    private NormenexApi api;
    private EventBus eventBus;
    private ImageLoader imageLoader;
    private NormenexDiskLruImageCache diskCache;

    public interface UpYunListener {
        /**
         * The reply text on success, or null and the error.
         */
        void onResponse(String response, VolleyError error);
    }

    public UpYunManager(Context context, TaskQueue taskQueue, NormenexApi api, EventBus eventBus) {
        this.context = context;
        this.taskQueue = taskQueue;
        this.api = api;
        this.eventBus = eventBus;
        this.imageLoader = new ImageLoader(api.getRequestQueue(), new NormenexBitmapLruCache());
    }

    public static void changeHost(String host) {
        UpYunManager.putHost = host;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Loads a picture stored under path in the space (e.g. a user's picture).
     */
    public void loadImage(String path, ImageLoader.ImageListener listener) {
        imageLoader.get(UpyunUtils.getUpyunUrl(path), listener);
    }

    public void loadImageForUrl(String url, ImageLoader.ImageListener listener) {
        imageLoader.get(url, listener);
    }

    /**
     * Uploads the bytes as remotePath (starting with '/') with the given MIME type. The listener
     * is called on the main thread.
     */
    public void putResourceToUpYun(String remotePath, String mimeType, ByteArrayOutputStream content,
            final UpYunListener listener) {
        byte[] body = content.toByteArray();
        String uri = "/" + UPYUN_BUCKET + remotePath;
        String date = UpyunUtils.dateString();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Date", date);
        headers.put("Authorization", UpyunUtils.signature("PUT", uri, date, body.length, Md5.md5String(UPYUN_PASSWORD)));

        PutRequest request = new PutRequest(putHost + uri, mimeType, body, headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResponse(null, error);
                    }
                });
        api.getRequestQueue().add(request);
    }

    /**
     * Reads the picture cached for path on the task queue; the listener gets an ImageEvent whose
     * bitmap is null when nothing is cached.
     */
    public void getBitmapFromDisk(final String path, TaskListener<ImageEvent> listener) {
        taskQueue.add(new Task<ImageEvent>(listener) {
            @Override
            protected ImageEvent perform() throws TaskError {
                return new ImageEvent(path, getDiskCache().getBitmap(diskKey(path)));
            }
        });
    }

    /**
     * Caches the picture of path on disk, on the task queue.
     */
    public void putBitmapToDisk(final String path, final Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return;
        }
        taskQueue.add(new Task<Boolean>(null) {
            @Override
            protected Boolean perform() throws TaskError {
                getDiskCache().putBitmap(diskKey(path), bitmap);
                return Boolean.TRUE;
            }
        });
    }

    private synchronized NormenexDiskLruImageCache getDiskCache() {
        if (diskCache == null) {
            diskCache = new NormenexDiskLruImageCache(context, DISK_CACHE_FOLDER, DISK_CACHE_SIZE,
                    Bitmap.CompressFormat.PNG, 100);
        }
        return diskCache;
    }

    /**
     * Disk cache keys may hold only [a-z0-9_-], so the path is hashed.
     */
    private static String diskKey(String path) {
        return Md5.md5String(path);
    }

    /**
     * HTTP PUT of raw bytes; the reply body is delivered as text.
     */
    private static class PutRequest extends Request<String> {
        private final String contentType;
        private final byte[] body;
        private final Map<String, String> headers;
        private final Response.Listener<String> listener;

        PutRequest(String url, String contentType, byte[] body, Map<String, String> headers,
                Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.PUT, url, errorListener);
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
            this.listener = listener;
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
