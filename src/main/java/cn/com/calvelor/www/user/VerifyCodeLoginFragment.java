/*
 * Runs a sign-in screen that uses a phone number and an SMS code. onCreateView binds the views,
 * fills in the stored phone number and routes both button clicks through onClick to
 * onGetVerifyCode or onLogin. onGetVerifyCode checks the number, sends a GET request and starts a
 * countdown that keeps the code button disabled until it ends. onLogin posts the number and the
 * code, and the hosting UserLoginActivity acts as the success listener. Both requests are tagged
 * with the activity's local class name, so onStop can cancel them and stop the countdown.
 */
package cn.com.calvelor.www.user;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeLoginFragment extends Fragment implements View.OnClickListener {
    private MaterialEditText phoneNumberInput;
    private MaterialEditText verifyCodeInput;
    private ButtonFlat verifyCodeButton;
    private ButtonRectangle loginButton;
    private CountDownTool countDownTool;
    /**
     * Drives verifyCodeButton through one countdown: it is disabled at the start, its label shows
     * the count on each tick, and the label and enabled state come back at the end. These
     * callbacks read verifyCodeButton, so they depend on onCreateView having assigned it before
     * countDownTool, which is built there, can fire.
     */
    private CountDownTool.OnCountDownListener countDownListener = new CountDownTool.OnCountDownListener() {
        @Override
        public void onStart() {
            verifyCodeButton.setEnabled(false);
        }

        @Override
        public void onCountDown(int count) {
            verifyCodeButton.setText("剩余" + count + "秒");
        }

        @Override
        public void onEnd() {
            verifyCodeButton.setText("获取验证码");
            verifyCodeButton.setEnabled(true);
        }
    };
    public VerifyCodeLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.title_verify_code_login_text));
        setHasOptionsMenu(true);
        View rootView = View.inflate(getActivity(), R.layout.fragment_verify_code_login, null);
        phoneNumberInput = (MaterialEditText) rootView.findViewById(R.id.loginPhoneNumber);
        verifyCodeInput = (MaterialEditText) rootView.findViewById(R.id.loginVerifyCode);
        verifyCodeButton = (ButtonFlat) rootView.findViewById(R.id.verifyCodeButton);
        loginButton = (ButtonRectangle) rootView.findViewById(R.id.loginButton);
        verifyCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // onStop calls stop on this instance, so onStop assumes onCreateView has already run.
        countDownTool = new CountDownTool(countDownListener);
        // Uses the number saved under the "PhoneNumber" key. If nothing is stored, the default is
        // used and the field stays blank.
        String phoneNumber = getActivity().getSharedPreferences("PhoneNumber", Context.MODE_PRIVATE)
                .getString("PhoneNumber", "");
        phoneNumberInput.setText(phoneNumber);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the home item is handled here; any other item goes to the superclass,
        // whose result is returned.
        boolean success = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStackImmediate();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view whose id matches neither button is ignored.
        switch (v.getId()) {
            case R.id.verifyCodeButton:
                onGetVerifyCode(v);
                break;
            case R.id.loginButton:
                onLogin(v);
                break;
        }
    }

    public void onGetVerifyCode(View v) {
        // Accepts a 1, then one digit from 3 to 8, then nine digits. For example,
        // "13812345678" (11 digits) passes, and "12812345678" fails at the second digit.
        RegexpValidator mobileRegexValidator = new RegexpValidator(getString(R.string.phonenumber_invalid_text), "^[1][3-8]\\d{9}$");
        // When the pattern fails, validateWith shows the error on the field and returns false, so
        // no request is sent and the countdown does not start.
        if (phoneNumberInput.validateWith(mobileRegexValidator)) {
            String phoneNumber = phoneNumberInput.getText().toString();
            // For input 13812345678 the path is "/verify_code/13812345678/sign_in", sent as a GET
            // with no body.
            BaseJsonObjectRequest jsObjRequest = new BaseJsonObjectRequest(Request.Method.GET, "/verify_code/" + phoneNumber + "/sign_in", null, new Response.Listener() {
                private void showVerifyCodeSent(JSONObject response) {
                    Toast.makeText(App.get(), R.string.toast_verify_code_send,
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Object response){
                    showVerifyCodeSent((JSONObject)response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // HttpUtils passes the server status code and the parsed message to this
                    // callback. Codes that are not listed fall to default and show nothing.
                    HttpUtils.onErrorResponse(e, new HttpUtils.OnServerErrorListener() {
                        @Override
                        public void onServerError(int code, ServerErrorMessage message) {
                            switch (code) {
                                case 409: {
                                    Toast.makeText(App.get(), R.string.toast_phonenumber_exist, Toast.LENGTH_LONG).show();
                                    break;
                                }
                                case 419: {
                                    Toast.makeText(App.get(), R.string.toast_get_verify_code_fail, Toast.LENGTH_LONG).show();
                                    break;
                                }
                                case 418: {
                                    Toast.makeText(App.get(), R.string.toast_get_verify_code_times_troppo, Toast.LENGTH_LONG).show();
                                    break;
                                }
                                case 400: {
                                    // Unknown phone number: offer to register instead
                                    if (message.getCode() == 1000 && isAdded()) {
                                        new MaterialDialog.Builder(getActivity()).content(message.getMessage())
                                                .positiveText(R.string.register_button_text)
                                                .negativeText(R.string.disagree)
                                                .callback(new MaterialDialog.ButtonCallback() {
                                                    @Override
                                                    public void onPositive(MaterialDialog dialog) {
                                                        // The replaced fragment is added to the back stack,
                                                        // so Back returns to this screen.
                                                        getFragmentManager().beginTransaction()
                                                                .replace(R.id.viewContainer, new RegisterFragment()).addToBackStack(null).commit();
                                                    }
                                                }).show();
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });

                }
            });

            // The tag is what onStop cancels by. The countdown starts as soon as the request is
            // queued, before any response comes back.
            App.get().getRequestQueue().add(jsObjRequest.setTag(getActivity().getLocalClassName()));
            countDownTool.start();
        }
    }

    public void onLogin(View v) {
        // Both checks run without returning early, so the phone and code fields can show their
        // errors at the same time.
        boolean authenticated = true;
        String phoneNumber = phoneNumberInput.getText().toString();
        RegexpValidator mobileRegexValidator = new RegexpValidator(getString(R.string.phonenumber_invalid_text), "^[1][3-8]\\d{9}$");
        if (!phoneNumberInput.validateWith(mobileRegexValidator)) {
            authenticated = false;
        }
        String verifyCode = verifyCodeInput.getText().toString();
        // Any code that is not exactly 4 characters long, an empty one included, blocks the
        // request.
        if(verifyCode.length() != 4) {
            authenticated = false;
            verifyCodeInput.setError(getString(R.string.verify_code_fail_text));
        }
        if(authenticated) {
            JSONObject loginObj = new JSONObject();
            try {
                loginObj.put("mobile", phoneNumber);
                loginObj.put("verify_code", verifyCode);
            } catch (JSONException e) {
                Log.i("PasswordLogin", e.toString());
                return;
            }
            // The host activity is cast to UserLoginActivity and receives the success response. A
            // host of any other type makes this cast throw ClassCastException.
            BaseJsonObjectRequest jsObjRequest = new BaseJsonObjectRequest(Request.Method.POST, "/auth/access_token/verify_code", loginObj,(UserLoginActivity)getActivity(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // Late errors after detach are dropped. Otherwise the progress dialog is
                    // hidden first, and then a 403 shows the server's own message.
                    if (isAdded()) {
                        ((UserLoginActivity) getActivity()).showProgressDialog(false, null);
                        HttpUtils.onErrorResponse(e, new HttpUtils.OnServerErrorListener() {
                            @Override
                            public void onServerError(int code, ServerErrorMessage message) {
                                switch (code) {
                                    case 403: {
                                        Toast.makeText(App.get(), message.getMessage(), Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                    default:
                                        break;
                                }

                            }
                        });
                    }

                }
            });
            // The progress dialog is shown after the request is queued. The error branch above
            // hides it again.
            App.get().getRequestQueue().add(jsObjRequest.setTag(getActivity().getLocalClassName()));
            ((UserLoginActivity) getActivity()).showProgressDialog(true, null);

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by the same tag drops pending requests from both onGetVerifyCode and onLogin,
        // so their listeners do not run once the screen has stopped. The countdown is stopped as
        // well.
        App.get().getRequestQueue().cancelAll(getActivity().getLocalClassName());
        countDownTool.stop();
    }
}
