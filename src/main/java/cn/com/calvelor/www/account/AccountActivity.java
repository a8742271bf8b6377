/*
 * Hosts a tabbed wallet screen: a ViewPager whose pages are AccountFragment instances, one per
 * title in the account_tabs string array, kept in step with a material tab strip. Swiping the
 * pager selects the matching tab through the page-change listener, and tapping a tab moves the
 * pager through TabSelectListener, so the two stay in step in both directions. The launching
 * intent may carry "Index" to pick the first page shown (default 0) and "ParentActivityClass" to
 * choose where the toolbar's Up button returns.
 */
package cn.com.calvelor.www.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class AccountActivity extends BaseActionBarActivity {

	private MaterialTabHost tabHost;
	private ViewPager viewPager;
	/**
	 * Read from the "ParentActivityClass" extra; stays null when the caller supplies none, which
	 * sends Up to the parent declared for this activity instead.
	 */
	private Class parentActivityClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// 导航栏
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		parentActivityClass = (Class) getIntent().getSerializableExtra("ParentActivityClass");

		// Tabs
		tabHost = (MaterialTabHost) findViewById(R.id.materialTabHost);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		AccountPagerAdapter adapter = new AccountPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Pager-to-tab direction: each settled page selects the tab at the same position.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				tabHost.setSelectedNavigationItem(position);
			}
		});
		MaterialTabListener materialTabListener = new TabSelectListener();
		// Tabs are built from the adapter's own count and titles, so tab i always matches page i,
		// which TabSelectListener relies on when it passes tab positions to the pager.
		for (int i = 0; i < adapter.getCount(); i++) {
			tabHost.addTab(tabHost.newTab().setText(adapter.getPageTitle(i)).setTabListener(materialTabListener));
		}
		// Missing "Index" opens position 0, the donation page.
		int index = getIntent().getIntExtra("Index", 0);
		//选择哪一个tab
		viewPager.setCurrentItem(index);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// With an explicit parent class, navigateUpTo targets it; otherwise
			// navigateUpFromSameTask uses the manifest-declared parent.
			if (parentActivityClass != null)
				NavUtils.navigateUpTo(this, new Intent(this, parentActivityClass));
			else
				NavUtils.navigateUpFromSameTask(this);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * FragmentStatePagerAdapter can destroy and recreate off-screen pages, so each page receives
	 * its account type through arguments rather than through constructor state.
	 */
	class AccountPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Supplies both the page count and the tab labels; the title order must match the switch
		 * in getItem: 0 donation, 1 mileage, anything else coupon.
		 */
		private String tabTitles[] = getResources().getStringArray(R.array.account_tabs);

		public AccountPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle args = new Bundle();

			//隐藏输入法
			final View v = AccountActivity.this.getCurrentFocus();
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			switch (position) {
				case 0:
					args.putString(AccountFragment.PARAM_ACCOUNT_TYPE, AccountBrain.AccountType.donation.toString());
					fragment = new AccountFragment();
					break;
				case 1:
					args.putString(AccountFragment.PARAM_ACCOUNT_TYPE, AccountBrain.AccountType.mileage.toString());
					fragment = new AccountFragment();
					break;
				// Every position from 2 upward maps to coupon, so a fourth title in account_tabs
				// would yield a second coupon page.
				default:
					args.putString(AccountFragment.PARAM_ACCOUNT_TYPE, AccountBrain.AccountType.coupon.toString());
					fragment = new AccountFragment();
					break;
			}
			fragment.setArguments(args);
			return fragment;
		}

		@Override public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override public int getCount() {
			return tabTitles.length;
		}
	}

	/**
	 * Tab-to-pager direction of the synchronisation; reselecting or leaving a tab needs no action.
	 */
	class TabSelectListener implements MaterialTabListener {
		@Override public void onTabSelected(MaterialTab tab) {
			viewPager.setCurrentItem(tab.getPosition());
		}

		@Override public void onTabReselected(MaterialTab tab) {
		}

		@Override public void onTabUnselected(MaterialTab tab) {
		}
	}
}
