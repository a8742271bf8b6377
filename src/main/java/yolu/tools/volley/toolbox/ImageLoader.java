package yolu.tools.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;

import yolu.tools.volley.Response;
import yolu.tools.volley.VolleyError;

/**
 * The served Volley image loader (memory cache plus request batching) with listeners that take
 * this package's types.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    /**
     * Cache the loader looks in before sending a request and fills after a download.
     */
    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    /**
     * onResponse is called once at once (isImmediate true, bitmap null unless cached) and again
     * when the download ends; onErrorResponse is called on failure.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * Handle of one get call: the bitmap once loaded and the URL asked for.
     */
    public static class ImageContainer {
        private com.android.volley.toolbox.ImageLoader.ImageContainer delegate;

        public Bitmap getBitmap() {
            return delegate == null ? null : delegate.getBitmap();
        }

        public String getRequestUrl() {
            return delegate == null ? null : delegate.getRequestUrl();
        }
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener) {
        return get(requestUrl, imageListener, 0, 0);
    }

    /**
     * Must be called on the main thread, like the served loader.
     */
    public ImageContainer get(String requestUrl, final ImageListener imageListener, int maxWidth, int maxHeight) {
        final ImageContainer container = new ImageContainer();
        container.delegate = super.get(requestUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                container.delegate = response;
                imageListener.onResponse(container, isImmediate);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                imageListener.onErrorResponse(VolleyError.from(error));
            }
        }, maxWidth, maxHeight);
        return container;
    }
}
