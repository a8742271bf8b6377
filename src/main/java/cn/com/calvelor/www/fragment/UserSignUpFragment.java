/*
 * Handles sign-up by phone number. The user enters a number and a verification code and must tick
 * the policy checkbox, and then the code is checked through the account manager. A successful
 * check saves the returned account, posts gotAccessToken and moves to UserSignUpPasswordFragment
 * on the back stack. A VerifyCodeController on the get-code container handles code requests. While
 * the fragment is started, VerifyCodeEvent posts open and close a loading dialog.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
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

public class UserSignUpFragment extends InteractiveDataFragment {
    @InjectView(R.id.user_sign_phone_number)
    EditText numberText;
    @InjectView(R.id.user_sign_verify_code)
    EditText codeText;
    @InjectView(R.id.user_sign_get_verify_container)
    View getCodeContainer;
    @InjectView(R.id.user_sign_up_make_sure)
    TextView makeSureButton;
    @InjectView(R.id.i_have_read_policy)
    CheckBox readCheckBox;

    private InputController numberInput;
    private InputController codeInput;
    private String phoneNumber;
    private VerifyCodeController verifyCodeController;

    /**
     * This value is passed both to the VerifyCodeController and to authAccessTokenVerifyCode,
     * whereas the reset flow uses 2.
     */
    private static final int VERIFY_TYPE_SIGN_UP = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_sign_up, container, false);
        Views.inject(this, view);
        getActivity().setTitle(R.string.user_sign_up);

        numberInput = new InputController(getActivity(), numberText, getAccountManager());
        codeInput = new InputController(getActivity(),codeText);
        // Ticking the box enables the confirm button and unticking disables it, and submitSignUp
        // checks the box's state again on its own.
        readCheckBox.setOnCheckedChangeListener(policyCheckListener);
        // This must come after Views.inject, because before it getCodeContainer is still null.
        verifyCodeController = new VerifyCodeController(getActivity(), getCodeContainer, getAccountManager(), getEventBus(),VERIFY_TYPE_SIGN_UP);

        visibleActionBar(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so onEvent only runs while the fragment is
        // started.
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

    /**
     * The ViewInjector sets a click listener on each of these three ids, and each listener
     * forwards the clicked view here.
     */
    @OnClick({R.id.user_sign_up_make_sure, R.id.contact_customer_service, R.id.normenex_account_policy})
    public void onItemClick(View view){
        switch (view.getId()){
            case R.id.user_sign_up_make_sure:
                submitSignUp();
                break;
            case R.id.normenex_account_policy:
                UserSignUtils.readPolicy(getActivity());
                break;
            case R.id.contact_customer_service:
                UserSignUtils.contactCustomService(getActivity());
                break;
        }
    }

    private void submitSignUp(){
        // The checks run in order and stop at the first failure: phone number, then verify code,
        // then the policy checkbox, then network. For example, a valid number with a code that
        // fails checkVerifyCode never reaches the checkbox test.
        if (
                UserSignUtils.checkPhoneNumber(numberInput, getString(R.string.user_sign_error_correct_mobile_number)) &&
                UserSignUtils.checkVerifyCode(codeInput,getString(R.string.user_sign_error_correct_verify_code))
                ) {
            if (!readCheckBox.isChecked()) {
                NormenexViewUtils.showToast(getApp(),getString(R.string.user_sign_error_not_read_policy));
            } else {
                if (DeviceUtils.isNetworkAvailable(getActivity())) {
                    loadingDialog(0, R.string.user_signing_up);

                    // Unlike the reset flow, the number comes from the InputController, and it is
                    // saved as the last phone before the request is sent.
                    phoneNumber = numberInput.getEditText();

                    getAccountManager().saveLastPhone(phoneNumber);
                    getAccountManager().authAccessTokenVerifyCode(phoneNumber, codeInput.getEditText(), VERIFY_TYPE_SIGN_UP, accountListener);
                } else {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
                }

            }
        }
    }

    private CompoundButton.OnCheckedChangeListener policyCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            makeSureButton.setEnabled(b);
        }
    };

    private NormenexRequestListener<Account> accountListener = new NormenexRequestListener<Account>() {
        @Override
        public void onResponse(Account response, AttachData attachData, NormenexError error) {
            onAccountResult(response, attachData, error);
        }

        public void onAccountResult(Account response, AttachData attachData, NormenexError error) {
            // The loading dialog opened in submitSignUp is closed first, on success and on failure
            // alike.
            cancelLoadingDialog();
            if (response != null) {
                NormenexViewUtils.showToast(getActivity(),getString(R.string.user_sign_up_success));
                getAccountManager().saveAccount(response);
                UserSignUpPasswordFragment fragment = new UserSignUpPasswordFragment();

                // The account is saved before gotAccessToken is posted, and the password fragment
                // replaces this one on the back stack, so back returns to sign-up.
                postEvent(new AccountEvent(AccountEvent.AccountStatus.gotAccessToken));
                getAccountManager().saveLastPhone(phoneNumber);
                hideSoftInput();
                getFragmentManager().beginTransaction()
                        .replace(R.id.activity_simple_content, fragment, UserSignUpPasswordFragment.class.getName())
                        .addToBackStack(null)
                        .commit();
            } else {
                NormenexViewUtils.showToast(getActivity(),error.getMessage());
                error.printStackTrace();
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
