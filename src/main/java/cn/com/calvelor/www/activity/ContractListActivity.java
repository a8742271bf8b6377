/*
 * Shows two tabs in the action bar through SwitchButtonController: index 0 is BusContractFragment
 * and index 1 is ShuttleTicketListFragment, with tab 1 opened first when the "Index" extra is 1.
 * The Up button, the Back key and back presses all go through exitPage, which opens the
 * "back_routable" route if given, otherwise MainActivity, and then finishes. A UserConflictEvent
 * closes the screen, and the menu item opens BusContractHistoryActivity.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.UserConflictEvent;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.BusContractFragment;
import cn.com.calvelor.www.fragment.ShuttleTicketListFragment;
import cn.com.calvelor.www.ui.SwitchButtonController;

import com.google.common.eventbus.Subscribe;

public class ContractListActivity extends NormenexActivity {

    /**
     * Non-null once openMainPage has started MainActivity, so repeated exits start it only once;
     * onResume clears it.
     */
    private Intent mainIntent;

    private SwitchButtonController switchController;
    private SwitchButtonController.OnSwitchListener switchListener = new SwitchButtonController.OnSwitchListener() {
        @Override
        public void onSwitched(View titleView, int index) {

        }
    };

    private ShuttleTicketListFragment shuttleTicketFragment;
    private BusContractFragment busContractFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishWhenTokenInvalidate = false;

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
            // These titles are shown in this order, matching the fragment indices 0 and 1
            // registered below.
            String[] titles = {"班车", "快捷巴士"};
            switchController = new SwitchButtonController(this, titles);
            switchController.setOnSwitchListener(switchListener);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(switchController.getTitleView());
        }


        setContentView(switchController.getContentView());

        shuttleTicketFragment = new ShuttleTicketListFragment();
        busContractFragment = new BusContractFragment();

        // Each index must match its title's position in the titles array above.
        switchController.addFramgnet(busContractFragment, 0);
        switchController.addFramgnet(shuttleTicketFragment, 1);


        int index = getIntent().getIntExtra("Index", 0);

        // Only index 1 switches tabs; any other value leaves the controller on its initial view.
        if (index == 1) {
            switchController.showViewWhithIndex(index);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard on return lets a later exit open MainActivity again.
        mainIntent = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Subscribe
    public void onEvent(UserConflictEvent event) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                exitPage();
                return true;
            case R.id.show_tickets: {
                Intent intent = new Intent(this, BusContractHistoryActivity.class);
                startActivity(intent);
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        // The history item falls through to here and is reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // exitPage already finishes the activity before the superclass handles the back press.
        exitPage();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed so exitPage runs, rather than the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        String backRoutable = getIntent().getStringExtra(
                "back_routable");
        // With no back route, the main page is opened with intent_action 1 instead.
        if (backRoutable != null) {
            ViewRoutable.viewRoutable(this, backRoutable);
        } else {
            openMainPage();
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_show_tickets, menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void openMainPage() {
        // Skips starting MainActivity when this screen instance has already started it since its
        // last onResume.
        if (mainIntent == null) {
            mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("intent_action", 1);
            startActivity(mainIntent);
        }
    }
}
