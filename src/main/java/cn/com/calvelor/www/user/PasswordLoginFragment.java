/*
 * Shows the phone-and-password login form, prefilled with the number saved after an earlier phone
 * login, and lets the user switch to verify-code login, registration or Weibo login. A valid form
 * is posted as JSON to the password token endpoint. Success goes to the hosting UserLoginActivity,
 * which is passed as the response listener, while failures are handled here. Requests are tagged
 * with the activity's class name so that onStop can cancel any still pending.
 */
package cn.com.calvelor.www.user;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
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

public class PasswordLoginFragment extends Fragment implements View.OnClickListener {

    private MaterialEditText phoneNumberEdit;
    private MaterialEditText passwordEdit;
    private ButtonRectangle  loginButton;
    private ButtonFlat       verifyCodeLoginButton;
    private ButtonFlat       registerButton;
    private ButtonFlat sinaLoginButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.title_user_login_text));
        View view = View.inflate(this.getActivity(),R.layout.fragment_password_login,null);
        phoneNumberEdit       = (MaterialEditText) view.findViewById(R.id.loginPhoneNumber);
        passwordEdit          = (MaterialEditText) view.findViewById(R.id.loginPassword);
        loginButton           = (ButtonRectangle ) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        verifyCodeLoginButton = (ButtonFlat      ) view.findViewById(R.id.verifyCodeLoginButton);
        sinaLoginButton       = (ButtonFlat      ) view.findViewById(R.id.sinaLoginButton);
        registerButton        = (ButtonFlat      ) view.findViewById(R.id.registerButton);
        verifyCodeLoginButton.setOnClickListener(this);
        sinaLoginButton      .setOnClickListener(this);
        registerButton       .setOnClickListener(this);

        // Reads the number that UserLoginActivity.onResponse stores under the same file and key
        // after a phone-number login; an empty string is shown when none has been saved.
        SharedPreferences preferences = getActivity().getSharedPreferences("PhoneNumber",
                Context.MODE_PRIVATE);
        String phoneNumber = preferences.getString("PhoneNumber","");
        phoneNumberEdit.setText(phoneNumber);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                attemptLogin();
                break;
            case R.id.verifyCodeLoginButton:
                // Replacing the container and adding to the back stack lets the activity's Up
                // handler pop back to this form instead of leaving the activity.
                VerifyCodeLoginFragment codeLoginFragment = new VerifyCodeLoginFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.viewContainer, codeLoginFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.sinaLoginButton:
                // The instance is not kept: its constructor starts Weibo authorization, and its
                // listeners carry the rest of the flow.
                new SinaweiboLogin(getActivity());
                break;
            case R.id.registerButton:
                RegisterFragment registerFragment = new RegisterFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.viewContainer, registerFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    private void attemptLogin() {
        // Get all data
        String  phoneNumber = phoneNumberEdit.getText().toString();
        // Both fields are checked before the combined test, so one attempt shows errors on each
        // invalid field instead of stopping at the first.
        boolean numberValidPass, passwordValidPass, dataValidPass;
        {
            // The pattern needs a leading 1, then one digit from 3 to 8, then exactly 9 digits.
            // For example, "13812345678" matches.
            RegexpValidator validator = new RegexpValidator(
                    getString(R.string.phonenumber_invalid_text),
                    "^[1][3-8]\\d{9}$");
            numberValidPass = phoneNumberEdit.validateWith(validator);
        }
        String  password     = passwordEdit.getText().toString();
        {
            // Accepts 6 to 16 characters; for example, a 5-character password fails and puts the
            // error on the password field.
            passwordValidPass = !password.isEmpty() && password.length() >= 6 && password.length() <= 16;
            if(!passwordValidPass) passwordEdit.setError(getString(R.string.password_fail_text));
        }

        dataValidPass = numberValidPass && passwordValidPass;
        if(!dataValidPass) {
            return;
        }


        JSONObject bodyJson = new JSONObject();
        try {
            // SET BODY JSON
            bodyJson.put("mobile", phoneNumber);
            bodyJson.put("password", password);
        } catch (JSONException e) {
            // If building the body fails, the attempt ends here, before any request is queued or
            // the progress dialog is shown.
            Log.i("PasswordLogin", e.toString());
            return;
        }


        String loginRequest_url = "/auth/access_token/pwd";
        // The activity is passed as the success listener, so a successful response runs
        // UserLoginActivity.onResponse, which closes the dialog, stores the user and leaves the
        // screen.
        BaseJsonObjectRequest request =
                new BaseJsonObjectRequest(Request.Method.POST, loginRequest_url, bodyJson,
                        (UserLoginActivity) getActivity(), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((UserLoginActivity) getActivity()).showProgressDialog(false, null);
                        HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                            @Override
                            public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                                switch (statusCode) {
                                    case 400:
                                        Toast.makeText(App.get(), errorMessage.getMessage(), Toast.LENGTH_LONG).show();
                                        break;
                                }
                                Log.i("===LoginError",statusCode+"");
                            }
                        });
                    }
                });
        // Tagging with the activity's class name ties this request to the cancelAll calls in
        // onStop here and in the activity.
        App.get().getRequestQueue().add(request.setTag(getActivity().getLocalClassName()));
        ((UserLoginActivity) getActivity()).showProgressDialog(true,null);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending requests that share the tag, so no response is handled after the
        // fragment stops.
        App.get().getRequestQueue().cancelAll(getActivity().getLocalClassName());
    }
}
