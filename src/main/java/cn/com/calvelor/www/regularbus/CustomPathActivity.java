/*
 * Hosts CustomPathFragment and owns the CustomPath it edits: the fragment reads and changes the
 * same object through getCustomPath. Each onStart fetches the saved path from
 * "/bus_condition_path" until one load has succeeded. It disables the fragment's inputs before the
 * fetch and re-enables them with the result. The save menu item POSTs the path's JSON and returns
 * to the parent screen on success. Load and save share one error handler, and onStop cancels any
 * request still pending under this activity's tag.
 */
package cn.com.calvelor.www.regularbus;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.regularbus.CustomPath;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.json.JSONObject;

/**
 * Acts as the error listener for both the load and the save requests.
 */
public class CustomPathActivity extends BaseActionBarActivity implements Response.ErrorListener {

    private MaterialDialog progressDialog;
    private ProgressBarCircularIndeterminate progressBar;

    private CustomPathFragment pathFragment;

    /**
     * Stays false after a failed or cancelled load, so the next onStart tries again.
     */
    private boolean pathLoaded;

    public interface OnLoadCustomPathListener {

        public void onLoadStart();

        public void onLoadEnd(CustomPath customPath);
    }

    /**
     * Starts from a default path so the fragment and the menu have something to read before the
     * server responds.
     */
    private CustomPath customPath = CustomPath.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_path);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();



        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress);
        // Shown for the first load and hidden by either callback; the save request uses
        // progressDialog instead.
        progressBar.setVisibility(View.VISIBLE);

        // After recreation the FragmentManager restores the fragment itself, so it is only looked
        // up; adding a new one would stack a second copy.
        if (savedInstanceState != null) {
            pathFragment = (CustomPathFragment) getFragmentManager().findFragmentById(R.id.container);
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        pathFragment = new CustomPathFragment();
        transaction.replace(R.id.container, pathFragment);
        transaction.commit();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Disables the inputs and loads the saved path on each start until a load has completed.
        if (!pathLoaded) {
            // Relies on the fragment's views already existing, since onLoadStart disables its edit
            // texts.
            pathFragment.onLoadStart();

            BaseJsonObjectRequest loadPathRequest = new BaseJsonObjectRequest(Request.Method.GET, "/bus_condition_path", null, createLoadListener(), this);
            App.get().getRequestQueue().add(loadPathRequest.setTag(getLocalClassName()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_custom_path, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the save action is the first menu item; invalidateOptionsMenu after a load
        // re-evaluates whether the path can be saved.
        menu.getItem(0).setEnabled(customPath.canBeSave());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                FragmentManager fragmentManager = getFragmentManager();

                // A back-stack entry exists while a map location fragment opened from
                // CustomPathFragment is showing, so Up returns to the form first.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                return true;
            case R.id.action_save:

                // Sends the current in-memory path, including any edits the fragment made directly
                // on the shared object.
                BaseJsonObjectRequest savePathRequest = new BaseJsonObjectRequest(Request.Method.POST, "/bus_condition_path", customPath.toJsonObject(), createSaveListener(), this);
                progressDialog.show();
                App.get().getRequestQueue().add(savePathRequest.setTag(getLocalClassName()));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Response.Listener<JSONObject> createSaveListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Toast.makeText(App.get(), R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                NavUtils.navigateUpFromSameTask(CustomPathActivity.this);
            }
        };
    }

    private Response.Listener<JSONObject> createLoadListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(getLocalClassName(), response.toString());
                progressBar.setVisibility(View.GONE);
                // The loaded path replaces the default, and the fragment is redrawn from the new
                // object.
                customPath = CustomPath.fromJson(response.toString());
                pathLoaded = true;
                pathFragment.onLoadEnd(customPath);
                invalidateOptionsMenu();
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels both load and save requests by tag, so no callback touches views after the
        // activity stops.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        progressBar.setVisibility(View.GONE);
        // Re-enables the inputs with whatever path is held, which is the default if no load has
        // succeeded.
        pathFragment.onLoadEnd(customPath);

        HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
            @Override
            public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                if (statusCode == 400) {
                    Toast.makeText(CustomPathActivity.this, errorMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public CustomPath getCustomPath() {
        return customPath;
    }
}
