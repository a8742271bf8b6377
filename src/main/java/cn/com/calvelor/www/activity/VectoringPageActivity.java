/*
 * Runs a swipeable intro of four image pages with a radio-button dot indicator. PageAdapter builds
 * each page through a VectoringPageHolder and shows the entry button only on the last page. The
 * page-change listener keeps the checked dot in step with the selected page and hides the dots
 * while the user swipes onto the last page. Tapping the entry button opens MainActivity, closes
 * this screen and stores first_use as false in the SystemStatus preferences.
 */
package cn.com.calvelor.www.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.SharedPreferencesSetting;

public class VectoringPageActivity extends Activity{

    @InjectView(R.id.vectoring_viewPager)
    ViewPager vectoringViewPager;

    @InjectView(R.id.indicate_point_view)
    RadioGroup indicatePointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vectoring_page_activity);
        Views.inject(this);

        PageAdapter pageAdapter = new PageAdapter();
        vectoringViewPager.setAdapter(pageAdapter);

        vectoringViewPager.setOnPageChangeListener(pageChangeListener);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Pixel offset from the previous onPageScrolled call; it is compared with the new offset
        // to tell the swipe direction.
        private int lastOffset;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float weight, int offset) {
            //如果是在索引为2的页面，向最后一个页面滑动。
            if (position == 2){
                //如果之前偏移小于这次偏移，说明页面是向左滑动
                if  (lastOffset < offset){
                    // The dots hide only once the previous offset has reached half the pager
                    // width. Example: with width 1080, an offset going from 600 to 620 hides them
                    // (600 >= 540), while 400 to 420 leaves them.
                    if (lastOffset >= vectoringViewPager.getWidth()/2){
                        indicatePointView.setVisibility(View.GONE);
                    }
                }
                //否则说明页面向右滑动
                else if (lastOffset <= vectoringViewPager.getWidth()/2){
                    // Reached when the offset shrinks or stays the same and the previous one was
                    // at most half the width. Example: with width 1080, 500 then 480 shows the
                    // dots again while dragging back toward index 2.
                    indicatePointView.setVisibility(View.VISIBLE);
                }
            }

            // Stored for every position, not only index 2, so each comparison uses the previous
            // callback's offset.
            lastOffset = offset;
        }

        // Relies on the radio group having one RadioButton child per page, in page order, since
        // the page position is used as the child index.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) indicatePointView.getChildAt(position)).setChecked(true);
        }
    };

    @Override
    protected void onStop(){
        super.onStop();
    }

    class PageAdapter extends PagerAdapter{

        /**
         * Page order and count come from this array; its last entry is the page that shows the
         * entry button.
         */
        private int[] pageImages = new int[]{R.drawable.vectoring_page_1,
                R.drawable.vectoring_page_2,
                R.drawable.vectoring_page_3,
                R.drawable.vectoring_page_5};

        private PageAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The created view itself serves as the page key, which is why isViewFromObject
            // compares by identity and destroyItem removes the object directly.
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /** 根据不同位置创建VectoringPage页面*/
        public View createPageView(ViewGroup parent, int position){
            // Inflated without a parent and attached below by hand, because instantiateItem must
            // add the page to the container itself.
            View root = View.inflate(VectoringPageActivity.this, R.layout.item_vectoring_page, null);
            VectoringPageHolder vectoringPageHolder = new VectoringPageHolder(root);
            vectoringPageHolder.setImageRes(pageImages[position]);
            // With four images, only position 3 shows the entry button.
            if (position == getCount() -1){
                vectoringPageHolder.setEntryVisible(true);
            } else {
                vectoringPageHolder.setEntryVisible(false);
            }
            parent.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }
    }

    /**
     * Binds one page's views and handles its entry button click; a new holder is made for each
     * inflated page and is not kept anywhere.
     */
    class VectoringPageHolder  implements View.OnClickListener{
        @InjectView(R.id.vectoring_imgview)
        ImageView vectoringImgview;
        @InjectView(R.id.entry_btn)
        Button entryBtn;

        private VectoringPageHolder(View view){
            // Fields must be injected before entryBtn can take the listener.
            Views.inject(this, view);
            entryBtn.setOnClickListener(this);
        }

        private void setImageRes(int imgRes){
            vectoringImgview.setImageResource(imgRes);
        }

        private void setEntryVisible(boolean isVisible){
            if (isVisible){
                entryBtn.setVisibility(View.VISIBLE);
            } else {
                entryBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            Intent mainIntent = new Intent(VectoringPageActivity.this, MainActivity.class);
            startActivity(mainIntent);
            // finish removes this intro from the task, so going back from MainActivity does not
            // return here.
            finish();

            SharedPreferencesSetting systemStatus = new SharedPreferencesSetting(VectoringPageActivity.this, "SystemStatus");
            systemStatus.setBoolean("first_use", false);

        }
    }

}
