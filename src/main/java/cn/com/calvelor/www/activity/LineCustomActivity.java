/*
 * Shows a two-tab screen. onCreate inflates the layout, binds the indicator and the pager through
 * Views.inject, sets up the action bar, and gives the pager a TabPagerAdapter that the indicator
 * then follows. The adapter takes its tab count and titles from titleIds and picks each tab's
 * fragment by position in getItem. The action bar's up button and the hardware back key both go
 * through goBack, which can open a screen named in the launching intent before this one closes.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.CustomMineFragment;
import cn.com.calvelor.www.fragment.CustomVoteFragment;

import halo.views.viewpagerindicator.TabPageIndicator;

public class LineCustomActivity extends NormenexActivity {
  @InjectView(R.id.indicator) TabPageIndicator pageIndicator;
  @InjectView(R.id.pager) ViewPager viewPager;

  /**
   * Tab title string ids. Their count sets the number of tabs, and their order must match
   * getItem's positions: 0 is the mine tab and 1 is the vote tab.
   */
  private static final int[] titleIds;

  static {
    titleIds = new int[] {
        R.string.line_custom_title_mine, R.string.line_custom_title_mine_vote
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bus);

    // Must come after setContentView, because the injector looks the views up in the inflated
    // layout; until it runs, pageIndicator and viewPager are null.
    Views.inject(this);

    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      bar.setTitle(getString(R.string.line_custom_title));
      bar.setDisplayHomeAsUpEnabled(true);
    }

    pageIndicator.setSelectTabColorId(R.color.color1);
    pageIndicator.setDefaultTabColorId(R.color.text2);
    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    // Links the indicator only after the pager already has its adapter.
    pageIndicator.setViewPager(viewPager);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      goBack();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void goBack() {
    // The "back_routable" extra is optional; without it the screen just finishes.
    String backAction = getIntent().getStringExtra("back_routable");
    if (backAction != null) {
      ViewRoutable.viewRoutable(this, backAction);
    }

    finish();
  }

  class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int i) {
      NormenexScrollableFragment fragment;
      switch (i) {
        case 0:
          fragment = new CustomMineFragment();
          break;
        case 1:
          fragment = new CustomVoteFragment();
          break;
        // Positions above 1 fall back to the mine tab, but because getCount returns 2 the pager
        // never asks for them.
        default:
          fragment = new CustomMineFragment();
      }

      return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The modulo keeps the index in range; for example, position 3 with 2 titles reads
      // titleIds[1].
      return getString(titleIds[position % titleIds.length]);
    }

    @Override
    public int getCount() {
      return titleIds.length;
    }
  }
}
