/*
 * Shows full-screen banner adverts before the main screen opens. It parses the adverts from a JSON
 * string passed in the launching intent and keeps only those whose image is already stored in the
 * "Adverts" files. The remaining adverts play in an auto-scrolling pager that does not wrap
 * around. One shared Handler holds the delayed jump to MainActivity, which fires after the last
 * page has shown for its duration. If no advert can be shown, the activity goes straight to
 * MainActivity and finishes.
 */
package cn.com.calvelor.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.AdvertInfo;
import cn.com.calvelor.www.services.ServiceUtils;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏Banner广告
 */
public class AdvertActivity extends Activity {
	private AutoScrollViewPager bannerPager;
	private BannerAdapter adapter;
	/**
	 * Holds at most one pending jump to the main screen, because scheduleAdvert clears it before
	 * each post.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_advert);
		bannerPager = (AutoScrollViewPager) findViewById(R.id.advert_viewpager);
		Intent intent = getIntent();
		String data = intent.getStringExtra("Data");
		NormenexApplication application = (NormenexApplication) getApplicationContext();
		List<AdvertInfo> adverts = application.getJsonManager().parserAdverts(data);
		// When parsing gives null or an empty list, the pager is never set up and the activity
		// finishes at once.
		if (adverts != null && adverts.size() > 0) {
			showAdverts(adverts);
		} else {
			goToMain();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		bannerPager.stopAutoScroll();
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending jump here stops goToMain from starting MainActivity after this
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showAdverts(List<AdvertInfo> adverts) {
		adapter = new BannerAdapter();
		boolean isFileExist = false;
		// Adverts keep their list order. Any advert whose image file is absent is skipped
		// silently.
		for (AdvertInfo advert : adverts) {
			isFileExist = ServiceUtils.isFileExist(this, "Adverts", advert.getShortName());
			if (isFileExist) {
				adapter.addAdvert(advert);
			}
		}
		if (adapter.getCount() == 0) {
			goToMain();
			return;
		}

		// 全屏广告只支持单一间隔，因此以第一个为准
		int duration= (int) (adapter.getAdvert(0).getDuration() * 1000);
		
		bannerPager.setPageTransformer(false, new DefaultTransformer());
		// The interval is in milliseconds: a first advert lasting 3.5 seconds gives 3500. The cast
		// truncates any fraction of a millisecond.
		bannerPager.setInterval(duration);
		bannerPager.setScrollDurationFactor(1.5);
		// With cycling off, the last page is where scrolling stops, so leaving the activity
		// depends on the delayed jump scheduled for that page.
		bannerPager.setCycle(false);
		bannerPager.setStopScrollWhenTouch(true);
		bannerPager.setBorderAnimation(true);
		bannerPager.setAdapter(adapter);
		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reaching the last page starts that page's own countdown. For example, with 3
				// pages the countdown starts at position 2.
				if (position == adapter.getCount() - 1) {
					AdvertInfo advert = adapter.getAdvert(position);
					scheduleAdvert(advert);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		bannerPager.startAutoScroll();
		
		// The first page is already showing when the pager starts, so no page change ever reaches
		// the listener above. A single advert therefore has to schedule its jump here.
		if (adapter.getCount() == 1) {
			AdvertInfo advert = adapter.getAdvert(0);
			scheduleAdvert(advert);
		}
	}
	
	/**
	 * 延迟scheduleTime毫秒后，自动跳转到首页，即为调用goToMain()
	 */
	private void scheduleAdvert(AdvertInfo advert) {
		// A duration of 2.0 seconds becomes a 2000 ms delay.
		int scheduleTime = (int) (advert.getDuration() * 1000);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(this);
				goToMain();
			}
		}, scheduleTime);
	}
	
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing here means the back button from the main screen does not return to the advert.
		AdvertActivity.this.finish();
	}
	
	class BannerAdapter extends PagerAdapter {
		private List<AdvertInfo> adverts = new ArrayList<AdvertInfo>();
		/**
		 * After notifyDataSetChanged, the next getCount() calls to getItemPosition return
		 * POSITION_NONE, so the pager rebuilds every page. For example, with 3 adverts the first 3
		 * calls return NONE and later calls fall back to the default.
		 */
		private int pendingRefresh;
		
		private BannerAdapter() {
			pendingRefresh = 0;
		}
		
		public void addAdvert(AdvertInfo advert) {
			adverts.add(advert);
		}
		
		public AdvertInfo getAdvert(int index) {
			return adverts.get(index);
		}

		@Override
		public void notifyDataSetChanged() {
			pendingRefresh = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			int position;
			if (pendingRefresh > 0) {
				pendingRefresh--;
				position = POSITION_NONE;
			} else {
				position = super.getItemPosition(object);
			}
			return position;
		}

		@Override
		public int getCount() {
			return adverts.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		public View createItemView(ViewGroup container, int position) {
			// Each page is inflated fresh, and its holder is stored as the view's tag so
			// destroyItem can reach the page's bitmap.
			View bannerView = View.inflate(AdvertActivity.this, R.layout.item_banner_fragment, null);
			BannerHolder holder = new BannerHolder(bannerView);
			holder.bind(adverts.get(position));
			bannerView.setTag(holder);
			container.addView(bannerView);
			return bannerView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View bannerView = (View) object;
			BannerHolder holder = (BannerHolder) bannerView.getTag();
			container.removeView(bannerView);
			// The bitmap is recycled when its page leaves the pager. The check keeps an already
			// recycled bitmap from being recycled a second time.
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
		}
	}
	
	class BannerHolder {
		private Bitmap bitmap;
		private AdvertInfo advert;
		private ImageView image;
		@SuppressWarnings("unused")
		private ProgressBar progressBar;
		
		private BannerHolder(View view) {
			image = (ImageView) view.findViewById(R.id.banner_imgview);
			progressBar = (ProgressBar) view.findViewById(R.id.banner_progress_bar);
			// The spinner is hidden because bind loads the image synchronously from a file.
			progressBar.setVisibility(View.GONE);
		}
		
		private void bind(AdvertInfo advert) {
			this.advert = advert;
			bitmap = ServiceUtils.readFromFile(AdvertActivity.this, "Adverts", this.advert.getShortName());
			// When the file cannot be read into a bitmap, the image view is left empty.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
