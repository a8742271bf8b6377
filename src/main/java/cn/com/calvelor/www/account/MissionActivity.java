package cn.com.calvelor.www.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;

/**
 * 赚取跑腿币: the mission list of the wallet (AccountFragment of type mission), where mission codes
 * are exchanged too. Opened for a result, so the mileage page reloads on return.
 */
public class MissionActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentViewUnderToolbar(container);

		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString(AccountFragment.PARAM_ACCOUNT_TYPE, AccountBrain.AccountType.mission.toString());
			AccountFragment fragment = new AccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
