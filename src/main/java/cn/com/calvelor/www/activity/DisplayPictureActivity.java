/*
 * Full-width viewer that pages through the picture URLs passed in the "Pictures" extra and opens
 * at the "position" extra. Each page's holder looks for its bitmap first in an in-memory cache of
 * soft references keyed by the URL's clipped short name. It then looks in a "photos" file and
 * finally loads over the network through the app's loader. A downloaded bitmap is added to the
 * cache, written to file and shown on the page that requested it.
 */
package cn.com.calvelor.www.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.im.widget.photoview.PhotoView;
import cn.com.calvelor.www.services.ServiceUtils;

import halo.views.widget.HackyViewPager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.tools.volley.VolleyError;
import yolu.tools.volley.toolbox.ImageLoader;

public class DisplayPictureActivity extends NormenexActivity {
  /**
   * Intent extra for the page to open first; it defaults to 0.
   */
  public static final String CURRENT_POSITION = "position";
  @InjectView(R.id.hacky_view_pager) HackyViewPager hackyViewPager;

  private PicturePagerAdapter pagerAdapter;
  /**
   * With soft references the collector may drop bitmaps under memory pressure, and bind then falls
   * back to the file. URLs with the same short name share one entry.
   */
  private Map<String, SoftReference<Bitmap>> bitmapCache;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window spans the full width and wraps its content in height.
    getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
    setContentView(R.layout.activity_display_picture);
    Views.inject(this);
    List<String> pictures = getIntent().getStringArrayListExtra("Pictures");
    getIntent().getStringExtra("Title");
    int position = getIntent().getIntExtra(CURRENT_POSITION, 0);

    // With no pictures, no adapter is set and bitmapCache stays null.
    if (pictures != null && pictures.size() > 0) {
      bitmapCache = new HashMap<>();
      pagerAdapter = new PicturePagerAdapter(pictures);
      hackyViewPager.setAdapter(pagerAdapter);
      hackyViewPager.setCurrentItem(position, true);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (bitmapCache != null && !bitmapCache.isEmpty()) {
      bitmapCache.clear();
    }
  }

  class PicturePagerAdapter extends PagerAdapter {
    private List<String> pictures;
    /**
     * After notifyDataSetChanged, the next getCount() calls to getItemPosition return
     * POSITION_NONE so the pager rebuilds each page. With 3 pictures, three calls return
     * POSITION_NONE and later calls use the default.
     */
    private int pendingRefreshCount = 0;

    private PicturePagerAdapter(List<String> pictures) {
      this.pictures = pictures;
    }

    @Override
    public void notifyDataSetChanged() {
      pendingRefreshCount = getCount();
      super.notifyDataSetChanged();
    }

    @Override public int getItemPosition(Object object) {
      int result;
      if (pendingRefreshCount > 0) {
        pendingRefreshCount--;
        result = POSITION_NONE;
      } else {
        result = super.getItemPosition(object);
      }
      return result;
    }

    @Override
    public int getCount() {
      return pictures.size();
    }

    private List<String> getPictures() {
      return pictures;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return createItemView(container, position);
    }

    public View createItemView(ViewGroup container, int position) {


      // Every page inflates a new view, and its holder is kept as the view's tag.
      View v = View.inflate(DisplayPictureActivity.this, R.layout.item_picture_display, null);
      PictureViewHolder vh = new PictureViewHolder(v);
      vh.bind(position);

      container.addView(v);
      v.setTag(vh);
      return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page object is its view, so the match is by identity.
      return view == object;
    }
  }

  /**
   * Holds one page's load request. holder must be set before loadImage, because both callbacks use
   * it.
   */
  class PictureLoadListener implements ImageLoader.ImageListener {

    private String url;
    private PictureViewHolder holder;

    private PictureLoadListener(String url) {
      this.url = url;
    }

    private void loadImage() {
      getApp().getUpYunManager().loadImage(url, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

      // Responses without a bitmap are ignored, so the progress bar stays until a bitmap arrives.
      // Errors hide the progress bar.
      if (response == null || response.getBitmap() == null) {

        return;
      }
      Bitmap bitmap = response.getBitmap();
      String shortName = ServiceUtils.clipShortName(url);
      SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
      // Caches in memory, writes to disk, then shows the new bitmap on the page that asked for
      // it.
      bitmapCache.put(shortName, reference);
      ServiceUtils.writeToFile(DisplayPictureActivity.this, "photos", shortName, bitmap);

      holder.progressBar.setVisibility(View.GONE);
      holder.photoView.setImageBitmap(bitmap);
    }
  }

  class PictureViewHolder {

    private String path;

    private PhotoView photoView;
    private ProgressBar progressBar;

    private PictureViewHolder(View v) {
      photoView = (PhotoView) v.findViewById(R.id.iv_photo_view);
      progressBar = (ProgressBar) v.findViewById(R.id.load_progress_bar);
    }

    /**
     * Looks for the bitmap in order: memory cache, then the "photos" file, then the network. A
     * bitmap read from file is put back into the cache.
     */
    private void bind(int position) {
      path = pagerAdapter.getPictures().get(position);
      String shortName = ServiceUtils.clipShortName(path);
      Bitmap bitmap = null;
      if (bitmapCache.get(shortName) != null) {
        bitmap = bitmapCache.get(shortName).get();
      }
      if (bitmap == null) {
        if (ServiceUtils.isFileExist(DisplayPictureActivity.this, "photos", shortName)) {

          bitmap = ServiceUtils.readFromFile(DisplayPictureActivity.this, "photos", shortName);
          if (bitmap != null) {
            SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
            bitmapCache.put(shortName, reference);
          }
        }
      }
      if (bitmap != null) {
        progressBar.setVisibility(View.GONE);
        photoView.setImageBitmap(bitmap);
      } else {
        progressBar.setVisibility(View.VISIBLE);
        PictureLoadListener listener = new PictureLoadListener(path);
        listener.holder = this;
        listener.loadImage();
      }
    }
  }
}
