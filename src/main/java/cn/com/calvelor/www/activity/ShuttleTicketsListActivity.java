/*
 * Hosts ShuttleTicketListFragment as the ticket list screen and reacts to account events: a
 * completed account step refreshes or creates the list, and a cancelled one closes the screen.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.fragment.ShuttleTicketListFragment;

import com.google.common.eventbus.Subscribe;

public class ShuttleTicketsListActivity extends NormenexActivity {

    private ShuttleTicketListFragment ticketListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shuttle_tickets_list);
        finishWhenTokenInvalidate=false;

        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("车票");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up; adding a new one would put a second list in the container.
        if(savedInstanceState!=null){
            ticketListFragment=(ShuttleTicketListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        ticketListFragment=new ShuttleTicketListFragment();
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.fragment_container,ticketListFragment);
        ft.commit();
    }

    @Subscribe
    public void onEvent(AccountEvent event){
        switch(event.getAccountStatus()){
            case complete:
                // An attached fragment is refreshed and a missing one is created and added; one
                // that exists but is not added is left alone.
                if(ticketListFragment!=null&& ticketListFragment.isAdded()){
                    ticketListFragment.refreshData();
                }else if(ticketListFragment==null){
                    ticketListFragment=new ShuttleTicketListFragment();
                    FragmentManager fm=getSupportFragmentManager();
                    FragmentTransaction ft=fm.beginTransaction();
                    ft.replace(R.id.fragment_container,ticketListFragment);
                    ft.commit();
                }
                break;
            // Cancelling the account step closes the screen.
            case cancel:finish();break;
        }
    }
}
