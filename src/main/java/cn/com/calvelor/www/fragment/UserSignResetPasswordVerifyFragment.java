/*
 * Runs the first step of a password reset, in which the user enters a phone number and a
 * verification code and the code is checked through the account manager. A VerifyCodeController on
 * the get-code container handles code requests and receives the fragment's lifecycle calls.
 * Confirm validates both inputs and calls authAccessTokenVerifyCode. accountListener then saves
 * the returned account, posts gotAccessToken and swaps in UserSignResetPasswordSettingFragment.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.VerifyCodeEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.ui.InputController;
import cn.com.calvelor.www.ui.VerifyCodeController;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.UserSignUtils;

import com.google.common.eventbus.Subscribe;

import yolu.tools.utils.DeviceUtils;

public class UserSignResetPasswordVerifyFragment extends InteractiveDataFragment {
    @InjectView(R.id.user_sign_phone_number)
    EditText numberText;
    @InjectView(R.id.user_sign_verify_code)
    EditText verifyCodeText;
    @InjectView(R.id.user_sign_get_verify_container)
    View getCodeContainer;
    @InjectView(R.id.contact_customer_service)
    TextView contactServiceText;
    @InjectView(R.id.user_sign_reset_password_make_sure)
    TextView makeSureButton;

    /**
     * These wrappers are built in onCreateView and handed to the UserSignUtils checks in
     * verifyAndSubmit; only the phone one is given the account manager.
     */
    private InputController numberInput;
    private InputController codeInput;
    /**
     * Starts as the last saved phone and is overwritten with the entered number on submit;
     * accountListener saves it again after a successful check.
     */
    private String phoneNumber;

    /**
     * The same value goes to the VerifyCodeController and to authAccessTokenVerifyCode; the
     * sign-up screen uses 0 in both places.
     */
    private static final int VERIFY_TYPE_RESET = 2;
    private VerifyCodeController verifyCodeController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_sign_reset_password, container, false);
        Views.inject(this, view);
        // This must come after Views.inject, because before it getCodeContainer is still null.
        verifyCodeController = new VerifyCodeController(getActivity(), getCodeContainer, getAccountManager(), getEventBus(), VERIFY_TYPE_RESET);

        phoneNumber = getAccountManager().getLastPhone();

        if (!TextUtils.isEmpty(phoneNumber)) {
            numberText.setText(phoneNumber);
        }

        contactServiceText.setOnClickListener(clickListener);
        makeSureButton.setOnClickListener(clickListener);

        getActivity().setTitle(R.string.user_sign_in_reset_password);

        String lastPhone = getAccountManager().getLastPhone();
        numberText.setText(lastPhone);

        numberInput = new InputController(getActivity(), numberText, getAccountManager());
        codeInput = new InputController(getActivity(),verifyCodeText);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means onEvent only runs while the fragment
        // is started.
        getEventBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        verifyCodeController.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        verifyCodeController.onStop();
        getEventBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        verifyCodeController.onDestroyView();
        super.onDestroyView();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_sign_reset_password_make_sure:
                    verifyAndSubmit();
                    break;
                case R.id.contact_customer_service:
                    UserSignUtils.contactCustomService(getActivity());
                    break;
            }
        }
    };

    private void verifyAndSubmit() {
        // The && short-circuits, so an invalid phone number stops here and the verify-code check
        // is not run at all.
        if (
                UserSignUtils.checkPhoneNumber(numberInput, getString(R.string.user_sign_error_correct_mobile_number)) &&
                        UserSignUtils.checkVerifyCode(codeInput,getString(R.string.user_sign_error_correct_verify_code))
                ) {
            if (DeviceUtils.isNetworkAvailable(getActivity())) {
                // The dialog opened here is closed in accountListener once a response arrives.
                loadingDialog(0, 0);
                // The number is read from numberText and saved before the request, so it is kept
                // even if verification fails.
                phoneNumber = numberText.getText().toString();
                getAccountManager().saveLastPhone(phoneNumber);
                getAccountManager().authAccessTokenVerifyCode(phoneNumber, codeInput.getEditText(), VERIFY_TYPE_RESET, accountListener);
            } else {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            }
        }
    }


    private NormenexRequestListener<Account> accountListener = new NormenexRequestListener<Account>() {
        @Override
        public void onResponse(Account response, AttachData attachData, NormenexError error) {
            // A response can arrive after the fragment is detached, and then getActivity returns
            // null; isAdded keeps the dialog, toast and fragment calls from running in that case.
            if (isAdded()){
                cancelLoadingDialog();
                if (response != null) {
                    getAccountManager().saveAccount(response);
                    UserSignResetPasswordSettingFragment fragment = new UserSignResetPasswordSettingFragment();
                    // The event is posted before the swap, and addToBackStack lets back return to
                    // this screen.
                    getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.gotAccessToken));
                    getAccountManager().saveLastPhone(phoneNumber);
                    hideSoftInput();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.activity_simple_content, fragment, UserSignResetPasswordSettingFragment.class.getName())
                            .addToBackStack(null)
                            .commit();
                } else {
                    NormenexViewUtils.showToast(getActivity(),error.getMessage());
                    error.printStackTrace();
                }
            }
        }
    };


    @Subscribe
    public void onEvent(VerifyCodeEvent event) {
        // The two actions open and close a loading dialog, and any other action is ignored.
        switch (event.getAction()) {
            case beginGetCode:
                loadingDialog(0, R.string.verify_code_getting);
                break;
            case endGetCode:
                cancelLoadingDialog();
                break;
        }
    }

}
