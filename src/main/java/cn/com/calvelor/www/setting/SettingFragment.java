/*
 * Shows the account settings screen and routes each entry to an action. Password reset and phone
 * binding open their fragments in R.id.container, each guarded by whether the user logged in by
 * phone number; about opens AboutFragment, and sign-out sends a logout request. Every screen
 * change is pushed on the back stack, so Back returns here. A successful logout clears the token
 * and the current user, broadcasts "ActionLogout" locally and finishes the host, which must be a
 * SettingActivity because its progress dialog is used.
 */
package cn.com.calvelor.www.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseStringRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.User;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;

import java.text.MessageFormat;

public class SettingFragment extends Fragment implements View.OnClickListener {

    public static final String URL_LOGOUT = "/logout";
    private ButtonRectangle signOutButton;
    private TextView resetPasswordButton;
    private TextView aboutButton;
    private TextView phoneNumberText;
    private LinearLayout bindPhoneLayout;

    /**
     * Non-null while a logout is in flight; signOut uses it to ignore repeated taps, and both
     * listeners clear it.
     */
    private BaseStringRequest logoutRequest;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = View.inflate(getActivity(), R.layout.fragment_setting, null);
        resetPasswordButton = (TextView) view.findViewById(R.id.resetPasswordBtn);
        phoneNumberText = (TextView) view.findViewById(R.id.phoneNumberText);
        bindPhoneLayout = (LinearLayout) view.findViewById(R.id.bindPhone);
        aboutButton = (TextView) view.findViewById(R.id.aboutOurBtn);
        signOutButton = (ButtonRectangle) view.findViewById(R.id.sign_out_button);
        resetPasswordButton.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);

        User currentUser = App.get().getCurrentUser();
        // For phone-number logins the user's name is shown as the phone number; otherwise the text
        // stays as the layout sets it.
        if(currentUser.isPhoneNumLogin()){
            phoneNumberText.setText(currentUser.getName());
        }

        return view;
    }




    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.resetPasswordBtn:
                resetPw(v);
                break;
            case R.id.bindPhone:
                bindPhone(v);
                break;
            case R.id.aboutOurBtn:
                aboutUs(v);
                break;
            case R.id.sign_out_button:
                signOut(v);
                break;
        }
    }


    /**
     * Only one logout runs at a time: while logoutRequest is set, further calls do nothing.
     */
    public void signOut(View view){
        if(logoutRequest == null) {
            logoutRequest = new BaseStringRequest(URL_LOGOUT, new Response.Listener<String>() {
                @Override public void onResponse(String response) {
                    handleLogout(response);
                }

                public void handleLogout(String response) {
                    // Cleared first, so a later sign-out can send a new request.
                    logoutRequest = null;
                    // 关闭progress dialog
                    ((SettingActivity) getActivity()).showProgressDialog(false);

                    // 清楚token
                    App.get().clearToken();

                    App.get().setCurrentUser("");

                    Intent intent = new Intent();
                    // Receivers registered for "ActionLogout" with the app's LocalBroadcastManager
                    // are told of the logout; their action string must match this one.
                    intent.setAction("ActionLogout");

                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.get());
                    localBroadcastManager.sendBroadcast(intent);

                    // Finishing the host closes the settings screens once logged out.
                    getActivity().finish();
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    // The dialog is closed only while the fragment is attached, because the
                    // activity may be gone otherwise; the request is cleared in either case so
                    // sign-out can be retried.
                    if (isAdded()) {
                        // 关闭progress dialog
                        ((SettingActivity) getActivity()).showProgressDialog(false);
                    }

                    HttpUtils.onErrorResponse(error);
                    logoutRequest = null;
                }
            });

            // 发送注销请求
            App.get().getRequestQueue().add(logoutRequest.setTag(getActivity().getLocalClassName()));

            // 显示progress dialog
            ((SettingActivity) getActivity()).showProgressDialog(true);
        }
    }


    /**
     * Password reset is offered only to phone-number logins; other users get a toast and stay on
     * this screen.
     */
    public void resetPw(View view){
        if(!App.get().getCurrentUser().isPhoneNumLogin()) {
            Toast.makeText(getActivity(),getString(R.string.toast_no_bind_phone),Toast.LENGTH_LONG).show();
        }else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.container, new ResetPasswordFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The reverse guard: a phone-number login is told it is already bound, and only other accounts
     * reach BindingPhoneFragment, which is added with its class name as tag.
     */
    public void bindPhone(View view){
        if(App.get().getCurrentUser().isPhoneNumLogin()){
            Toast.makeText(getActivity(), getString(R.string.toast_repeat_bind_phone), Toast.LENGTH_LONG).show();
        }else {
            Fragment bindPhoneFragment = new BindingPhoneFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.container, bindPhoneFragment, BindingPhoneFragment.class.getName())
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void aboutUs(View view){
        getFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .replace(R.id.container, new AboutFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the about page with a fixed version label and one button that opens the agreement in a
     * WebFragment.
     */
    public static class AboutFragment extends Fragment implements View.OnClickListener {
        private ButtonFlat aboutAgreementButton;
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_about, container, false);

            TextView appVersionText = (TextView)view.findViewById(R.id.appVersionName);

            appVersionText.setText(MessageFormat.format("版本：{0}", "3.2.0"));
            aboutAgreementButton= (ButtonFlat) view.findViewById(R.id.about_normenex_agreement);

            aboutAgreementButton.setOnClickListener(this);

            return view;
        }


        @Override
        public void onClick(View v) {
            title_protocol(v);
        }

        /**
         * Passes the page address under the key "url", which WebFragment reads; the page is added
         * over this fragment instead of replacing it, and Back removes it.
         */
        public void title_protocol(View view){
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://www.app-site.example/agreement.html");
            WebFragment webFragment = new WebFragment();
            webFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .add(R.id.container, webFragment)
                    .addToBackStack(null)
                    .commit();
        }

    }


}
