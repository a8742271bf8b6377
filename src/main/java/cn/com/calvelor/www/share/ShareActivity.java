/*
 * Shows the signed-in user's share code and lets them share a promotional message built from
 * server copywriting. onCreate shows the code from preferences when this user already has one
 * cached, otherwise fetches it from /share_code and caches it, and it always fetches the
 * copywriting from /share/copywriting. The share button stays hidden until a copywriting object
 * has been loaded, either from that response or from its cached JSON, so onClick can rely on it.
 * Every request carries this activity's local class name as its tag, and onStop cancels them
 * together.
 */
package cn.com.calvelor.www.share;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.User;
import cn.com.calvelor.www.models.share.CopywritingInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView shareText;
    private ButtonRectangle shareButton;

    //缓存使用
    private SharedPreferences preferences;
    /**
     * Appended to the user id to form the preference key, so each user on the device has a
     * separately cached share code; an id of 42 would give the key 42:share_code.
     */
    private static final String SHARE_CODE_SUFFIX = ":share_code";
    private User currentUser;

    /**
     * Set only by the copywriting response or by the cached fallback, and the share button becomes
     * visible only after one of those assignments.
     */
    private CopywritingInfo copywriting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.main);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        shareButton = (ButtonRectangle)findViewById(R.id.share_button);
        // Hidden at first because onClick dereferences copywriting, which is still null at this
        // point.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this);

        shareText = (TextView) findViewById(R.id.share_text);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        currentUser = App.get().getCurrentUser();

        // With no current user nothing is shown or fetched for the share code, but the copywriting
        // request below still runs.
        if (currentUser != null) {
            String shareCode = preferences.getString(currentUser.getId() + SHARE_CODE_SUFFIX, null);
            if (shareCode != null) {
                shareText.setText(Html.fromHtml(buildShareHtml("您的优惠码 ", shareCode)));
            } else {
                BaseJsonObjectRequest request = createShareCodeRequest();
                // Tagged so onStop can cancel it if the activity stops before the response
                // arrives.
                App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
            }
        }

        BaseJsonObjectRequest copywritingRequest = createCopywritingRequest();
        App.get().getRequestQueue().add(copywritingRequest.setTag(getLocalClassName()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request tagged by this activity, so no callback touches its views after it
        // stops.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                done = super.onOptionsItemSelected(item);
        }

        return done;
    }

    private BaseJsonObjectRequest createShareCodeRequest() {
        return new BaseJsonObjectRequest(Request.Method.GET, "/share_code", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String shareCode = response.getString("share_code");
                    shareText.setText(Html.fromHtml(buildShareHtml("您的优惠码 ", shareCode)));
                    Log.i("share_code",shareCode);
                    // Cached under the per-user key so the next onCreate shows the code without a
                    // network call.
                    preferences.edit().putString(currentUser.getId() + SHARE_CODE_SUFFIX, shareCode).apply();
                } catch (JSONException e) {
                    // A response without share_code leaves the text empty and caches nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HttpUtils.onErrorResponse(error);
            }
        });

    }

    private BaseJsonObjectRequest createCopywritingRequest(){
        return new BaseJsonObjectRequest(Request.Method.GET, "/share/copywriting", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String response = jsonObject.toString();
                Gson gson = new Gson();
                // Gson maps the whole response JSON onto CopywritingInfo, and the raw string is
                // stored below for the offline fallback.
                copywriting = gson.fromJson(response, CopywritingInfo.class);

                SharedPreferences sPreferences = getSharedPreferences("Copywriting", MODE_PRIVATE);
                // commit writes synchronously, so the copy is saved before the button is shown.
                sPreferences.edit().putString("opywriting_info", response).commit();
                shareButton.setVisibility(View.VISIBLE);

                Log.i("Copywriting", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The cached copy is used only when HttpUtils reports a server error. If nothing
                // was cached, the button stays hidden.
                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statusCode, ServerErrorMessage responseBody) {
                        SharedPreferences sPreferences = getSharedPreferences("Copywriting", MODE_PRIVATE);
                        String copywritingString = sPreferences.getString("opywriting_info", null);
                        if(copywritingString != null) {
                            Gson gson = new Gson();
                            copywriting = gson.fromJson(copywritingString, CopywritingInfo.class);
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Wraps dynamicText in a colored font tag for Html.fromHtml; for example ("Code ", "AB12")
     * yields <html><body>Code <font color='#80cbc4'>AB12</font></body></html>.
     */
    private String buildShareHtml(String staticText, String dynamicText) {
        String result = "<html><body>";
        result += staticText;
        // Highlight the dynamic text.
        result += "<font color='#80cbc4'>" + dynamicText + "</font>";
        result += "</body></html>";
        return result;
    }

    @Override
    public void onClick(View v) {
        // A new ShareTool is built on each click from the loaded copywriting, and its platform
        // flags keep their defaults.
        ShareTool shareTool = new ShareTool(this);
        shareTool.setTitle(copywriting.getTitle());
        shareTool.setDescription(copywriting.getDescription());
        shareTool.setImgUrl(copywriting.getImageUrl());
        shareTool.setLink(copywriting.getLink());
        shareTool.shareTo();
    }

}
