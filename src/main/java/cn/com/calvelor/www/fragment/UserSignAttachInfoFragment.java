/*
 * Collects a phone number and a verification code, requires the policy box to be checked, then
 * asks the account manager to authorize an access token with them. onCreateView injects the views
 * and builds the two input controllers and a VerifyCodeController over the get-code container;
 * onResume, onStop and onDestroyView forward to that controller, so it must be built first.
 * Between onStart and onStop the fragment is registered on the event bus, so VerifyCodeEvent
 * beginGetCode and endGetCode show and hide the loading dialog. On a successful response the
 * account and phone are saved, an AccountEvent is posted and the password-setup fragment replaces
 * this one.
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

public class UserSignAttachInfoFragment extends InteractiveDataFragment {

  /**
   * The same type value goes both to VerifyCodeController and to authAccessTokenVerifyCode, so
   * requesting a code and checking it use one type.
   */
  private static final int verifyCodeType = 3;
  @InjectView(R.id.user_sign_phone_number)
  EditText numberText;
  @InjectView(R.id.user_sign_verify_code)
  EditText codeText;
  @InjectView(R.id.user_sign_get_verify_container)
  View getCodeContainer;
  @InjectView(R.id.i_have_read_policy) CheckBox readCheckBox;

  private InputController numberInput;
  private InputController verifyCodeInput;
  /**
   * Set in bindPhoneNumber just before the request is sent, because the response handler saves it
   * as the last phone.
   */
  private String phoneNumber;
  private CompoundButton.OnCheckedChangeListener policyCheckListener = new CompoundButton
      .OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Keeps the confirm button enabled only while the policy box is checked; nothing in this
      // class sets the button's state before the first toggle.
      makeSureButton.setEnabled(isChecked);
    }
  };
  VerifyCodeController verifyCodeController;
  @InjectView(R.id.user_sign_attach_make_sure) TextView makeSureButton;
  private NormenexRequestListener<Account> accountListener = new NormenexRequestListener<Account>() {
    @Override
    public void onResponse(Account account, AttachData attachData, NormenexError error) {
      handleAccount(account, attachData, error);
    }

    public void handleAccount(Account account, AttachData attachData, NormenexError error) {
      // Runs first so the dialog opened in bindPhoneNumber closes on both success and failure.
      cancelLoadingDialog();
      // A null account is the failure case, and the else branch dereferences error, so error must
      // be non-null whenever account is null.
      if( account != null ) {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.user_sign_bind_success));
        getAccountManager().saveAccount(account);
        UserSignUpPasswordFragment fragment = new UserSignUpPasswordFragment();
        getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.gotAccessToken));
        getAccountManager().saveLastPhone(phoneNumber);
        hideSoftInput();
        // The replacement is not added to the back stack, so pressing back does not return to this
        // screen.
        getFragmentManager().beginTransaction()
            .replace(R.id.activity_simple_content, fragment, UserSignUpPasswordFragment.class
                            .getName()).commit();
      } else {
        NormenexViewUtils.showToast(getActivity(), error.getMessage());
        error.printStackTrace();
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
  Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_sign_attach, container, false);
    Views.inject(this, view);
    readCheckBox.setOnCheckedChangeListener(policyCheckListener);
    // The controller gets the same event bus and code type that this fragment uses for its
    // subscription and its bind request.
    verifyCodeController = new VerifyCodeController(getActivity(),
                                                    getCodeContainer, getAccountManager(),
                                                    getEventBus(), verifyCodeType);
    numberInput = new InputController(getActivity(), numberText);
    verifyCodeInput = new InputController(getActivity(), codeText);
    getActivity().setTitle(R.string.user_sign_attach_info);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering here and unregistering in onStop keeps onEvent from running while the fragment
    // is stopped.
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

  @OnClick({R.id.user_sign_attach_make_sure, R.id.contact_customer_service, R.id.normenex_account_policy})
  public void onItemClick(View view) {
    // Only the three ids wired in the injector reach this switch; any other id matches no case and
    // nothing happens.
    switch( view.getId() ) {
      case R.id.user_sign_attach_make_sure:
        bindPhoneNumber();
        break;
      case R.id.normenex_account_policy:
        UserSignUtils.readPolicy(getActivity());
        break;
      case R.id.contact_customer_service:
        UserSignUtils.contactCustomService(getActivity());
        break;
    }
  }

  private void bindPhoneNumber() {
    // The checks short-circuit: the code is only validated after the number passes, and each check
    // gets its own error message.
    if( UserSignUtils.checkPhoneNumber(numberInput, getString(R.string
        .user_sign_error_correct_mobile_number))
        && UserSignUtils.checkVerifyCode(verifyCodeInput, getString(R.string
        .user_sign_error_correct_verify_code)) ) {
      // The policy box is checked only after both inputs are valid, so a bad number is reported
      // before a missing agreement.
      if( !readCheckBox.isChecked() ) {
        NormenexViewUtils.showToast(getActivity(), getString(R.string
            .user_sign_error_not_read_policy));
        return;
      }
      if( DeviceUtils.isNetworkAvailable(getActivity()) ) {
        // The loading dialog opens only when a request is actually sent, and accountListener
        // closes it.
        loadingDialog(0, 0);
        phoneNumber = numberInput.getEditText();
        // The number comes from the input controller, while the code is read directly from
        // codeText.
        getAccountManager().authAccessTokenVerifyCode(phoneNumber, codeText.getText().toString(), verifyCodeType, accountListener);
      } else {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
      }
    }
  }

  @Subscribe
  public void onEvent(VerifyCodeEvent event) {
    // Actions other than beginGetCode and endGetCode are ignored.
    switch( event.getAction() ) {
      case beginGetCode:
        loadingDialog(0, R.string.verify_code_getting);
        break;
      case endGetCode:
        cancelLoadingDialog();
        break;
    }
  }
}
