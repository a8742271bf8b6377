/*
 * Logs in through Sina Weibo by chaining three asynchronous steps: OAuth authorization through the
 * Umeng social service, a platform-info call that yields the access token, and a POST of the
 * token, expiry and uid to the server's Weibo token endpoint. The uid and expires_in from the
 * first step are kept in fields until the second step's callback builds the request body. The
 * hosting UserLoginActivity shows progress across the steps, each failure path hides it, and a
 * successful server reply goes to the activity's onResponse.
 */
package cn.com.calvelor.www.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaweiboLogin {
    private UMSocialService socialService;
    /**
     * Written by the authorization callback and read by the later data callback; the values are
     * meaningful only after authorization has completed with a uid.
     */
    private String uid, expiresIn, accessToken;
    private Activity activity;
    /**
     * Construction starts authorization at once. Every callback casts the activity to
     * UserLoginActivity, so it must be one.
     */
    public SinaweiboLogin(Activity context) {
        this.activity = context;
        socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        socialService.doOauthVerify(context, SHARE_MEDIA.SINA,
                createAuthListener());
    }

    private SocializeListeners.UMAuthListener createAuthListener() {
        return new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                ((UserLoginActivity)activity).showProgressDialog(false, null);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ((UserLoginActivity)activity).showProgressDialog(false, null);
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ((UserLoginActivity)activity).showProgressDialog(true,
                        activity.getString(R.string.toast_sina_auth));
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                // A null bundle or an empty uid counts as failed authorization: the dialog is
                // hidden and a failure toast is shown.
                uid = bundle != null ? bundle.getString("uid") : null;

                if(bundle != null && !TextUtils.isEmpty(uid)) {
                    expiresIn = bundle.getString("expires_in");
                    // The dialog stays visible from authorization into this call; the data
                    // listener then updates or closes it.
                    socialService.getPlatformInfo(activity, SHARE_MEDIA.SINA, createDataListener());
                } else {
                    ((UserLoginActivity)activity).showProgressDialog(false, null);
                    Toast.makeText(activity, activity.getString(R.string.toast_sina_auth_fail), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private SocializeListeners.UMDataListener createDataListener() {
        return new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> map) {
                // Anything other than status 200 with a map, such as a 500 or a null map, ends the
                // flow with the failure toast.
                if(status == 200 && map != null) {
                    ((UserLoginActivity)activity).showProgressDialog(true,
                            activity.getString(R.string.toast_sina_login));
                    // The token comes from the platform-info map, not from the authorization
                    // bundle.
                    accessToken = (String) map.get("access_token");
                    JSONObject JsonData = new JSONObject();
                    try {
                        JsonData.put("access_token", accessToken);
                        JsonData.put("expires_in", expiresIn);
                        JsonData.put("uid", uid);
                    } catch (JSONException e) {
                        ((UserLoginActivity)activity).showProgressDialog(false, null);
                        Toast.makeText(activity, activity.getString(R.string.toast_sina_login_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String url = "/auth/access_token/weibo";
                    BaseJsonObjectRequest request =
                            new BaseJsonObjectRequest(Request.Method.POST, url, JsonData,
                                    (UserLoginActivity) activity, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ((UserLoginActivity)activity).showProgressDialog(false, null);
                                    HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                                        @Override
                                        public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                                            // Only 400 shows the server's message; other errors
                                            // just close the dialog.
                                            switch (statusCode) {
                                                case 400:
                                                    Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                    // Tagged with the activity's class name, so the activity's onStop cancels it
                    // if the user leaves.
                    App.get().getRequestQueue().add(request.setTag(activity.getLocalClassName()));
                } else {
                    ((UserLoginActivity)activity).showProgressDialog(false, null);
                    Toast.makeText(activity, activity.getString(R.string.toast_sina_login_fail), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
