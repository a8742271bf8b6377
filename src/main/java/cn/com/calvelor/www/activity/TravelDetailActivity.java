/*
 * Hosts one fragment chosen by class name from the fragment_intent extra, defaulting to
 * MyProfileFragment, and hands it all the launch extras. It registers on the activity's event bus
 * so that a TravelPayEvent closes the screen. The up button also finishes.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.TravelPayEvent;
import cn.com.calvelor.www.fragment.MyProfileFragment;

import com.google.common.eventbus.Subscribe;

public class TravelDetailActivity extends NormenexActivity {
    public static final String FRAGMENT_INTENT = "fragment_intent";
    public static final String FINISH_WHEN_NO_ACCESS_INTENT = "finish_when_no_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_content);
        getEventBus().register(this);
        String fragmentIntent = getIntent().getStringExtra(FRAGMENT_INTENT);
        // Keeps the inherited finishWhenTokenInvalidate value when the extra is absent.
        this.finishWhenTokenInvalidate = getIntent().getBooleanExtra(
                FINISH_WHEN_NO_ACCESS_INTENT, finishWhenTokenInvalidate);
        Fragment fragment;
        if (fragmentIntent == null) {
            fragment = new MyProfileFragment();
        } else {
            // The extra must hold a fully qualified Fragment subclass name for instantiate to
            // build it.
            fragment = Fragment.instantiate(this, fragmentIntent);
        }
        fragment.setArguments(getIntent().getExtras());
        FragmentManager manager = getSupportFragmentManager();
        String tag = fragment.getClass().getName();
        // A fragment is built on every create but only added on a fresh start; after recreation
        // the manager restores the earlier one, tagged with its class name.
        if (savedInstanceState == null) {
            manager.beginTransaction()
                    .replace(R.id.activity_simple_content, fragment, tag)
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean invoked = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                invoked = super.onOptionsItemSelected(item);
                break;
        }
        return invoked;
    }

    /**
     * Marked for Guava's EventBus; any TravelPayEvent posted on the bus this activity registered
     * with closes it.
     */
    @Subscribe
    public void onEvent(TravelPayEvent event) {
        finish();
    }
}
