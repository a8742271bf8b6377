/*
 * Signs a user in with phone number and password. onCreateView injects the views, shows the action
 * bar and prefills the number with the last phone saved by the account manager. submitSignIn
 * validates both inputs, checks the network and calls authAccessTokenPwd with the Md5 of the
 * password. signInListener then saves the account and posts AccountEvent complete, or marks both
 * inputs as errors. Other buttons post a SinaEvent or push the sign-up or reset-password fragment
 * onto the back stack.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.SinaEvent;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.ui.InputController;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.Md5;
import cn.com.calvelor.www.utils.UserSignUtils;

import yolu.tools.utils.DeviceUtils;

public class UserSignInFragment extends InteractiveDataFragment {

  @InjectView(R.id.user_sign_in_number) EditText numberText;
  @InjectView(R.id.user_sign_in_password) EditText passwordText;
  private InputController numberInput;
  private InputController passwordInput;
  /**
   * Holds the last saved phone after onCreateView, is overwritten with the entered number on
   * submit, and is saved again on success.
   */
  private String phoneNumber;
  private NormenexRequestListener<Account> signInListener = new NormenexRequestListener<Account>() {
    @Override
    public void onResponse(Account account, AttachData attachData, NormenexError error) {
      handleAccount(account, attachData, error);
    }

    public void handleAccount(Account account, AttachData attachData, NormenexError error) {
      // Closed first so the dialog goes away on both outcomes.
      cancelLoadingDialog();
      if( account != null ) {
        getAccountManager().saveAccount(account);
        getAccountManager().saveLastPhone(phoneNumber);
        postEvent(new AccountEvent(AccountEvent.AccountStatus.complete));
      } else {
        // On failure both fields get the error indicator and the message is shown; error must be
        // non-null whenever account is null.
        numberInput.error(R.drawable.indicator_input_error);
        passwordInput.error(R.drawable.indicator_input_error);
        NormenexViewUtils.showToast(getActivity(), error.getMessage());
        error.printStackTrace();
      }
    }
  };

  public UserSignInFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_sign_in, container, false);
    Views.inject(this, view);
    visibleActionBar(true);
    getActivity().setTitle(R.string.user_sign_in);
    // Only the number controller receives the account manager.
    numberInput = new InputController(getActivity(), numberText, getAccountManager());
    passwordInput = new InputController(getActivity(), passwordText);
    phoneNumber = getAccountManager().getLastPhone();
    // A null or empty last phone leaves the number field untouched.
    if( !TextUtils.isEmpty(phoneNumber) ) {
      numberInput.setText(phoneNumber);
    }
    return view;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Closes the dialog when the fragment stops, even if a sign-in is still pending; the listener
    // closes it again when the response arrives.
    cancelLoadingDialog();
  }

  @OnClick({R.id.user_sign_in_make_sure, R.id.user_sign_in_by_weibo, R.id
      .user_sign_in_go_to_sign_up,R.id.forget_password_to_reset })
  public void onItemClick(View view) {
    switch( view.getId() ) {
      case R.id.user_sign_in_make_sure:
        submitSignIn();
        break;
      case R.id.user_sign_in_by_weibo:
        postEvent(new SinaEvent(SinaEvent.SinaEventType.begin));
        break;
      case R.id.user_sign_in_go_to_sign_up:
        // The keyboard is hidden before the swap, and sign-up is added to the back stack, so back
        // returns to sign-in.
        hideSoftInput();
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.activity_simple_content, new UserSignUpFragment(),
                                                                                                           UserSignUpFragment.class
                                                                                                               .getName())
            .addToBackStack
                (null).commit();
        break;
       case R.id.forget_password_to_reset:
        // Reset-password is likewise pushed onto the back stack behind this screen.
        hideSoftInput();
        getFragmentManager().beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.activity_simple_content,
                     new UserSignResetPasswordVerifyFragment(),
                     UserSignResetPasswordVerifyFragment.class.getName()).addToBackStack(null)
            .commit();
        break;
    }
  }

  private void submitSignIn() {
    if( UserSignUtils.checkPhoneNumber(numberInput, getString(R.string
        .user_sign_error_correct_mobile_number))
        && UserSignUtils.checkPassword(passwordInput, getString(R.string.user_sign_error_correct_password)) ) {
      if( DeviceUtils.isNetworkAvailable(getActivity()) ) {
        loadingDialog(0, R.string.user_signing_in);
        phoneNumber = numberInput.getEditText();
        // Saved before the request, so the number is remembered even when sign-in fails.
        getAccountManager().saveLastPhone(phoneNumber);
        // The password goes out as its Md5 string, while the number is sent as read from the input
        // controller.
        getAccountManager().authAccessTokenPwd(phoneNumber, Md5.md5String(passwordText.getText()
                                                                               .toString()), signInListener);
      } else {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
      }
    }
  }
}
