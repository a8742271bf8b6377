/*
 * Hosts a single fragment in a plain content layout. The fragment class comes from the
 * fragment_intent extra, or is MyProfileFragment when the extra is absent, and it receives all the
 * intent extras as its arguments. The finish_when_no_intent extra overrides the inherited
 * finishWhenTokenInvalidate flag. Both the up button and the hardware back key go through
 * returnBack, which first opens the route named by a back_routable extra, if there is one, and
 * then finishes the activity.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.MyProfileFragment;
import cn.com.calvelor.www.model.ContractMulti;

public class MyProfileCategoryActivity extends NormenexActivity {

    public static final String FINISH_WHEN_NO_ACCESS_INTENT = "finish_when_no_intent";
    public static final String FRAGMENT_INTENT = "fragment_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_content);

        String fragmentIntent = getIntent().getStringExtra(FRAGMENT_INTENT);
        // The field's current value is the default, so an intent without this extra leaves the
        // inherited setting unchanged.
        finishWhenTokenInvalidate = getIntent().getBooleanExtra(
                FINISH_WHEN_NO_ACCESS_INTENT, finishWhenTokenInvalidate);

        Fragment fragment;
        if (fragmentIntent == null) {
            fragment = new MyProfileFragment();
        } else {
            // Fragment.instantiate creates the class by reflection, so the extra must hold a fully
            // qualified fragment class name with a public no-argument constructor.
            fragment = Fragment.instantiate(this, fragmentIntent);
        }
        ContractMulti contract = (ContractMulti) getIntent().getSerializableExtra("ContractMulti");

        fragment.setArguments(getIntent().getExtras());
        // On re-creation the fragment manager restores the earlier fragment itself, so the new
        // fragment is attached only on first creation; replacing the restored one would discard
        // its state.
        if (savedInstanceState == null) {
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
                returnBack();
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
        boolean ret;
        // The back key is always consumed here, so default back handling never runs and returnBack
        // alone decides where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void returnBack() {
        String backRoutable = getIntent().getStringExtra("back_routable");
        // Without a back_routable extra the activity just finishes and the user returns to
        // whatever screen is below it.
        if (backRoutable != null) {
            ViewRoutable.viewRoutable(this, backRoutable);
        }
        MyProfileCategoryActivity.this.finish();
    }
}
