/*
 * Hosts a single fragment whose class name comes from the FRAGMENT_INTENT extra, with
 * MyProfileFragment used when none is given. The back key is passed to that fragment, and the home
 * button closes the screen.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.InteractiveDataFragment;
import cn.com.calvelor.www.fragment.MyProfileFragment;

/**
 * 编辑文本页面。
 *
 */
public class EditableTextActivity extends NormenexActivity {

  public static final String FRAGMENT_INTENT = "fragment_intent";
  private Fragment fragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_simple_content);

    String fragmentIntent  = getIntent().getStringExtra(FRAGMENT_INTENT);
    // After recreation, the fragment the manager already restored is reused instead of adding a
    // second one.
    if (savedInstanceState != null) {
      fragment = getSupportFragmentManager().findFragmentById(R.id.activity_simple_content);
    }
    if (fragment == null) {
      if (fragmentIntent == null) {
        fragment = new MyProfileFragment();
      } else {
        fragment = Fragment.instantiate(this, fragmentIntent);
      }
      // The tag is MyProfileFragment's name whichever class was instantiated.
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.activity_simple_content, fragment, MyProfileFragment.class.getName())
          .commit();
    }


    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key is handled, and only when the fragment's onBackEvent returns true. Other
    // keys return false without reaching super. The hosted fragment must be an
    // InteractiveDataFragment, or the cast throws.
    return keyCode == KeyEvent.KEYCODE_BACK && ((InteractiveDataFragment) fragment).onBackEvent();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean flag = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        flag = super.onOptionsItemSelected(item);
        break;
    }
    return flag;
  }
}
