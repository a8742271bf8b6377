/*
 * Screen showing the user's contract history, which it hosts as a HistoryContractFragment inside a
 * container layout. It sets the action bar title and shows an up arrow that closes the screen.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.HistoryContractFragment;

public class BusContractHistoryActivity extends NormenexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_layout);
        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.label_text_18);
        bar.setDisplayHomeAsUpEnabled(true);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on first creation. When the screen is recreated, the fragment
        // manager restores the existing fragment, so adding another would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, new HistoryContractFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Tapping the up arrow simply finishes this activity and returns to whatever screen opened
        // it.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
