/*
 * Hosts the ticket-subscription flow in one container, starting with SubscribeTicketEntryFragment,
 * which receives the launch extras. Other fragments are swapped in through changeFragment.
 * currentFragment tracks which fragment is shown, so the back key and the up button can call
 * unLockSubscribeOrder before closing when the entry fragment is showing.
 */
package cn.com.calvelor.www.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.SubscribeTicketEntryFragment;

public class SubscribeTicketActivity extends NormenexActivity {

    private Fragment currentFragment;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_ticket);
        // After recreation the fragment manager restores the fragment itself, so only the
        // reference is recovered and nothing new is added.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.subsribe_ticket_container);
            return;
        }
        currentFragment = new SubscribeTicketEntryFragment();
        currentFragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.subsribe_ticket_container, currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean invoked = true;
        switch (keyCode) {
            // The back key always closes the activity rather than stepping back between fragments,
            // and the event is consumed.
            case KeyEvent.KEYCODE_BACK:
                if (currentFragment != null
                        && currentFragment instanceof SubscribeTicketEntryFragment) {
                    ((SubscribeTicketEntryFragment) currentFragment)
                            .unLockSubscribeOrder();
                }
                finish();
                break;
            default:
                invoked = super.onKeyDown(keyCode, event);
        }
        return invoked;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (currentFragment != null
                    && currentFragment instanceof SubscribeTicketEntryFragment) {
                ((SubscribeTicketEntryFragment) currentFragment)
                        .unLockSubscribeOrder();
            }
            finish();
        }
        // super still runs after finish for the home item, and its result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The replacement is not added to the back stack, and onKeyDown finishes anyway, so back
     * always leaves the whole flow.
     */
    public void changeFragment(Fragment fragment) {
        this.currentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.subsribe_ticket_container, fragment);
        transaction.commit();
    }
}
