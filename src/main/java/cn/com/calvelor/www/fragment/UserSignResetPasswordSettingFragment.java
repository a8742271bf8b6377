/*
 * Final step of a password reset: the user enters a new password twice, and submitReset sends its
 * Md5 through the account manager's resetPassword. On success resetListener shows a toast and
 * posts an AccountEvent complete carrying the UserSignUpPasswordFragment class name; on failure it
 * shows the error message. From onCreate the screen disables back and up navigation, and it offers
 * a skip menu item that finishes the host activity.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.KeyDownEvent;
import cn.com.calvelor.www.ui.InputController;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.Md5;
import cn.com.calvelor.www.utils.UserSignUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;

public class UserSignResetPasswordSettingFragment extends InteractiveDataFragment {

  @InjectView(R.id.user_sign_password_confirm) EditText passwordConfirmText;
  @InjectView(R.id.user_sign_password) EditText passwordText;
  /**
   * Only the first password field has an InputController; the confirmation is compared as raw
   * text.
   */
  private InputController passwordInput;
  private NormenexRequestListener<JSONObject> resetListener = new NormenexRequestListener<JSONObject>() {
    @Override
    public void onResponse(JSONObject object, AttachData attachData, NormenexError error) {
      handleResult(object, attachData, error);
    }

    public void handleResult(JSONObject object, AttachData attachData, NormenexError error) {
      cancelLoadingDialog();
      // Any non-null object counts as success whatever its content; otherwise error is
      // dereferenced and must be non-null.
      if( object != null ) {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.user_sign_reset_password_success));
        getEventBus().post(new AccountEvent(AccountEvent.AccountStatus.complete, UserSignUpPasswordFragment
            .class.getName()));
      } else {
        NormenexViewUtils.showToast(getActivity(), error.getMessage());
        error.printStackTrace();
      }
    }
  };

  public UserSignResetPasswordSettingFragment() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast requires a NormenexActivity host whose support action bar is non-null, since that
    // bar is dereferenced without a check.
    final NormenexActivity activity = (NormenexActivity) getActivity();
    //Disable going back
    activity.setBackable(false);
    //Disable up navigation
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    setHasOptionsMenu(true);
    getEventBus().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
  Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_sign_up_password, container, false);
    Views.inject(this, view);
    getActivity().setTitle(R.string.user_sign_in_set_password);
    passwordText.requestFocus();
    passwordInput = new InputController(getActivity(), passwordText);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Subscribe
  public void onKeyDownEvent(KeyDownEvent event) {
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_skip, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    // Skip finishes the whole host activity rather than this fragment, which also leaves the
    // screen while back is disabled.
    if( item.getItemId() == R.id.menu_skip ) {
      getActivity().finish();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @OnClick(R.id.user_sign_password_finish)
  public void onItemClick(View view) {
    submitReset();
  }

  private void submitReset() {
    // The mismatch check runs first and returns, so checkPassword only sees matching entries; for
    // example, abc123 and abc124 show the inconsistent toast and send nothing.
    if( !passwordText.getText().toString()
        .equals(passwordConfirmText.getText().toString()) ) {
      ToastUtil.getInstance().showToastLong(getActivity(), R.string.user_sign_error_inconsistent);
      return;
    } else if( UserSignUtils.checkPassword(passwordInput, getString(R.string
        .user_sign_error_correct_password)) ) {
      // The loading dialog opens only when the request is sent, and resetListener closes it on
      // either outcome.
      if( DeviceUtils.isNetworkAvailable(getActivity()) ) {
        loadingDialog(0, 0);
        // Only the new password's Md5 string and the listener are passed; no phone number or code
        // is sent from this screen.
        getAccountManager().resetPassword(Md5.md5String(passwordText.getText()
                                                            .toString()), resetListener);
      } else {
        NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
      }
    }
  }
}
