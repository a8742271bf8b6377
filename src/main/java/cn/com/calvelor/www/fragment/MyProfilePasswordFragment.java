/*
 * Lets the user change their password from old, new and confirm fields, and offers a link to the
 * reset-password flow. The finish menu item runs submitPasswordChange, which checks the network
 * and the new password, then sends MD5 hashes of the old and new passwords through the profile
 * manager. The request listener does not touch the UI itself; it posts a ModifyPasswordEvent on
 * the event bus. onEvent receives that event and shows success or the error. The fragment
 * registers on the bus in onCreateView and unregisters in onDestroyView, so events arrive only
 * while its view exists.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.ModifyPasswordEvent;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.utils.Md5;

import com.google.common.eventbus.Subscribe;

import org.json.JSONObject;

import yolu.tools.utils.DeviceUtils;

public class MyProfilePasswordFragment extends InteractiveDataFragment {

    ProfileManager profileManager;

    @InjectView(R.id.my_profile_old_password)
    TextView oldPasswordText;

    @InjectView(R.id.my_profile_new_password)
    TextView newPasswordText;

    @InjectView(R.id.my_profile_confirm_password)
    TextView confirmPasswordText;

    @InjectView(R.id.my_profile_reset_password)
    TextView forgetPasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_profile_modify_password, container, false);
        Views.inject(this, root);
        forgetPasswordText.setOnClickListener(resetPasswordClickListener);

        setHasOptionsMenu(true);
        // The profile manager is fetched in onCreateView, so it is set only once the view has been
        // created.
        profileManager = getToken().getProfileManager();
        // Registration here pairs with the unregister in onDestroyView; without it onEvent never
        // receives the password response.
        getEventBus().register(this);
        getActivity().setTitle(getString(R.string.my_profile_modify_password));
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getEventBus().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.finish:
                submitPasswordChange();
                // Returning true marks the finish item handled, so it is not passed to the
                // superclass.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submitPasswordChange() {

        // The network is checked before any field is read, so offline taps only show a toast.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
            return;
        }

        String oldPassword = oldPasswordText.getText().toString().trim();
        String newPassword = newPasswordText.getText().toString().trim();

        String confirmPassword = confirmPasswordText.getText().toString().trim();

        // validate
        if (newPassword.length() < 6 || newPassword.length() > 10) {
            // New password length must be 6 to 10 after trimming: "12345" fails, "123456" passes
            // and an 11-character value fails. Only the new password is length-checked here.
            NormenexViewUtils.showToast(getActivity(), getString(R.string.user_sign_error_correct_password));
            return;
        }

        // validate
        if (!newPassword.equals(confirmPassword)) {
            // Only after both checks pass does the loading dialog open; it is closed in onEvent.
            NormenexViewUtils.showToast(getActivity(), getString(R.string.user_sign_error_inconsistent));
            return;
        }

        loadingDialog(0, 0);
        // Both passwords are hashed with Md5.md5String before they reach the profile manager.
        profileManager.modifyPassword(Md5.md5String(oldPassword), Md5.md5String(newPassword), modifyPasswordListener);


    }

    private View.OnClickListener resetPasswordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The id check means this listener acts only for the reset-password view, even if it
            // is attached to another.
            switch (v.getId()) {
                case R.id.my_profile_reset_password:
                    openResetPasswordVerify();
                    break;
            }
        }

    };

    private void openResetPasswordVerify() {
        // The soft keyboard is hidden before the fragment is swapped so it does not stay over the
        // new screen.
        hideSoftInput();
        UserSignResetPasswordVerifyFragment reflectModifyPasswordVerifyFragment = new UserSignResetPasswordVerifyFragment();
        // The replace is added to the back stack, so Back returns to this password form.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_simple_content, reflectModifyPasswordVerifyFragment,
                        UserSignResetPasswordVerifyFragment.class.getName()).addToBackStack(null).commit();
    }


    private NormenexRequestListener<JSONObject> modifyPasswordListener = new NormenexRequestListener() {

        @Override
        public void onResponse(Object o, AttachData attachData, NormenexError error) {
            handleModifyPasswordResponse((JSONObject) o, attachData, error);
        }

        public void handleModifyPasswordResponse(JSONObject response, AttachData attachData, NormenexError error) {
            // The response and error go onto the bus as they are; all UI handling happens in
            // onEvent.
            getEventBus().post(new ModifyPasswordEvent(response, error, 0));
        }


    };

    @Subscribe
    public void onEvent(ModifyPasswordEvent event) {
        // Skips all UI work when the activity is gone or finishing, which can happen before the
        // response arrives.
        if (null != getActivity() && !getActivity().isFinishing()) {
            cancelLoadingDialog();
            if (event.getResponse() != null) {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.user_sign_reset_password_success));
                getActivity().finish();
            } else {
                // A null response takes the error branch, which prints the error and shows its
                // message.
                event.getError().printStackTrace();
                NormenexViewUtils.showToast(getActivity(), event.getError().getMessage());
            }
        }
    }
}
