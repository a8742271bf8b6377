/*
 * Sets the password after sign-up. The user types a password twice, the two entries are compared,
 * and the first is checked with UserSignUtils.checkPassword. Its MD5 is then sent through the
 * account manager's resetPassword. A non-null JSON response shows a success toast and posts an
 * AccountEvent with status complete and this class's name; otherwise the error message is shown.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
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
import cn.com.calvelor.www.ui.InputController;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.Md5;
import cn.com.calvelor.www.utils.UserSignUtils;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;

public class UserSignUpPasswordFragment extends InteractiveDataFragment {
    @InjectView(R.id.user_sign_password)
    EditText passwordText;
    @InjectView(R.id.user_sign_password_confirm)
    EditText passwordConfirmText;

    /**
     * Only the first field is wrapped, and the confirm field is read directly in submitPassword.
     */
    private InputController passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_sign_up_password, container, false);
        Views.inject(this, view);

        getActivity().setTitle(R.string.user_sign_up_set_password);

        passwordInput = new InputController(getActivity(),passwordText);

        return view;
    }

    @OnClick(R.id.user_sign_password_finish)
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.user_sign_password_finish:
                submitPassword();
                break;
        }

    }

    private void submitPassword() {
        // The comparison uses untrimmed text and runs before checkPassword; on a mismatch the
        // first field is marked with the error drawable and nothing is sent.
        if (!passwordInput.getEditText().equals(passwordConfirmText.getText().toString())) {
            passwordInput.error(R.drawable.indicator_input_error);
            NormenexViewUtils.showToast(getActivity(), getString(R.string.user_sign_error_inconsistent));
        } else if (UserSignUtils.checkPassword(passwordInput,getString(R.string.user_sign_error_correct_password))) {
            if (DeviceUtils.isNetworkAvailable(getActivity())) {
                loadingDialog(0, 0);
                // The password is trimmed before hashing, so "abc1 " typed the same way in both
                // fields matches and, if it passes checkPassword, is sent as the MD5 of "abc1".
                getAccountManager().resetPassword(Md5.md5String(passwordInput.getEditText().trim()), passwordListener);
            } else {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            }
        }
    }



    private NormenexRequestListener<JSONObject> passwordListener = new NormenexRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
            onPasswordResult(response, attachData, error);
        }

        public void onPasswordResult(JSONObject response, AttachData attachData, NormenexError error) {
            // The dialog opened in submitPassword is closed first on every response.
            cancelLoadingDialog();
            if (response != null) {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.my_profile_setting_success));
                postEvent(new AccountEvent(AccountEvent.AccountStatus.complete, UserSignUpPasswordFragment.class.getName()));
            } else {
                NormenexViewUtils.showToast(getActivity(), error.getMessage());
                error.printStackTrace();
            }
        }
    };


}
