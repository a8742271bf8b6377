/*
 * Lets a signed-in user attach a mobile number to the account in two steps: one button asks the
 * server to text a verification code to the typed number, and another posts that number with the
 * received code. A CountDownTool moves the code button through a disabled countdown after each
 * code request, so the user cannot ask again at once. Both requests go through the app-wide Volley
 * queue tagged with the host activity's local class name, and onStop cancels by that tag. The host
 * must be a SettingActivity, whose progress dialog is shown while the bind request runs.
 */
package cn.com.calvelor.www.setting;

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
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.User;
import cn.com.calvelor.www.user.CountDownTool;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneFragment extends Fragment implements View.OnClickListener {


    private MaterialEditText phoneNumberEdit;
    private MaterialEditText verifyCodeEdit;
    private ButtonFlat verifyCodeButton;
    private ButtonRectangle commitButton;
    private CountDownTool countDownTool;


    /**
     * Keeps the code button in step with the countdown: it is disabled at the start, relabelled on
     * each tick with the remaining time, and restored and re-enabled at the end.
     */
    private CountDownTool.OnCountDownListener countDownListener = new CountDownTool.OnCountDownListener() {
        @Override
        public void onStart() {
            verifyCodeButton.setEnabled(false);
        }

        @Override
        public void onCountDown(int time) {
            verifyCodeButton.setText(MessageFormat.format(getString(R.string.count_down_text), time));
        }

        @Override
        public void onEnd() {
            verifyCodeButton.setText(getString(R.string.label_get_verification_code));
            verifyCodeButton.setEnabled(true);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);

        phoneNumberEdit = (MaterialEditText) view.findViewById(R.id.bindPhoneNumber);
        verifyCodeEdit = (MaterialEditText) view.findViewById(R.id.bindVerifyCode);
        verifyCodeButton = (ButtonFlat) view.findViewById(R.id.verifyCodeButton);
        commitButton = (ButtonRectangle) view.findViewById(R.id.commitButton);

        verifyCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The tool reports through countDownListener, which touches verifyCodeButton, so it is
        // created only after the button has been found.
        countDownTool = new CountDownTool(countDownListener);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()){
            case R.id.verifyCodeButton:
                requestVerifyCode();
                break;
            case R.id.commitButton:
                commitBinding();
                break;
        }
    }

    /**
     * Checks the number locally first; only a match sends the GET and starts the countdown, while
     * a non-match leaves the validator's error on the field and sends nothing.
     */
    private void requestVerifyCode(){
        // Digit 1, then one digit from 3 to 8, then exactly nine digits. Every match is 11
        // characters, e.g. "13812345678".
        RegexpValidator phoneValidator = new RegexpValidator(getString(R.string.phonenumber_invalid_text), "^[1][3-8]\\d{9}$");

        if (phoneNumberEdit.validateWith(phoneValidator)) {
            String phoneNumber = phoneNumberEdit.getText().toString();
            // The number goes straight into the path, e.g. "/verify_code/13812345678/bind_mobile";
            // the regex has already limited it to 11 digits.
            BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.GET,
                    "/verify_code/" + phoneNumber + "/bind_mobile",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Toast.makeText(App.get(), R.string.toast_verify_code_send, Toast.LENGTH_SHORT).show();
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                                @Override
                                public void onServerError(int status, ServerErrorMessage errorMessage) {
                                    // Any server error rolls back the countdown so the user can
                                    // retry at once, but only a 400 puts the server's message on
                                    // the phone field.
                                    countDownTool.stop();
                                    if(status==400){
                                        phoneNumberEdit.setError(errorMessage.getMessage());
                                    }

                                }
                            });
                        }
                    });

            App.get().getRequestQueue().add(jsonObjectRequest.setTag(this.getActivity().getLocalClassName()));
            // The countdown starts as soon as the request is queued, before any reply, so the
            // button stays locked while the request is in flight.
            countDownTool.start();
        }
    }

    /**
     * Both fields are checked before returning, so each bad field shows its own error in one pass
     * instead of stopping at the first.
     */
    private void commitBinding(){
        boolean isPhoneNumberValid = true;
        boolean isVerifyCodeValid = true;

        RegexpValidator phoneValidator = new RegexpValidator(getString(R.string.phonenumber_invalid_text), "^[1][3-8]\\d{9}$");
        String phoneNumber = phoneNumberEdit.getText().toString();

        isPhoneNumberValid = phoneNumberEdit.validateWith(phoneValidator);

        String verifyCode = verifyCodeEdit.getText().toString();

        // Only the length is checked, so any four characters pass, e.g. "12ab".
        if(verifyCode.length() != 4){
            verifyCodeEdit.setError(getString(R.string.verify_code_fail_text));
            isVerifyCodeValid = false;
        }

        if(!isPhoneNumberValid || !isVerifyCodeValid)
            return;

        JSONObject jsonObject = new JSONObject();
        // If the body cannot be built, the exception is logged and nothing is sent.
        try {
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("code", verifyCode);
        } catch (JSONException e) {
            Log.i("BindPhoneNumber", e.toString());
            return ;
        }

        BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.POST,
                "/users/mobile",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ((SettingActivity)BindingPhoneFragment.this.getActivity()).showProgressDialog(false);

                        try {
                            // The reply field "jsonObject" is read as the new user name; if it is
                            // missing, the exception is printed and the success toast still shows.
                            String userName = response.getString("jsonObject");
                            User user = App.get().getCurrentUser();
                            user.setName(userName);
                            App.get().getCurrentUser().refreshFromServerInfo(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(App.get(), R.string.toast_bind_phone_success, Toast.LENGTH_SHORT).show();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((SettingActivity)BindingPhoneFragment.this.getActivity()).showProgressDialog(false);

                        HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                            @Override
                            public void onServerError(int status, ServerErrorMessage errorMessage) {
                                // Only server error code 1000 is shown, on the code field; for
                                // other server errors the dialog is just closed.
                                if(errorMessage.getCode() == 1000)
                                    verifyCodeEdit.setError(errorMessage.getMessage());
                            }
                        });
                    }
                });

        // The dialog is shown after queueing and hidden by whichever listener fires.
        App.get().getRequestQueue().add(jsonObjectRequest.setTag(this.getActivity().getLocalClassName()));
        ((SettingActivity)getActivity()).showProgressDialog(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the keyboard, cancels every queued request that carries this activity's tag (the
        // same tag SettingFragment gives its logout request), and stops the countdown.
        UIUtils.hidInputMethod(getActivity());

        App.get().getRequestQueue().cancelAll(
                getActivity().getLocalClassName());

        countDownTool.stop();
    }
}
