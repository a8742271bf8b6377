package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.InteractiveDataFragment;
import cn.com.calvelor.www.fragment.MyProfileFragment;

/**
 * Fragment host for the profile, wallet, shuttle, travel and contract pages. The fragment is
 * named by class in "fragment_intent" (MyProfileFragment when absent) and gets every extra of the
 * intent as its arguments. Back and Up are offered to the fragment first through onBackEvent;
 * when it does not take them the activity behaves as usual.
 */
public class MyProfileActivity extends NormenexActivity {

    public static final String FINISH_WHEN_NO_ACCESS_INTENT = "finish_when_no_intent";
    public static final String FRAGMENT_INTENT = "fragment_intent";

    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_content);

        String fragmentIntent = getIntent().getStringExtra(FRAGMENT_INTENT);
        // Without the extra the value already held by the superclass field is kept.
        finishWhenTokenInvalidate = getIntent().getBooleanExtra(
                FINISH_WHEN_NO_ACCESS_INTENT, finishWhenTokenInvalidate);

        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.activity_simple_content);
        }

        if (fragment == null) {
            if (fragmentIntent == null) {
                fragment = new MyProfileFragment();
            } else {
                fragment = Fragment.instantiate(this, fragmentIntent);
            }

            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_simple_content, fragment, fragment.getClass().getName())
                    .commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (!fragmentHandlesBack()) {
                    MyProfileActivity.this.finish();
                }
                ret = true;
                break;
            }
            default: {
                ret = super.onOptionsItemSelected(item);
                break;
            }
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentHandlesBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean fragmentHandlesBack() {
        return fragment instanceof InteractiveDataFragment
                && fragment.isAdded()
                && ((InteractiveDataFragment) fragment).onBackEvent();
    }
}
