/*
 * Shows a carousel of banners that scrolls by itself. Banners come from the "Banners" argument or
 * from BannerUtil, and a fetched list is written back into the arguments so a recreated view
 * reuses it. In showBanners, a banner enters the adapter only once its bitmap is in bitmapCache,
 * either at once or when a BannerBitmapLoader finishes. Each added banner also adds one segment to
 * the indicator strip, and the page listener shows only the segment for the selected page. The
 * cache holds soft references keyed by image name, and the first bitmap fetched from the network
 * is saved as the placeholder shown before any banner loads.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.model.BannerEntity;
import cn.com.calvelor.www.utils.BannerUtil;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.normenex.www.share.ShareEntity;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerFragment extends NormenexFragment {

    /**
     * Auto-scroll period in milliseconds. showBanners starts the pager with interval 0, and
     * addBanner switches it to this value when the first banner is added.
     */
    private int scrollInterval = 3000;

    @InjectView(R.id.banner_viewpager)
    AutoScrollViewPager bannerViewPager;

    @InjectView(R.id.empty_imgview)
    ImageView emptyImgview;

    private Bitmap placeholderBitmap;

    @InjectView(R.id.blue_line)
    LinearLayout blueLineView;


    private BannerPagerAdapter adapter;

    /**
     * Soft references let the VM drop bitmaps under memory pressure; a cleared reference is
     * treated like a miss and triggers a reload.
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache;

    /**
     * Index of the indicator segment that is currently visible; reset to 0 each time the view is
     * created.
     */
    private int currentPosition;

    /**
     * Incremented each time banners are shown; bitmap loaders started for an earlier showing do
     * not add their banner.
     */
    private int loadGeneration;

    /**
     * Set after the first network bitmap has been written as the placeholder, so only one is saved
     * per fragment instance.
     */
    private boolean bitmapSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so cached bitmaps survive a destroyed and recreated
        // view.
        bitmapCache = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.banner_fragment_view, null);
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        currentPosition = 0;

        // Read at most once per instance while it stays non-null; a null result leaves the
        // layout's own image in place.
        if (placeholderBitmap == null) {
            placeholderBitmap = GeneralUtils.readBannerBitmap(getActivity());
        }
        if (placeholderBitmap != null) {
            emptyImgview.setImageBitmap(placeholderBitmap);
        }

        Bundle bundle = getArguments();
        // A list stored in the arguments by an earlier load is reused, so recreating the view does
        // not fetch the banners again.
        if (bundle.containsKey("Banners")) {
            List<BannerEntity> list = (List<BannerEntity>) bundle.getSerializable("Banners");
            showBanners(list);
        } else {
            BannerUtil loader = new BannerUtil(getActivity());
            loader.setOnBannerLoadListaner(new BannerUtil.OnBannerLoadListener() {
                @Override
                public void onLoaded(ArrayList<BannerEntity> ts) {
                    // A null or empty result leaves the placeholder visible and stores nothing, so
                    // the next view creation fetches again.
                    if (ts != null && ts.size() > 0) {
                        showBanners(ts);
                        getArguments().putSerializable("Banners", ts);
                    }
                }
            });
            loader.getBanners();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAutoScroll in onStop, so the pager only scrolls while the fragment is
        // started.
        bannerViewPager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerViewPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showBanners(List<BannerEntity> banners) {
        // Increments the generation first, so loaders still running from an earlier showBanners
        // call skip adding their banners to the reused adapter.
        loadGeneration++;
        // The adapter is kept across calls and emptied rather than replaced.
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
        } else {
            adapter.clearBanners();
        }
        bannerViewPager.setPageTransformer(true, new DefaultTransformer());
        // Starts at 0; addBanner switches the interval to scrollInterval once a banner is present.
        bannerViewPager.setInterval(0);
        bannerViewPager.setScrollDurationFactor(1.5);
        bannerViewPager.setStopScrollWhenTouch(true);
        bannerViewPager.setBorderAnimation(true);
        bannerViewPager.setAdapter(adapter);
        bannerViewPager.startAutoScroll();

        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int count = adapter.getCount();
                // The position is reduced modulo the banner count so it indexes the indicator
                // strip; with 3 banners, page 4 maps to segment 1. The old segment is hidden, the
                // new one is shown, and the index is remembered for the next change.
                int p = position % count;
                blueLineView.getChildCount();
                blueLineView.getChildAt(currentPosition).setVisibility(View.INVISIBLE);
                blueLineView.getChildAt(p).setVisibility(View.VISIBLE);
                currentPosition = p;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Banners with a cached bitmap join the adapter now, and the others get a loader whose
        // callback appends them. With A cached, B uncached and C cached, A and C are added at once
        // and B follows when its bitmap arrives.
        for (BannerEntity banner : banners) {
            SoftReference<Bitmap> ref = bitmapCache.get(banner.getImgName());
            if (ref == null || ref.get() == null) {
                BannerBitmapLoader loader = new BannerBitmapLoader(banner.getImage());
                loader.setBanner(banner);
            } else {
                adapter.addBanner(banner);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Its pages are only the banners whose bitmaps have loaded, and each addBanner call also adds
     * one indicator segment to the strip.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private List<BannerEntity> banners;

        /**
         * Number of upcoming getItemPosition calls that should still answer POSITION_NONE after a
         * data change.
         */
        private int refreshCount = 0;

        private BannerPagerAdapter() {
            banners = new ArrayList<>();
        }

        public void addBanner(BannerEntity banner) {
            View bluelineView = new View(getActivity());
            bluelineView.setBackgroundColor(getResources().getColor(R.color.color2));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            bluelineView.setLayoutParams(lp);
            // Only the first banner's segment starts out visible, which matches currentPosition 0.
            if (banners.size() != 0) {
                bluelineView.setVisibility(View.INVISIBLE);
            }

            ((ViewGroup) blueLineView).addView(bluelineView);
            banners.add(banner);

            // The placeholder image is hidden as soon as any banner is added.
            emptyImgview.setVisibility(View.GONE);
            if (bannerViewPager.getInterval() != scrollInterval) {
                bannerViewPager.setInterval(scrollInterval);
            }
        }

        private void clearBanners() {
            banners.clear();
        }

        @Override
        public void notifyDataSetChanged() {
            // During notifyDataSetChanged, ViewPager asks getItemPosition about each live page.
            // Answering POSITION_NONE for the next getCount() calls makes it destroy and rebuild
            // those pages so they rebind with freshly cached bitmaps; with 3 banners, the next 3
            // calls return POSITION_NONE.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            int position = -1;
            if (refreshCount > 0) {
                --refreshCount;
                position = POSITION_NONE;
            } else {
                position = super.getItemPosition(object);
            }
            return position;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated item view, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createItemView(container, position);

            return view;
        }

        public View createItemView(ViewGroup container, int position) {
            View view = View.inflate(getActivity(), R.layout.item_banner_fragment, null);
            BannerItemHolder holder = new BannerItemHolder(view);
            holder.bindBanner(banners.get(position));
            // The view is added to the container and returned as the page key, which matches
            // isViewFromObject and destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class BannerItemHolder implements View.OnClickListener {

        private ImageView imageView;

        private ProgressBar progressBar;

        private BannerEntity banner;

        private BannerItemHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.banner_imgview);
            progressBar = (ProgressBar) view.findViewById(R.id.banner_progress_bar);
            imageView.setOnClickListener(this);
        }

        private void bindBanner(BannerEntity banner) {
            this.banner = banner;
            // On a missing or cleared entry, a loader is started without a banner. Its callback
            // only refills the cache and refreshes the adapter, and the page then rebinds from the
            // cache through POSITION_NONE.
            SoftReference<Bitmap> ref = bitmapCache.get(banner.getImgName());
            if (ref == null || ref.get() == null) {
                if (banner.getImage() != null) {
                    // Clears the previous image until the reload completes.
                    imageView.setImageResource(0);
                    BannerBitmapLoader loader = new BannerBitmapLoader(banner.getImage());
                    loader.loadBitmap();
                }
            } else {
                imageView.setImageBitmap(ref.get());
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("Title", banner.getTitle());
            intent.putExtra("web_url", banner.getUrl());
            // Share data is attached only when getWechat_image is non-null and non-empty;
            // otherwise the web view receives just the title and the URL.
            if (banner.getWechat_image() != null && !"".equals(banner.getWechat_image())) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setSharType(0);
                shareEntity.setContent(banner.getDescription());
                shareEntity.setPageUrl(banner.getUrl());
                shareEntity.setTitle(banner.getTitle());
                shareEntity.setImgUrl(banner.getWechat_image());

                Bundle bundle = new Bundle();
                bundle.putSerializable("ShareEntity", shareEntity);
                intent.putExtras(bundle);
            }

            startActivity(intent);
        }
    }

    class BannerBitmapLoader implements BannerUtil.OnLoadBannerBmListener {
        private String imageUrl;

        private BannerUtil loader;

        private BannerEntity banner;

        /**
         * Takes the value of loadGeneration at construction; onBmLoadFinish compares it with the
         * current value.
         */
        private int generation = loadGeneration;

        private BannerBitmapLoader(String imageUrl) {
            this.imageUrl = imageUrl;
            loader = new BannerUtil(getActivity());
            loader.setOnLoadBannerBmListener(this);
        }

        private void loadBitmap() {
            // A null or empty URL starts no load, so this loader gets no callback and adds
            // nothing.
            if (imageUrl != null && !"".equals(imageUrl)) {
                loader.loadBannerBitmap(imageUrl);
            }
        }

        /**
         * Only the showBanners path sets a banner and starts loading in one step; loaders created
         * in bindBanner leave it null.
         */
        private void setBanner(BannerEntity banner) {
            this.banner = banner;
            loadBitmap();
        }

        @Override
        public void onBmLoadFinish(boolean fromNet, Bitmap bitmap) {

            // A null bitmap is ignored, and nothing is cached or added.
            if (bitmap != null) {
                try {
                    String bmName = loader.getBmName(imageUrl);
                    SoftReference<Bitmap> ref = new SoftReference<>(bitmap);
                    bitmapCache.put(bmName, ref);
                    // A stale or bannerless loader still caches its bitmap and skips addBanner.
                    // notifyDataSetChanged runs in every non-null case, so pages waiting on this
                    // bitmap rebind.
                    if (banner != null && generation == loadGeneration) {
                        adapter.addBanner(banner);
                    }
                    adapter.notifyDataSetChanged();
                    // Only a bitmap fetched from the network is saved, and only the first one per
                    // instance.
                    if (!bitmapSaved && fromNet) {
                        bitmapSaved = true;
                        GeneralUtils.writeBannerBitmap(getActivity(), bitmap);
                    }
                } catch (Exception e) {
                    // A failure while caching, adding or saving is printed and swallowed, so the
                    // callback returns normally.
                    e.printStackTrace();
                }
            }
        }
    }
}
