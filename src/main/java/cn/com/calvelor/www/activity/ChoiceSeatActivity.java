/*
 * Hosts a ChoiceSeatFragment in fragment_container and calls the fragment's unLoackSeat before the
 * screen closes, whether the user leaves by the action bar home button or by the back key.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.ChoiceSeatFragment;

public class ChoiceSeatActivity extends NormenexActivity {

    private ChoiceSeatFragment choiceSeatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_seat);
        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up here; adding another one would place a second fragment in the container.
        if (savedInstanceState != null) {
            choiceSeatFragment = (ChoiceSeatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        choiceSeatFragment = new ChoiceSeatFragment();
        // The fragment receives the activity's intent extras as its arguments.
        choiceSeatFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.fragment_container, choiceSeatFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            choiceSeatFragment.unLoackSeat();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The back key is consumed here, so the default back handling never runs; the
            // unLoackSeat call and finish take its place.
            case KeyEvent.KEYCODE_BACK:
                choiceSeatFragment.unLoackSeat();
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }
}
