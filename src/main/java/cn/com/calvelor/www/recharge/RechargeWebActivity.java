/*
 * Shows the recharge agreement page in a WebFragment under a toolbar whose up button closes the
 * activity.
 */
package cn.com.calvelor.www.recharge;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.setting.WebFragment;

public class RechargeWebActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_web);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle args = new Bundle();
        // The page address goes to WebFragment as its url argument.
        args.putString("url", "http://m.recharge.example/payment_aggreement.html");

        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(args);

        // On recreation the framework restores the existing WebFragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.webContainer, webFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
