/*
 * Shows UserSignMainFragment with the action bar hidden, and closes with RESULT_OK once an
 * AccountEvent with status complete is posted on the event bus. Home simply finishes, and every
 * other status is ignored.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.fragment.UserSignMainFragment;

import com.google.common.eventbus.Subscribe;

public class UserSignWelcomeActivity extends NormenexActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_content);

        UserSignMainFragment frag = new UserSignMainFragment();
        // Not added to the back stack, unlike in UserSignActivity, so back leaves the activity
        // directly.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content, frag, UserSignMainFragment.class.getName()).commit();
        ActionBar actionBar = getSupportActionBar();
        // Up is enabled but the bar is hidden right after, so the home item is not visible while
        // the bar stays hidden.
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.hide();
        }

        getEventBus().register(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Subscribe
    public void onEvent(AccountEvent event) {
        final Intent intent = new Intent();

        switch (event.getAccountStatus()) {
            case complete:
                // The intent carries no extras; the caller only receives RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
