/*
 * Hosts the login screens in viewContainer, starting with PasswordLoginFragment. It owns the
 * progress dialog that the fragments and the Weibo flow toggle, and it is the success listener for
 * every login and register request. On success it records the user, stores the refresh token,
 * broadcasts the login locally and leaves for the parent activity named in the starting intent, or
 * the declared parent when none was passed.
 */
package cn.com.calvelor.www.user;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.LoginUtils;
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.models.User;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActionBarActivity implements Response.Listener<JSONObject> {
    private Class parentActivityClass;
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Optional extra; when it is null, both exits fall back to NavUtils and the
        // manifest-declared parent.
        parentActivityClass = (Class) getIntent().getSerializableExtra("ParentActivityClass");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();

        // On recreation the fragment manager restores existing fragments, so the first one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.replace(R.id.viewContainer, new PasswordLoginFragment());
            transaction.commit();
        }
    }

    private void navigateUpToParent() {
        if(parentActivityClass != null) {
            NavUtils.navigateUpTo(this, new Intent(this, parentActivityClass));
        } else {
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            UIUtils.hidInputMethod(this);
            // Up pops a pushed register or code-login fragment first and leaves the activity only
            // from the root form.
            if(getFragmentManager().getBackStackEntryCount() == 0) {
                navigateUpToParent();
            } else {
                getFragmentManager().popBackStackImmediate();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike Up, the back key always leaves the activity, even with fragments on the back
            // stack.
            navigateUpToParent();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same tag as the fragments' requests, so leaving the screen cancels whatever is
        // still pending.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    public void showProgressDialog(boolean show, String title) {
        if(show) {
            if (!progressDialog.isShowing()) progressDialog.show();
            // The title is set after showing and falls back to the please-wait text when it is
            // null.
            progressDialog.setTitle(title == null ? getString(R.string.please_wait) : title);
        } else {
            progressDialog.dismiss();
        }
    }

    public void exitLogin() {
        if(parentActivityClass != null) {
            // When a parent class was passed, this finishes and then starts a fresh instance of
            // that parent.
            UserLoginActivity.this.finish();
            Intent intent = new Intent(this, parentActivityClass);
            startActivity(intent);
        } else {
            NavUtils.navigateUpFromSameTask(UserLoginActivity.this);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();
        // Gson maps the raw response onto User; the same JSON string is stored as the current user
        // below.
        User user = new Gson().fromJson(response.toString(), User.class);
        // Only phone-number logins save the number that PasswordLoginFragment prefills next time.
        if(user.isPhoneNumLogin()) {
            getSharedPreferences("PhoneNumber", Context.MODE_PRIVATE)
                    .edit().putString("PhoneNumber", user.getName()).commit();
        }

        LoginUtils.feedbackToUmeng(this, user);

        App.get().setCurrentUser(response.toString());

        // Store the refresh token
        SharedPreferences preferences = getSharedPreferences("TokenInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the token is stored before the broadcast and the exit.
        editor.putString("refresh_token_field", user.getRefreshToken());
        editor.commit();

        // The local broadcast stays in-process; receivers read the Action extra taken from the
        // user.
        Intent intent = new Intent("ActionLoginSucceed");
        intent.putExtra("Action", user.getAction());
        LocalBroadcastManager
                .getInstance(App.get())
                .sendBroadcast(intent);

        exitLogin();
    }
}
