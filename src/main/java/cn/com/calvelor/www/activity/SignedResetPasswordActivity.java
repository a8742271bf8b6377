/*
 * Hosts MyProfilePasswordFragment so a signed-in user can change the password, and closes itself
 * when an AccountEvent reports completion. It registers with the event bus in onCreate so onEvent
 * receives those events, and it hides the soft keyboard when it is finishing.
 */
package cn.com.calvelor.www.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.fragment.MyProfilePasswordFragment;

import com.google.common.eventbus.Subscribe;

public class SignedResetPasswordActivity extends NormenexActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_content);

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it under its class-name tag.
        if (savedInstanceState == null) {
            MyProfilePasswordFragment signedPasswordResetFragment = new MyProfilePasswordFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_simple_content,
                    signedPasswordResetFragment, MyProfilePasswordFragment.class.getName()).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getEventBus().register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ret = true;
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    @Override
    protected void onPause() {
        // Runs only when the screen is leaving for good: the keyboard is hidden and focus cleared
        // before super.onPause, so the keyboard does not stay open over the next screen.
        if(this.isFinishing()){
            InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View view=getCurrentFocus();
            if(view!=null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        }
        super.onPause();
    }

    @Subscribe
    public void onEvent(AccountEvent event){
        // A switch on a null enum would throw a NullPointerException, so events without a status
        // are ignored; statuses other than complete do nothing.
        if(event.getAccountStatus()!=null) {
            switch (event.getAccountStatus()) {
                case complete:
                    finish();
                    break;
            }
        }
    }
}
