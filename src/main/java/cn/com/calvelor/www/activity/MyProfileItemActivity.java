/*
 * Hosts a single fragment in the same way as the category screen. The fragment class is taken from
 * the fragment_intent extra, or is MyProfileFragment, and it receives the intent extras;
 * finish_when_no_intent overrides finishWhenTokenInvalidate. The up button simply finishes, and
 * the back key keeps the inherited handling.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.MyProfileFragment;

public class MyProfileItemActivity extends NormenexActivity {

    public static final String FINISH_WHEN_NO_ACCESS_INTENT = "finish_when_no_intent";
    public static final String FRAGMENT_INTENT = "fragment_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_content);

        String fragmentIntent = getIntent().getStringExtra(FRAGMENT_INTENT);
        finishWhenTokenInvalidate = getIntent().getBooleanExtra(
                FINISH_WHEN_NO_ACCESS_INTENT, finishWhenTokenInvalidate);

        Fragment fragment;
        if (fragmentIntent == null) {
            fragment = new MyProfileFragment();
        } else {
            fragment = Fragment.instantiate(this, fragmentIntent);
        }

        fragment.setArguments(getIntent().getExtras());
        // The fragment is only added on first creation, because after re-creation the fragment
        // manager restores it.
        if (savedInstanceState == null) {
            // The tag is MyProfileFragment's class name even when another class was instantiated,
            // so any lookup by tag must use that name.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_simple_content, fragment, MyProfileFragment.class.getName())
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
                // Unlike the category screen, no back route is opened; the activity just closes.
                MyProfileItemActivity.this.finish();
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
}
