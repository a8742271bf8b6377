/*
 * Shows bus lines in two swipeable tabs, each a LineListFragment labelled from tabTitles and given
 * a direction type of 0 or 1. onCreate builds the fragments, links the pager to its indicator, and
 * picks the starting tab from the local hour. It writes the chosen tab into the activity's own
 * intent under "current_type" and updates that extra on every page change. The activity registers
 * on the event bus and closes when a BusTicketBuyEvent arrives. Like the enroll screen, it leaves
 * through an optional "back_routable" extra.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.BusTicketBuyEvent;
import cn.com.calvelor.www.event.TabPageEvent;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.LineListFragment;

import com.google.common.eventbus.Subscribe;

import halo.views.viewpagerindicator.TabPageIndicator;

import java.util.Calendar;

public class LinesActivity extends NormenexActivity {
    /**
     * Both fragments are created once in onCreate and handed out by position in getItem; the array
     * length matches tabTitles, so index 0 is the first tab and 1 the second.
     */
    private LineListFragment [] fragments = new LineListFragment[2];

    /**
     * The array order fixes the tab order: index 0 is bus_go_to, which getItem maps to type 0, and
     * index 1 is bus_go_off, which it maps to type 1.
     */
    private static final int[] tabTitles = new int[]{R.string.bus_go_to, R.string.bus_go_off};
    @InjectView(R.id.indicator)
    TabPageIndicator pageIndicator;
    @InjectView(R.id.pager)
    ViewPager viewPager = null;
    /**
     * Holds the page chosen at start-up, 0 or 1. It is set only in onCreate, so the listener below
     * posts a TabPageEvent only when that starting page is selected again.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);
        finishWhenTokenInvalidate = false;
        // Must run after setContentView, because the indicator and pager are looked up in that
        // layout and are dereferenced straight away below.
        Views.inject(this);
        // Needed for the @Subscribe onEvent(BusTicketBuyEvent) below to be called.
        getEventBus().register(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.bus));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        fragments[0] = new LineListFragment();
        fragments[1] = new LineListFragment();
        pageIndicator.setSelectTabColorId(R.color.color1);
        pageIndicator.setDefaultTabColorId(R.color.text2);
        LinesPagerAdapter pagerAdapter = new LinesPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The extra starts as 0 and is overwritten with 1 only in the daytime branch.
        getIntent().putExtra("current_type", 0);
        // From 09:00 to 20:59 local time the second tab (bus_go_off, type 1) opens. At 08:30 the
        // hour is 8 and page 0 stays; at 21:00 the hour is 21 and the condition also fails.
        if (hour >= 9 && hour < 21) {
            viewPager.setCurrentItem(1); //default set to page1.
            getIntent().putExtra("current_type", 1);
            currentPage = 1;
        }
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Keeps current_type equal to the visible tab's position, whichever tab the user
                // moves to.
                getIntent().putExtra("current_type", position);
                if (currentPage == position) {
                    getEventBus().post(new TabPageEvent(position) );
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);
        // Always returns true, so the search menu is shown regardless of the superclass.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Up is handled before the switch and always consumed; goBack may start a route and then
        // finishes.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return result;
        }
        switch (item.getItemId()){
            case R.id.search:
                startActivity(new Intent(this, SearchStationActivity.class));
                break;
            default:
                result =  super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                result =  super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void goBack(){
        String backRoutable = getIntent().getStringExtra("back_routable");
        if (backRoutable != null) {
            ViewRoutable.viewRoutable(LinesActivity.this, backRoutable);
        }
        finish();
    }

    class LinesPagerAdapter extends FragmentPagerAdapter {

        public LinesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds new arguments on each call but returns the fragment already made for that
         * position. "arg" is the tab's title text and "type" is 0 for bus_go_to and 1 otherwise;
         * position must be 0 or 1.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("arg", getString(tabTitles[position]));
            bundle.putInt("type", tabTitles[position] == R.string.bus_go_to  ? 0 : 1 );
            fragments[position].setArguments(bundle);
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two titles; for example, position 2 maps to
            // index 0.
            return getString(tabTitles[position % tabTitles.length]);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }

    /**
     * Any BusTicketBuyEvent posted on the bus closes this screen.
     */
    @Subscribe
    public void onEvent(BusTicketBuyEvent event) {
        finish();
    }
}
