/*
 * Hosts one fragment at a time in a single container, starting with the fragment class named by
 * the "fragment_intent" extra, or MyProfileFragment when none is given. Event-bus events then swap
 * the fragment: a CompanyEvent of type 2 shows CompanyVerifiedFragment, while other types and
 * MyProfileEvent show CompanyVerifyFragment. Both the Up button and the Back key go through
 * goBack.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.CompanyEvent;
import cn.com.calvelor.www.event.MyProfileEvent;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.CompanyVerifiedFragment;
import cn.com.calvelor.www.fragment.CompanyVerifyFragment;
import cn.com.calvelor.www.fragment.MyProfileFragment;

import com.google.common.eventbus.Subscribe;

public class CompanyVerifyActivity extends NormenexActivity {

    public final static String FRAGMENT_INTENT = "fragment_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_content);
        getEventBus().register(this);


        String fragmentClazzName = getIntent().getStringExtra(FRAGMENT_INTENT);
        // On recreation the fragment manager restores the current fragment itself, so a fragment
        // is added only on a fresh start. The tag is MyProfileFragment's name whichever class is
        // used.
        if (savedInstanceState == null) {
            Fragment fragment = fragmentClazzName == null ? new MyProfileFragment()
                    : Fragment.instantiate(this, fragmentClazzName);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_simple_content, fragment,
                            MyProfileFragment.class.getName()).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed here so that goBack, and any back route it opens, runs instead
        // of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        String backRoutable = getIntent().getStringExtra(
                "back_routable");
        // A "back_routable" extra opens that route before this screen finishes; without it the
        // screen just finishes.
        if (backRoutable != null) {
            ViewRoutable.viewRoutable(this, backRoutable);
        }
        finish();
    }

    @Subscribe
    public void onEvent(CompanyEvent ce) {
        // Type 2 shows the verified page; every other type shows the verification form.
        switch (ce.getType()) {
            case 2:
                Fragment fragmentVerified = new CompanyVerifiedFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_simple_content, fragmentVerified).commit();
                break;
            default:
                Fragment fragment = new CompanyVerifyFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_simple_content, fragment).commit();
                break;

        }

    }

    @Subscribe
    public void onEvent(MyProfileEvent event) {
        Fragment fragment = new CompanyVerifyFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_simple_content, fragment).commit();
    }
}
