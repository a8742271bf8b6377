/*
 * Runs the sign-up form: the user asks for an SMS verify code for a phone number, then submits the
 * phone number, code, nickname and a confirmed password. Asking for a code starts a CountDownTool.
 * Its listener disables the code button and shows the seconds left, then re-enables the button
 * when the count ends, when the server reports an error, or when the fragment stops. The
 * registration POST uses UserLoginActivity as its success listener, so a successful sign-up is
 * handled like a login, while server errors are mapped onto the matching fields here.
 */
package cn.com.calvelor.www.user;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    private MaterialEditText phoneNumberEdit;
    private MaterialEditText verifyCodeEdit;
    private MaterialEditText nicknameEdit;
    private MaterialEditText passwordEdit;
    private MaterialEditText confirmPasswordEdit;
    private ButtonFlat       verifyCodeButton;
    private ButtonRectangle  registerButton;

    /**
     * Created in onCreateView, so onClick and onStop depend on the view having been built first.
     */
    private CountDownTool countDownTool;
    /**
     * Drives the code button's state: disabled at start, labelled with the remaining seconds on
     * each tick, and restored to its original label and enabled at the end.
     */
    private CountDownTool.OnCountDownListener countDownListener = new CountDownTool.OnCountDownListener() {

        @Override
        public void onStart() {
            verifyCodeButton.setEnabled(false);
        }

        @Override
        public void onCountDown(int seconds) {
            verifyCodeButton.setText("剩余"+seconds+"秒");
        }

        @Override
        public void onEnd() {
            verifyCodeButton.setText("获取验证码");
            verifyCodeButton.setEnabled(true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.title_registe_text));
        View view = View.inflate(this.getActivity(),R.layout.fragment_register,null);
        phoneNumberEdit        = (MaterialEditText) view.findViewById(R.id.registerPhoneNumber);
        verifyCodeEdit         = (MaterialEditText) view.findViewById(R.id.registerVerifyCode);
        nicknameEdit           = (MaterialEditText) view.findViewById(R.id.registerNickname);
        passwordEdit           = (MaterialEditText) view.findViewById(R.id.registerPassword);
        confirmPasswordEdit    = (MaterialEditText) view.findViewById(R.id.registerConfirmPassword);
        verifyCodeButton       = (ButtonFlat      ) view.findViewById(R.id.verifyCodeButton);
        registerButton         = (ButtonRectangle ) view.findViewById(R.id.registerButton);

        verifyCodeButton.setOnClickListener(this);
        registerButton  .setOnClickListener(this);


        // Built after verifyCodeButton is assigned, because the listener touches that button; each
        // new view gets a new tool.
        countDownTool = new CountDownTool(countDownListener);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyCodeButton:
                onGetVerifyCode(v);
                break;
            case R.id.registerButton:
                onRegister(v);
                break;
        }
    }

    /**
     * Checks only the phone number, then GETs a sign-up code and starts the countdown right after
     * queuing, without waiting for the reply, so the button stays disabled while the request is in
     * flight.
     */
    public void onGetVerifyCode(View view) {
        // Same pattern as the login form; for example, "12812345678" fails because its second
        // digit, 2, is outside 3 to 8.
        RegexpValidator validator =
                new RegexpValidator(getString(R.string.phonenumber_invalid_text),
                        "^[1][3-8]\\d{9}$");
        boolean numberValidPass = phoneNumberEdit.validateWith(validator);
        if(!numberValidPass) {
            return;
        }

        String phoneNumber = phoneNumberEdit.getText().toString();
        // The number goes straight into the path; the check above has already limited it to 11
        // digits.
        String url = "/verify_code/"+phoneNumber+"/sign_up";
        BaseJsonObjectRequest request =
                new BaseJsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                showVerifyCodeSent(response);
                            }

                            // The toast does not read the response body; any successful reply
                            // counts as the code having been sent.
                            public void showVerifyCodeSent(JSONObject response) {
                                Toast.makeText(App.get(), R.string.toast_verify_code_send, Toast.LENGTH_LONG).show();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                            @Override
                            public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                                // Stopping the countdown fires onEnd, so any server error
                                // re-enables the button at once and lets the user try again.
                                countDownTool.stop();
                                // 409 sets the phone-exists message on the phone field, 418 shows
                                // a toast, and 419 marks the code field; other statuses only stop
                                // the countdown.
                                switch (statusCode) {
                                    case 409:
                                        phoneNumberEdit.setError(getString(R.string.toast_phonenumber_exist));
                                        break;
                                    case 418:
                                        Toast.makeText(App.get(), R.string.toast_get_verify_code_times_troppo, Toast.LENGTH_LONG).show();
                                        break;
                                    case 419:
                                        verifyCodeEdit.setError(getString(R.string.toast_get_verify_code_fail));
                                        break;
                                }
                            }
                        });
                    }
                });
        App.get().getRequestQueue().add(request.setTag(getActivity().getLocalClassName()));
        // A second start while the count is running is ignored, though the disabled button already
        // blocks repeat taps.
        countDownTool.start();
    }

    /**
     * Each field is checked on its own before the combined test, so one tap flags every invalid
     * field at once.
     */
    public void onRegister(View view) {
        boolean numberValidPass, verifyCodeValidPass, nicknameValidPass, passwordValidPass, confirmPwdValidPass;
        RegexpValidator validator =
                new RegexpValidator(getString(R.string.phonenumber_invalid_text),
                        "^[1][3-8]\\d{9}$");

        // Get all data
        String  phoneNumber = phoneNumberEdit.getText().toString();
        {
            numberValidPass = phoneNumberEdit.validateWith(validator);
        }
        String  verifyCode  = verifyCodeEdit.getText().toString();
        {
            // The code must be exactly 4 characters; "123" and "12345" both set the error.
            verifyCodeValidPass = verifyCode.length() == 4 ?
                    true : false;
            if(!verifyCodeValidPass) verifyCodeEdit.setError(getString(R.string.verify_code_fail_text));
        }
        String  nickname    = nicknameEdit.getText().toString();
        {
            // The nickname must be 1 to 16 characters long.
            nicknameValidPass = !nickname.isEmpty() && nickname.length() <= 16;
            if(!nicknameValidPass) nicknameEdit.setError(getString(R.string.nickname_fail_text));
        }

        String  password     = passwordEdit.getText().toString();
        {
            // The password must be 6 to 16 characters, the same range as the login form.
            passwordValidPass = password.length() >= 6 && password.length() <= 16;
            if(!passwordValidPass) passwordEdit.setError(getString(R.string.password_fail_text));
        }

        {
            String confirmPassword = confirmPasswordEdit.getText().toString();
            // The confirmation is compared even when the password failed its own check, so both
            // errors can show together.
            confirmPwdValidPass = confirmPassword.equals(password);
            if(!confirmPwdValidPass) confirmPasswordEdit.setError(getString(R.string.confirm_password_fail_text));
        }

        boolean dataValidPass = numberValidPass &&
                verifyCodeValidPass &&
                nicknameValidPass &&
                passwordValidPass &&
                confirmPwdValidPass;

        if(!dataValidPass) {
            return;
        }

        JSONObject bodyJson = new JSONObject();
        try {
            // SET BODY JSON
            bodyJson.put("registerName", phoneNumber);
            bodyJson.put("identifyingCode", verifyCode);
            bodyJson.put("registerPassword", password);
            bodyJson.put("nickname", nickname);
        } catch (JSONException e) {
            // If building the body fails, the attempt ends before the dialog is shown.
            Log.i("Register", e.toString());
            return;
        }

        String registerRequest_url = "/register";
        // Success goes to UserLoginActivity.onResponse, as for a password login, so a newly
        // registered user is logged in and the screen closes.
        BaseJsonObjectRequest request =
                new BaseJsonObjectRequest(Request.Method.POST, registerRequest_url, bodyJson,
                        (UserLoginActivity) getActivity(), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((UserLoginActivity) getActivity()).showProgressDialog(false, null);
                        // Only status 400 is mapped: server codes 40001 and 40003 put the server's
                        // message on the phone field and 40002 puts it on the code field; any
                        // other status or code leaves only the closed dialog.
                        HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                            @Override
                            public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                                switch (statusCode) {
                                    case 400:
                                        switch (errorMessage.getCode()) {
                                            case 40001:
                                                phoneNumberEdit.setError(errorMessage.getMessage());
                                                break;
                                            case 40002:
                                                verifyCodeEdit.setError(errorMessage.getMessage());
                                                break;
                                            case 40003:
                                                phoneNumberEdit.setError(errorMessage.getMessage());
                                                break;
                                        }
                                        break;
                                }
                            }
                        });
                    }
                });
        // Tagged like the code request so that onStop's cancelAll drops it; the progress dialog
        // opens after queuing and is closed by whichever listener answers.
        App.get().getRequestQueue().add(request.setTag(getActivity().getLocalClassName()));
        ((UserLoginActivity) getActivity()).showProgressDialog(true,null);
    }


    @Override
    public void onStop() {
        super.onStop();
        App.get().getRequestQueue().cancelAll(getActivity().getLocalClassName());
        // Stopping a running countdown fires onEnd and resets the button for when the view
        // returns; if the count has already finished, this does nothing.
        countDownTool.stop();
    }
}
