package cn.com.calvelor.www.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设置: hosts SettingFragment and the pages it opens (reset password, bind phone, about) in
 * R.id.container; Up goes back one page, and from the settings list leaves the screen.
 */
public class SettingActivity extends BaseActionBarActivity {

    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentViewUnderToolbar(container);

        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog(boolean show) {
        if (show) {
            if (!progressDialog.isShowing()) progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }
}
