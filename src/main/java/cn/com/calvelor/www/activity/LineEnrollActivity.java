/*
 * Shows one LineEnrollFragment inside R.id.fragment_container, with a search menu action that
 * opens SearchVoteActivity. The up arrow and the hardware back key both go through goBack. goBack
 * reads an optional "back_routable" string extra from the launching intent, passes it to
 * ViewRoutable when it is present, and then finishes the activity, so the caller decides where the
 * user lands after leaving.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.LineEnrollFragment;

public class LineEnrollActivity extends NormenexActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_payment);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.main_vote);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This runs on the first onCreate only; a recreation keeps the restored fragment. Using
            // replace keeps a single fragment in the container rather than stacking another one on top.
            transaction.replace(R.id.fragment_container, new LineEnrollFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);
        // The search item is inflated either way, but Android shows the menu only if true is
        // returned, so whether it appears depends on the superclass result.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Search and up are consumed here and result stays true; any other item goes to the
        // superclass.
        switch (item.getItemId()){
            case R.id.search:
                startActivity(new Intent(this, SearchVoteActivity.class));
                break;
            case android.R.id.home:
                goBack();
                break;
            default:
                result =  super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode){
            // Returning true consumes the key, so the default back handling does not also run;
            // goBack finishes the activity itself.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                result =  super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * The routable is started before finish(), with this activity as the context; with no extra
     * the activity simply closes.
     */
    private void goBack(){
        String backRoutable = getIntent().getStringExtra("back_routable");
        if (backRoutable != null) {
            ViewRoutable.viewRoutable(LineEnrollActivity.this, backRoutable);
        }
        finish();
    }
}
