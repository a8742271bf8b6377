/*
 * Builds a screen of a tab strip above a ViewPager, both created in code. There is one tab per
 * title in TAB_TITLES. A page change selects the matching tab, and a tab tap moves the pager, so
 * the two stay in step in both directions. The adapter makes the bus list fragment for position 0
 * and the vote list fragment for the other position.
 */
package cn.com.calvelor.www.regularbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

/**
 * 班车: the bus paths on sale and the paths open for a vote, one tab each.
 */
public class RegularBusActivity extends BaseActionBarActivity {

    /**
     * The order here must match getItem: index 0 is the bus list, index 1 the vote list. The array
     * length is also the page count.
     */
    private static final String[] TAB_TITLES = {"班车", "投票线路"};

    private MaterialTabHost tabHost;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        tabHost = new MaterialTabHost(this);
        content.addView(tabHost, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(this);
        // FragmentPagerAdapter tags and finds its fragments by the pager's view id, so a pager
        // built in code must be given one before the adapter is set.
        viewPager.setId(R.id.viewPager);
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentViewUnderToolbar(content);

        viewPager.setAdapter(new PathsPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab.
                tabHost.setSelectedNavigationItem(position);
            }
        });
        MaterialTabListener tabListener = new MaterialTabListener() {
            @Override
            public void onTabSelected(MaterialTab tab) {
                // A tap on a tab moves the pager; reselecting or unselecting a tab does nothing.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(MaterialTab tab) {
            }

            @Override
            public void onTabUnselected(MaterialTab tab) {
            }
        };
        for (String title : TAB_TITLES) {
            tabHost.addTab(tabHost.newTab().setText(title).setTabListener(tabListener));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class PathsPagerAdapter extends FragmentPagerAdapter {

        PathsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are made once per position and kept by the fragment manager. Any position
            // other than 0 gives the vote list.
            return position == 0 ? RegularBusListFragment.newInstance() : RegularBusVoteListFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }
}
