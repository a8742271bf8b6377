/*
 * Shows the travel contract list in a single fragment, with a menu item that opens a web notice
 * page. Both the up button and the back key go through returnToCaller. It first routes to the
 * screen named in the back_routable extra, if there is one, and then finishes.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.TravelContractListFragment;

public class TravelContractListActivity extends NormenexActivity {

	private TravelContractListFragment listFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_contract_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.travel_fruit_title));
		actionBar.setDisplayHomeAsUpEnabled(true);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// On recreation the manager already holds the fragment, so only the reference is looked up
		// and no second copy is added.
		if (savedInstanceState != null) {
			listFragment = (TravelContractListFragment) fragmentManager.findFragmentById(R.id.fragment_container);
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		listFragment = TravelContractListFragment.newInstance();
		transaction.replace(R.id.fragment_container, listFragment);
		transaction.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Forwards the restart to the list fragment; this relies on listFragment having been set
		// in onCreate.
		listFragment.onRestart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_travel_about, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean invoked = true;
		if (item.getItemId() == R.id.ride_about) {
			// Opens the ride notice in WebviewActivity, passing the page address in the web_url
			// extra.
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("web_url", "http://m.app.example/notice/tour_ride.html");
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			returnToCaller();
		} else {
			invoked = super.onOptionsItemSelected(item);
		}
		return invoked;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean invoked;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and handled the same way as the up button.
			returnToCaller();
			invoked = true;
			break;
		default:
			invoked = super.onKeyDown(keyCode, event);
		}
		return invoked;
	}

	private void returnToCaller() {
		// Without the extra the screen simply finishes; with it, the routable string is opened
		// before this screen closes.
		String viewRoutable = getIntent().getStringExtra(
				"back_routable");
		if (viewRoutable != null) {
			ViewRoutable.viewRoutable(this, viewRoutable);
		}
		finish();
	}
}
